/*
 * Popup window that lists image directories. The base class gets the content view, size, a true
 * flag and the directory list. initView attaches a DirListAdapter to the ListView, and
 * initListener sends row taps through DirItemClickListener to whatever OnDirSelectedListener was
 * set.
 */
package com.telralor.freelol.ui.main.snapshot;

import android.view.View;
import android.widget.ListView;

import com.telralor.freelol.R;

import java.util.List;

/**
 * 图片文件夹列表的弹出框
 */
public class DirListPopup extends BasePopupWindow<ImageDirectory> {

    private ListView listView;
    /**
     * Package-visible so that DirItemClickListener can read it; it stays null until setListener is
     * called.
     */
    OnDirSelectedListener listener;

    public DirListPopup(int width, int height, List<ImageDirectory> dirs, View contentView) {
        super(contentView, width, height, true, dirs);
    }

    @Override
    public void initView() {
        listView = (ListView) findViewById(R.id.id_list_dir);
        listView.setAdapter(new DirListAdapter(this, context, items, R.layout.pic_list_dir_item));
    }

    public void setListener(OnDirSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void initListener() {
        // Depends on initView having already assigned listView.
        listView.setOnItemClickListener(new DirItemClickListener(this));
    }

    @Override
    public void initData() {

    }

    @Override
    protected void parseArgs(Object... args) {

    }

    /**
     * 文件夹点击后的回调接口
     */
    public interface OnDirSelectedListener {
        public void onDirSelected(ImageDirectory dir);
    }
}
