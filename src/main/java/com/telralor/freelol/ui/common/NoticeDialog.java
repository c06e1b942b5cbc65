/*
 * Single-button notice popup on BasePopup that shows an optional title and a message.
 * createContentView hides the title view when the title is null or empty. It attaches one
 * NoticeClickListener to both the OK button and the close button, so either button just dismisses
 * the dialog. showNotice builds and shows a dialog in one call.
 */
package com.telralor.freelol.ui.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telralor.freelol.R;

public class NoticeDialog extends BasePopup {

	private String title;
	private String message;
	
	private Button okButton;

	public NoticeDialog(Context context, String title, String message) {
		super(context);
		this.title = title;
		this.message = message;
	}

	public static void showNotice(Context ctx, View viewAtLocation, String title, String message) {
		// The new dialog is not returned, so the caller keeps no reference to it.
		new NoticeDialog(ctx, title, message).show(viewAtLocation);
	}

	@Override
	protected View createContentView(LayoutInflater layoutInflater) {
		View contentView = layoutInflater.inflate(R.layout.platform_noticewnd, null, false);

		TextView title_textView = (TextView)contentView.findViewById(R.id.confirm_title);
		if (title!=null && title.length() != 0) {
			title_textView.setText(title);
		} else {
			title_textView.setVisibility(View.GONE);
		}
		
		TextView message_textView = (TextView)contentView.findViewById(R.id.confirm_tip);
		message_textView.setText(message);

		okButton = (Button)contentView.findViewById(R.id.confirm_ok);

		NoticeClickListener clickListener = new NoticeClickListener(this);
		okButton.setOnClickListener(clickListener);
		
		View closeButton = contentView.findViewById(R.id.close_btn);
		closeButton.setOnClickListener(clickListener);

		return contentView;
	}

}
