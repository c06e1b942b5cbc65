/*
 * Shows a full-screen password dialog and reports the outcome to a PasswordQueryCallback. show
 * builds a new PopupWindow from query_password_dlg on every call and centers it over the anchor's
 * window. The confirm button, cancel button and back key each get a listener that dismisses the
 * window, then calls onConfirm with the typed text or onCancel. The callback field is
 * package-visible for those listeners and may be null.
 */
package com.telralor.freelol.ui.main;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telralor.freelol.R;
import com.telralor.game.chongnengbase.ui.EditDelCtrl;

/**
 * Popup representing the dialog of password query.
 */

public class PasswordQueryPopup {

    private Context context;
    PasswordQueryCallback callback;

    public PasswordQueryPopup(Context context, PasswordQueryCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void show(View anchor) {
        PopupWindow pop = createPopup();
        pop.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    private PopupWindow createPopup() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.query_password_dlg, null, false);
        // The last argument makes the popup focusable, which the input needs to receive keys,
        // including the back key its listener handles.
        final PopupWindow pop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);

        //初始化控件
        final TextView btnConfirm = (TextView) contentView.findViewById(R.id.query_go);
        TextView btnCancel = (TextView) contentView.findViewById(R.id.query_cancel);

        // The content view is made focusable in touch mode so it can hold focus inside the popup.
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);


        final EditDelCtrl input = (EditDelCtrl) contentView.findViewById(R.id.query_password);
        btnConfirm.setOnClickListener(new PasswordQueryConfirmListener(this, pop, input));

        btnCancel.setOnClickListener(new PasswordQueryCancelListener(this, pop));

        // EditText监听输入键的事件 keyCode 是获取输入的键值码, event获取键盘点击的动作
        input.setOnKeyListener(new PasswordQueryKeyListener(this, pop));

        // 获取焦点
        input.requestFocus();

        return pop;
    }

    /**
     * Receives the outcome: onConfirm gets the input text as typed, possibly empty, and onCancel
     * follows the cancel button or the back key.
     */
    public interface PasswordQueryCallback {

        void onConfirm(String password);
        void onCancel();
    }
}
