/*
 * Binds each ImageDirectory to a row of the directory popup, showing its name, a thumbnail of its
 * first image and its image count.
 */
package com.telralor.freelol.ui.main.snapshot;

import android.content.Context;
import android.widget.ImageView;

import com.telralor.freelol.R;
import com.telralor.freelol.ui.common.adapter.CommonAdapter;
import com.telralor.freelol.ui.common.adapter.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 图片文件夹的Adapter
 */
class DirListAdapter extends CommonAdapter<ImageDirectory> {
    final DirListPopup popup;

    DirListAdapter(DirListPopup popup, Context context, List mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
        this.popup = popup;
    }

    @Override
    public void convert(int position, ViewHolder viewHolder, ImageDirectory item) {
        viewHolder.setText(R.id.id_dir_item_name, item.getDirName());
        String path = "file://" + item.getFirstImagePath();
        ImageView imageView = (ImageView) viewHolder.getView(R.id.id_dir_item_image);
        ImageLoader.getInstance().displayImage(path, imageView);
        // The count is shown as the number followed by a unit suffix.
        viewHolder.setText(R.id.id_dir_item_count, item.getCount() + "张");

    }
}
