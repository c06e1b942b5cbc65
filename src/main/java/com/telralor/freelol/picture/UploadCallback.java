/*
 * Ties one upload to its PicTask and forwards the completion to PicUploader.onUploadResult with
 * the task's action and path and a fixed count of one.
 */
package com.telralor.freelol.picture;

import com.telralor.freelol.network.FileUploader;

class UploadCallback implements FileUploader.UploadListener {
    final PicUploader owner;
    final PicUploader.PicTask task;
    
    UploadCallback(PicUploader up, PicUploader.PicTask te) {
        owner = up;
        task = te;
    }

    @Override
    public boolean isListening() {
        return true;
    }

    @Override
    public void onComplete(Object data, boolean success, String message) {
        owner.onUploadResult(task.action, task.path, 1, success, message);
    }
    
}
