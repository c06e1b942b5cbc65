/*
 * Forwards the outcome of one batched delete request to PicUploader.onUploadResult, putting the
 * number of pictures in that batch in the index slot and an empty string as the path.
 */
package com.telralor.freelol.picture;

import com.telralor.freelol.network.ResultListener;

class DeletePicCallback implements ResultListener {
    final PicUploader uploader;
    final int index;
    
    DeletePicCallback(PicUploader up, int count) {
        uploader = up;
        
        index = count;
    }

    @Override
    public boolean isListening() {
        return true;
    }

    @Override
    public void onResult(Object data, String message, boolean success) {
        uploader.onUploadResult(PicUploader.ACTION_DELETE, "", index, success, message);
    }
    
    
}
