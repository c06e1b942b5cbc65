/*
 * Shows a full-screen popup with a loading message, given either as a string resource id or as a
 * literal string. Both constructors inflate the same layout, set the message text and create the
 * window up front, so setShowing can be called right away. Passing true shows the popup centred
 * over the given view's window; passing false dismisses it, but only if it is showing.
 */
package com.telralor.freelol.ui.common;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telralor.freelol.R;

public class LoadingDialog {
	
	private PopupWindow popupWindow = null;
	private View contentView = null;

	public LoadingDialog(Context context, int messageId) {
		Resources resource = context.getResources();
		String message  = resource.getString(messageId);
		
		this.contentView = View.inflate(context, R.layout.loading_popupwindow, null);
		
		TextView txtView = (TextView)this.contentView.findViewById(R.id.loading_popwnd_overlay_text);
		txtView.setText(message);
		
		// Passing false for focusable leaves key input with the window underneath instead of the
		// popup.
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, false);
		popupWindow.setContentView(contentView);
	}
	
	public LoadingDialog(Context context, String tipString) {
		
		this.contentView = View.inflate(context, R.layout.loading_popupwindow, null);
		
		TextView txtView = (TextView)this.contentView.findViewById(R.id.loading_popwnd_overlay_text);
		txtView.setText(tipString);
		
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, false);
		popupWindow.setContentView(contentView);
	}
	
	public void setShowing(View viewAtLocation, boolean popup) {
		if (popup) {
			popupWindow.showAtLocation(viewAtLocation, Gravity.CENTER, 0, 0);
		} else {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		}
	}

}
