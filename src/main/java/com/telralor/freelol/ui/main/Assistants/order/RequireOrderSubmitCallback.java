/*
 * Upload listener for the require-order submission. It ends loading, then checks both the upload
 * result and the body status. On success it records the picture, notifies an optional callback
 * with the fragment's class, and goes back; otherwise it shows the server's message.
 */
package com.telralor.freelol.ui.main.Assistants.order;

import com.telralor.freelol.network.FileUploader;
import com.telralor.freelol.util.AppUtils;
import com.telralor.game.chongnengbase.ToastUtil;

import org.json.JSONObject;

class RequireOrderSubmitCallback implements FileUploader.UploadListener {
    final RequireOrder2BFFFgt fragment;

    RequireOrderSubmitCallback(RequireOrder2BFFFgt fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isListening() {
        // Upload results are handled only while the fragment's view is alive.
        return this.fragment.isViewAlive();
    }

    @Override
    public void onComplete(Object cusObj, boolean isOk, String resultStr) {
        // Loading is turned off first, whichever way the upload went.
        this.fragment.showLoading(false, false);
        isOk = isOk ? AppUtils.parseStatusOk((JSONObject) null, resultStr) : isOk;
        if (isOk) {
            // The picture view's current URI is stored in originalPic only after the server
            // accepts the upload.
            this.fragment.originalPic = this.fragment.picView.getUri();
            ToastUtil.showToast(this.fragment.getActivity(), "请求已提交，等待玩家处理!");
            // The callback is optional and is fired only while it reports itself active.
            if (this.fragment.callback != null && this.fragment.callback.isActive()) {
                this.fragment.callback.onEvent(this.fragment.getClass());
            }
            this.fragment.getActivity().onBackPressed();
            return;
        }
        ToastUtil.showToast(this.fragment.getActivity(), AppUtils.parseMessage(null, resultStr, ""));
    }
}
