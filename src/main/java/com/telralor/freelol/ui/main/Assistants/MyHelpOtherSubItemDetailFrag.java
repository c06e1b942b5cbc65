/*
 * An edit form for one help item. It shows the item's name, a type picker, and the honor credit
 * and finish time for the chosen type. It also has a content field with a hint counting down from
 * 300 characters. setItem must be called before the view is created, because the form is filled
 * from the item. save writes the edited content and type back into that same object, notifies an
 * active listener and closes the screen with a back press.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telralor.freelol.R;
import com.telralor.freelol.data.sale.ClaimCallback;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.main.SuperAutoComplete;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.game.chongnengbase.ui.EditDelCtrl;

public class MyHelpOtherSubItemDetailFrag extends FragmentRoot {

	View rootView = null;

	/**
	 * Shared with the caller: save changes its fields in place instead of making a copy.
	 */
	PublishHelpOtherList.PublishProductItem item;

	SuperAutoComplete typeEdit;

	TextView honorCredit;

	EditDelCtrl productContent;

	TextView productContentHints;

	String hintFormat;

	Button publishButton;

	ClaimCallback listener = null;

	TextView finishTime;

	public void setItem(PublishHelpOtherList.PublishProductItem item) {
		this.item = item;
	}

	@Override
	protected View createContentView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.lol_my_help_other_subitem_detail,
				container, false);

		initViews();
		initTitleBar();
		bindListeners();
		fillForm();

		return rootView;
	}

	private void initTitleBar() {
		TitleBar titleBar = new TitleBar(super.getActivity());
		titleBar.setTitle("编辑帮助项");
		titleBar.showBackButton();
		titleBar.setRightVisible(false);
	}

	private boolean initViews() {
		TextView titleView = (TextView) this.rootView.findViewById(R.id.title);
		// A null item throws here, which is why setItem has to come before view creation.
		titleView.setText(this.item.name);

		this.finishTime = (TextView) this.rootView
				.findViewById(R.id.finish_time);
		this.typeEdit = (SuperAutoComplete) this.rootView
				.findViewById(R.id.bf_type_edit);
		this.honorCredit = (TextView) this.rootView
				.findViewById(R.id.earn_honor_credit);
		this.productContent = (EditDelCtrl) this.rootView
				.findViewById(R.id.product_content);
		this.productContentHints = (TextView) this.rootView
				.findViewById(R.id.product_content_hints);
		// The hint's initial layout text is kept as the format pattern for the remaining count. It
		// must be read before resetForm overwrites that text.
		this.hintFormat = productContentHints.getText().toString();
		this.publishButton = (Button) this.rootView
				.findViewById(R.id.publish_product_btn);

		resetForm();

		return true;
	}

	private void initTypeOptions() {

		// 类型选项
		String[] typeArray = { "全部", "补分", "非补分" };
		// Key input is turned off, so the type can only be one of the three options. Index 0,
		// "全部", is the default.
		typeEdit.disableKeyInput();
		typeEdit.setSuggestions(typeArray, null);
		typeEdit.setSelectedItem(0);

	}

	@Override
	public void onStateChanged(int new_state) {
		this.initTitleBar();
	}

	private void bindListeners() {
		productContent
				.setExternalTextWatcher(new EditDelCtrl.SimpleTextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						updateCountHint(s.toString().length());
					}

				});

		// Listeners are bound only after resetForm has set its defaults, so those defaults are not
		// routed through these watchers.
		publishButton.setOnClickListener(new SubItemRefreshClick(this));
		this.typeEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each change to the type text recomputes the credit and finish-time labels.
				int type = parseType(s.toString());
				updateCredits(type);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * "补分" maps to 1 and "非补分" maps to 0. "全部" and any other text map to -1.
	 */
	private int parseType(String text) {
		if (text.equals("补分")) {
			return 1;
		} else if (text.equals("非补分")) {
			return 0;
		} else {
			return -1;
		}
	}

	private void updateCredits(int currentType) {
		if (currentType == 1) {
			this.honorCredit.setText("" + this.item.bfHonorCredit);
		} else if (currentType == 0) {
			this.honorCredit.setText("" + this.item.honorCredit);
		} else {
			// For -1, both the 补分 and 非补分 values are shown side by side.
			this.honorCredit.setText("补分" + this.item.bfHonorCredit + ", 非补分"
					+ this.item.honorCredit);
		}

		String finishStr = "";
		if (currentType == 1) {
			// Integer division turns the stored value into whole days; for example, 50 becomes
			// "2天".
			finishStr = this.item.bfFinishTime / 24 + "天";
		} else if (currentType == 0) {
			finishStr = this.item.finishTime / 24 + "天";
		} else {
			finishStr = "补分: " + this.item.bfFinishTime / 24 + "天, 非补分: "
					+ this.item.finishTime / 24 + "天";
		}
		this.finishTime.setText(finishStr);
	}

	final void updateCountHint(int curCount) {
		// The count is clamped at zero: 120 typed characters leave 180, and 320 leave 0.
		int count = 300 - curCount;
		if (count < 0) {
			count = 0;
		}
		String hint = String.format(this.hintFormat, count);
		this.productContentHints.setText(hint);
	}

	private void resetForm() {
		initTypeOptions();

		this.productContentHints.setText("");
		updateCountHint(0);
	}

	private void fillForm() {
		// bfType 1 shows "补分", 0 shows "非补分", and any other value shows "全部". Setting the text
		// after the watchers are bound recomputes the labels from the parsed text, and the
		// explicit call after it uses the raw bfType.
		String type = this.item.bfType == 1 ? "补分"
				: (this.item.bfType == 0 ? "非补分" : "全部");
		this.typeEdit.setText(type);

		this.productContent.setText(this.item.additionInfo);

		updateCredits(this.item.bfType);
	}

	private boolean validate() {
		// Always returns true, so save always goes ahead.
		return true;
	}

	final void save() {
		if (validate()) {
			// The edited values are written into the shared item before the listener runs, so the
			// listener sees them.
			this.item.additionInfo = this.productContent.getText().toString();
			this.item.bfType = this.parseType(this.typeEdit.getText()
					.toString());
			// The listener is notified only when it is set and active, and receives this class as
			// the event.
			if (this.listener != null && this.listener.isActive()) {
				this.listener.onEvent(MyHelpOtherSubItemDetailFrag.class);
			}
			super.getActivity().onBackPressed();
		}
	}

	public void setListener(ClaimCallback listener) {
		this.listener = listener;
	}
}
