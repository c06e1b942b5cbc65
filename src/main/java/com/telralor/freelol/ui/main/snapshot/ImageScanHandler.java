/*
 * On the scan-finished message, hides the loading view, shows the scanned pictures and builds the
 * directory popup on the handler's thread.
 */
package com.telralor.freelol.ui.main.snapshot;

import android.os.Handler;
import android.os.Message;

/**
 * 图片扫描结束后，处理结果的Handler
 */
class ImageScanHandler extends Handler {
    final PictureSelectFragment fragment;

    ImageScanHandler(PictureSelectFragment pictureSelectFragment) {
        fragment = pictureSelectFragment;
    }


    /**
     * 图片扫描结束后，处理结果的Handler
     */
    public void handleMessage(Message msg) {
        fragment.showLoading(false, false);
        fragment.showPictures();
        // The popup is built only after the scan, so it gets the filled directory list.
        fragment.initDirPopup();
    }
}
