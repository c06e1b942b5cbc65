/*
 * Yes/no popup built on BasePopup: it inflates a layout with a message and two buttons. The OK
 * button goes to OkClickListener and the cancel button to CancelClickListener; each listener
 * dismisses the popup and then calls the matching ConfirmCallback method. Button labels may be set
 * before or after the content is built: the setters store the text and apply it at once if the
 * buttons exist, and createContentView applies any stored text when it inflates.
 */
package com.telralor.freelol.ui.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telralor.freelol.R;

public class ConfirmDialog extends BasePopup {

	private String message;
	/**
	 * Package-visible so the click listeners can reach it; when it is null, a click only dismisses
	 * the dialog.
	 */
	ConfirmCallback callback;

	public interface ConfirmCallback {
		public void onConfirm();

		public void onCancel();
	}

	private String okText;
	private String cancelText;

	private Button okButton;
	private Button cancelButton;

	public ConfirmDialog(Context context, String message, ConfirmCallback callback) {
		super(context);
		this.callback = callback;
		this.message = message;
	}

	public void setOkText(String text) {
		this.okText = text;
		if (okButton != null && okText != null && okText.length() > 0) {
			okButton.setText(okText);
		}
	}

	public void setCancelText(String text) {
		this.cancelText = text;
		if (cancelButton != null && cancelText != null && cancelText.length() > 0) {
			cancelButton.setText(cancelText);
		}
	}

	/**
	 * Null or empty text leaves the layout's own label in place.
	 */
	private void setButtonText(Button button, String text) {
		if (button != null && text != null && text.length() > 0) {
			button.setText(text);
		}
	}

	@Override
	protected View createContentView(LayoutInflater layoutInflater) {
		View contentView = layoutInflater.inflate(R.layout.confirm_popwnd,
				null, false);

		TextView textView = (TextView) contentView
				.findViewById(R.id.confirm_tip);
		textView.setText(message);

		okButton = (Button) contentView
				.findViewById(R.id.confirm_ok);
		cancelButton = (Button) contentView
				.findViewById(R.id.confirm_cancel);

		setButtonText(okButton,okText);
		setButtonText(cancelButton,cancelText);

		okButton.setOnClickListener(new OkClickListener(this));
		cancelButton.setOnClickListener(new CancelClickListener(this));

		return contentView;
	}

}
