/*
 * Switches the picture grid to the chosen directory. It clears the selection and the camera entry,
 * lists that directory's images into a new grid adapter, updates the count and the underlined name
 * labels, then closes the popup.
 */
package com.telralor.freelol.ui.main.snapshot;

import android.text.Html;

import com.telralor.freelol.R;

import java.io.File;

/**
 * 图片文件夹选中后的回调
 */
class DirSelectedListener implements DirListPopup.OnDirSelectedListener {
    final PictureSelectFragment fragment;

    DirSelectedListener(PictureSelectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDirSelected(ImageDirectory dir) {
        fragment.showCamera = false;
        // The selection is cleared before updateTitleBar so the title reflects that nothing is
        // selected in the new directory.
        fragment.selectedMap.clear();
        fragment.updateTitleBar();

        fragment.currentDir = new File(dir.getDirPath());

        // The pictures list is replaced with this directory's images, and the adapter is rebuilt
        // around it together with the directory path.
        fragment.pictures = fragment.listImages(fragment.currentDir);
        fragment.adapter = fragment.new PictureGridAdapter(fragment.getActivity(), fragment.pictures, R.layout.pic_select_grid_item, fragment.currentDir.getAbsolutePath());
        fragment.gridView.setAdapter(fragment.adapter);
        fragment.picCountView.setText(dir.getCount() + "张");
        // The name is wrapped in u tags so that Html.fromHtml renders it underlined.
        fragment.dirNameView.setText(Html.fromHtml("<u>" + dir.getDirName() + "</u>"));
        fragment.dirPopup.dismiss();
    }
}
