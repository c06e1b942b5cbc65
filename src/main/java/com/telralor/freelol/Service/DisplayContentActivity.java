/*
 * Full-screen, see-through host activity for a notice popup. It sets an empty centered layout as
 * content, and on the first window-focus change it builds a NoticeDialog from the title and
 * content extras and shows it on that layout. Dismissing the dialog goes through BackPressListener
 * to onBackPressed, which ends the activity.
 */
package com.telralor.freelol.Service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.telralor.freelol.ui.common.NoticeDialog;

public class DisplayContentActivity extends Activity {
	public static final String TITLE_KEY = "Title_Key";
	public static final String CONTENT_KEY = "Content_Key";
	
	ViewGroup contentView;
	NoticeDialog dialog;

	private Runnable refreshRunnable = new DisplayContentRunner(this);
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setupContentView();
    }
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The null check shows the dialog only once per instance, even if focus changes
		// repeatedly, and waiting for focus means the root layout is already in a visible window.
		if (this.dialog == null) {
			this.showDialog();
		}
	}

	private void setupContentView() {
		contentView = this.createRootLayout(this, false);
		this.setContentView(contentView);
	}
	
	/**
	 * The layout fills its parent in both directions and centers its children; only an opaque
	 * request paints it white, so the setup here, which passes false, stays see-through.
	 */
	public LinearLayout createRootLayout(Context context, boolean opaque) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		LinearLayout layout = new LinearLayout(context);
		layout.setLayoutParams(params);
		layout.setGravity(Gravity.CENTER);
		if (opaque) {
			layout.setBackgroundColor(0xFFFFFFFF);
		}
		return layout;
	}

	final void showDialog() {
		Intent intent = getIntent();
		String title = intent.getStringExtra(TITLE_KEY);
		if (title == null) {
			title = "";
		}
		
		String content = intent.getStringExtra(CONTENT_KEY);
		// A missing content extra shows a generic error text instead of an empty popup.
		if (content == null) {
			content = "出错了!";
		}
	
		this.dialog = new NoticeDialog(this, title, content);
		this.dialog.setDismissListener(new BackPressListener(this));
		this.dialog.show(this.contentView);
	}
}
