/*
 * Provides a full-screen, focusable PopupWindow whose content view each subclass supplies through
 * createContentView. The window and view are built once, on the first show or findViewById call,
 * and reused after that. enableDismissOnBack only takes effect if it is called before that first
 * build, because the Back key listener is attached during construction. dismiss closes the window
 * and then notifies the optional OnDismissListener. A map that is allocated when first needed lets
 * callers attach arbitrary extras to the popup.
 */
package com.telralor.freelol.ui.common;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.HashMap;

abstract public class BasePopup {
	
	
	/**
	 * Created by the first putExtra and null until then; getExtra treats a null map as every key
	 * missing.
	 */
	HashMap<String, Object> extras;
	
	private PopupWindow popupWindow = null;
	private View contentView = null;
	private boolean dismissOnBack = false;
	
	OnDismissListener dismissListener = null;
	
	// For subclasses
	protected Context context;

	public BasePopup(Context context) {
		this.context = context;
	}
	
	public void setDismissListener(OnDismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}
	
	/**
	 * To show popupWindows, must call in UI thread
	 * @param viewAtLocation
	 */
	public void show(View viewAtLocation) {
		// Builds the window on first use, so a subclass's content is inflated here at the latest.
		PopupWindow popupWnd = this.ensurePopupWindow();
		popupWnd.showAtLocation(viewAtLocation, Gravity.CENTER, 0, 0);
	}
	
	public void dismiss() {
		popupWindow.dismiss();
		if (dismissListener != null) {
			dismissListener.onDismiss();
		}
	}

	public void enableDismissOnBack() {
		this.dismissOnBack = true;
	}

	public static interface OnDismissListener {
		public void onDismiss();
	}

	/**
	 * Returns the cached window if there is one. Otherwise it inflates the subclass content and
	 * wraps it in a window that matches the parent in both dimensions, with focusable set to true
	 * so the content can receive key events.
	 */
	private PopupWindow ensurePopupWindow() {
		if (popupWindow != null) {
			return popupWindow;
		}
		LayoutInflater inflater = LayoutInflater.from(this.context);
		contentView = createContentView(inflater);

		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, true);
		contentView.setFocusable(true);
		contentView.setFocusableInTouchMode(true);
		BitmapDrawable bkDrawable = new BitmapDrawable();
		contentView.setBackgroundDrawable(bkDrawable);

		if (dismissOnBack) {
			contentView.setOnKeyListener(new KeyDismissListener(this));
		}

		return popupWindow;
	}
	protected abstract View createContentView(LayoutInflater inflater);

	public View findViewById(int resId) {
		// Forces the content to be built, so view lookups work before the popup is first shown.
		if (contentView == null) {
			this.ensurePopupWindow();
		}
		return this.contentView.findViewById(resId);
	}

	public void putExtra(String key, Object value) {
		if (extras == null) {
			extras = new HashMap<String, Object>();
		}
		extras.put(key, value);
	}

	public Object getExtra(String key) {
		if (extras == null) {
			return null;
		}
		return extras.get(key);
	}

}
