/*
 * Lists the experience items handed in through setItems as a single-choice list and, on confirm,
 * opens MyExperienceFgt in mode 0 with the chosen item's id, name, start duanwei and target
 * duanwei. Before that, the player's rank score from the role manager is compared against the
 * item's need_purchase_credit, and a popup replaces navigation when the score falls short.
 * setItems must be called before the view is built, because refreshViews and the adapter read
 * items directly. The list and confirm button show only when items exist; otherwise the error
 * panel shows, and the delete button is always hidden.
 */
package com.telralor.freelol.ui.main.Assistants.experience;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.network.user.PlayerInfo;
import com.telralor.freelol.network.ParamMap;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.main.Assistants.ConfirmPopupHelper;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.freelol.util.FragmentNavigator;
import com.telralor.freelol.util.NumberUtil;
import com.telralor.freelol.util.ResourceUtil;
import com.telralor.game.chongnengbase.ToastUtil;

import java.util.Vector;

public class ExperienceSelectFgt extends FragmentRoot {

	View rootView;
	private Button confirmButton;
	private Button deleteButton;
	Vector<ParamMap> items;
	private ListView listView;
	private ExperienceSelectAdapter adapter;

	/**
	 * Keeps the caller's Vector itself, so changes the caller makes to it later show up here.
	 */
	public void setItems(Vector<ParamMap> items) {
		this.items = items;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.lol_experience_select, null);
		showTitleBar();

		initViews();

		return rootView;
	}

	public void showTitleBar() {
		TitleBar title = new TitleBar(getActivity());
		title.showBackButton();
		title.setTitle("体验首胜");
		title.setRightVisible(false);
	}

	@Override
	public void onStateChanged(int state) {
		showTitleBar();
	}

	void initViews() {
		confirmButton = (Button) rootView.findViewById(R.id.search_product_btn);
		confirmButton.setVisibility(View.VISIBLE);
		confirmButton.setText("确定");
		confirmButton.setOnClickListener(new SelectClickListener(this));

		deleteButton = (Button) rootView.findViewById(R.id.delete_btn);
		deleteButton.setOnClickListener(new EmptyClickListener(this));

		initAdapter();
		refreshViews();
	}

	private void initAdapter() {
		listView = (ListView) rootView.findViewById(R.id.equip_sanjian_lv);
		adapter = new ExperienceSelectAdapter();
		listView.setAdapter(adapter);
	}

	private void refreshViews() {
		boolean bShowList = false;
		if (items.size() > 0) {
			bShowList = true;
		}

		listView.setVisibility(bShowList ? View.VISIBLE : View.GONE);
		rootView.findViewById(R.id.goods_error_info_ll).setVisibility(bShowList ? View.GONE : View.VISIBLE);

		confirmButton
				.setVisibility(bShowList ? View.VISIBLE : View.GONE);
		deleteButton.setVisibility(View.GONE);

		if (bShowList) {
			adapter.notifyDataSetChanged();
		}
	}


	/**
	 * Answers "IGameDataSetter" with this fragment and any other name with null; name must not be
	 * null, since equals is called on it.
	 */
	@Override
	public Object getArgument(String name) {
		if (name.equals("IGameDataSetter")) {
			return this;
		}

		return null;
	}

	final void onConfirm() {
		// -1 is the adapter's marker for no selection.
		if (adapter.selectedPosition == -1) {
			ToastUtil.showToast(getActivity(), "没有选中项!");
			return;
		}

		ParamMap item = null;
		if (items != null) {
			item = items.get(adapter.selectedPosition);
		}

		if (item != null) {
			PlayerInfo base = GameApp.getRoleManager(null).getPlayerInfo();
			String sNeedScore = item.get("need_purchase_credit", "");
			// Example: need_purchase_credit "300" with a rank score of 250 shows the shortage
			// popup and stays on this screen.
			if (base.getRankScore() < NumberUtil.parseInt(sNeedScore)) {
				ConfirmPopupHelper.showConfirmPopup("能量不足"+ sNeedScore, getActivity(), rootView);
				return;
			}

			MyExperienceFgt myExp = new MyExperienceFgt();
			myExp.setItemInfo(item.get("item_id", ""), item.get("item_name", ""), item.get("start_duanwei", ""), item.get("target_duanwei", ""));
			myExp.setMode(0);

			FragmentNavigator.goToFragment(this, myExp, 0, false);
		}
	}

	class ExperienceSelectAdapter extends BaseAdapter {
		/**
		 * Index into items of the one checked row, or -1 when none; only one row can be checked at
		 * a time.
		 */
		int selectedPosition = -1;

		public ExperienceSelectAdapter() {
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return getItemAt(position);
		}

		public ParamMap getItemAt(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		final boolean isSelected(int position) {
			return position == selectedPosition;
		}

		/**
		 * Checking a row moves the selection and redraws the list so the previously checked row is
		 * rebound unchecked: with row 2 selected, checking row 4 sets selectedPosition to 4 and
		 * row 2 redraws empty. Unchecking clears the selection only if it was this row, and needs
		 * no redraw because the box is already cleared.
		 */
		final void setItemChecked(int itemPosition, CheckBox cb, boolean bCheck) {
			cb.setChecked(bCheck);
			if (!bCheck) {
				if (itemPosition == selectedPosition) {
					selectedPosition = -1;
				}
			} else {
				selectedPosition = itemPosition;
				notifyDataSetChanged();
			}
		}

		private void bindItemView(View view, int position) {
			ParamMap item = getItemAt(position);
			if (item == null) {
				return;
			}

			String sDuanWei = item.get("start_duanwei", "");
			TextView txt = (TextView) view.findViewById(R.id.item_title);
			txt.setText(sDuanWei);
			String sIcon = item.get("icon", "");
			if (!sIcon.isEmpty()) {
				// Icon names are resolved to drawable ids at bind time, and a -1 result skips
				// setting the drawable.
				int resId = ResourceUtil.getResourceId(getActivity(), "drawable", sIcon);
				if (resId != -1) {

					txt.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
				}
			}


			txt = (TextView) view.findViewById(R.id.item_addition_info);

			if (item.get("need_purchase_credit", "").length() > 0) {
				txt.setText("需要能量:" + item.get("need_purchase_credit", ""));
			} else {
				txt.setText("");
			}

			View v = view.findViewById(R.id.item_content_container);
			v.setVisibility(View.GONE);

			CheckBox cb = (CheckBox) view.findViewById(R.id.dd_item_cb);

			// Rebound on every bind because recycled rows change position; the listener captures
			// this row's current index and checkbox.
			view.setOnClickListener(new CheckClickListener(this, position, cb));

			// Always reset from selectedPosition, since a recycled row still carries the checked
			// state of its previous item.
			if (isSelected(position)) {
				cb.setChecked(true);
			} else {
				cb.setChecked(false);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				View view = createItemView(position);
				convertView = view;
			}

			bindItemView(convertView, position);
			return convertView;
		}

		private View createItemView(int position) {
			View v = LayoutInflater.from(getActivity()).inflate(
					R.layout.advancedlist_oneitem, null);
			return v;
		}
	}
}
