/*
 * Avatar picker. A grid of 33 fixed items shows each avatar by building the name head_<index> and
 * looking up a drawable of that name. selectedIndex is the state shared between the grid, whose
 * item listeners get the adapter and position, and uploadHead. The OK button's listener leads to
 * uploadHead, which posts the chosen name as form data and passes that name to the upload
 * callback.
 */
package com.telralor.freelol.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.freelol.util.ResourceUtil;
import com.telralor.game.chongnengbase.ToastUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;

public class PersonalHeadSetFgt extends FragmentRoot{

	private static final Logger LOG = Logger.getLogger(PersonalHeadSetFgt.class);
	View rootView;

	public PersonalHeadSetFgt() {
		super(LOG);
	}

	/**
	 * -1 means nothing is chosen yet, and uploadHead then only shows a toast.
	 */
	int selectedIndex = -1;

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup parentView, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.personal_head_set_fgt, null);
		initTitleBar();
		initViews();
		return rootView;
	}

	@Override
	public void onStateChanged(int newState) {
		this.initTitleBar();
	}

	private void initViews() {
		GridView gridview = (GridView)rootView.findViewById(R.id.head_gridview);
		// Kept in a field because uploadHead turns selectedIndex into a name through this adapter.
		adapter = new HeadAdapter();
		gridview.setAdapter(adapter);

		Button btn = (Button)rootView.findViewById(R.id.select_head_ok_btn);
		btn.setOnClickListener(new PersonalHeadSetClickListener(this));
	}

	HeadAdapter adapter;
	public class HeadAdapter extends BaseAdapter {
		final PersonalHeadSetFgt outer = PersonalHeadSetFgt.this;

		/**
		 * Positions 0 to 32 give the names head_0 to head_32, and each needs a drawable of that
		 * name.
		 */
		final int headCount = 33;

		@Override
		public int getCount() {
			return headCount;
		}

		@Override
		public Object getItem(int i) {
			return getHeadName(i);
		}

		@Override
		public long getItemId(int i) {
			// Every item reports id 0, so callers cannot tell items apart by id.
			return 0;
		}

		public String getHeadName(int i) {
			// For example, position 7 gives "head_7", which is both the drawable name and the
			// value posted as headname.
			return String.format("head_%d", i);
		}

		@Override
		public View getView(int i, View convertView, ViewGroup viewGroup) {
			ViewGroup rootView = null;
			// Rows are reused by the grid, so every per-item image is set again below.
			if (convertView == null) {
				rootView = (ViewGroup)LayoutInflater.from(getActivity()).inflate(R.layout.head_gridview_item,null);
			} else {
				rootView = (ViewGroup)convertView;
			}
			String name = getHeadName(i);
			int id = ResourceUtil.getResourceId(getActivity(), "drawable", name);
			ImageView headIV = (ImageView)rootView.findViewById(R.id.head_iv);
			headIV.setImageResource(id);

			ImageView checkIV = (ImageView)rootView.findViewById(R.id.head_select_iv);
			// A reused row may still show an old check mark, so the mark is set on the selected
			// item and cleared on every other one.
			if (selectedIndex == i) {
				checkIV.setImageResource(R.drawable.pictures_selected);
			} else {
				checkIV.setImageResource(-1);
			}

			// A new listener is attached on each bind so a reused row reports its current
			// position.
			headIV.setOnClickListener(new PersonalHeadItemClickListener(this, i));
			return rootView;
		}
	}

	void uploadHead() {
		if (selectedIndex != -1) {
			// The form holds a single field, headname, with the chosen drawable name.
			String url = ApiClient.apiHttpsBase + "/mall/index.php/user/update_user_head";
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			String head = adapter.getHeadName(selectedIndex);
			params.add(new BasicNameValuePair("headname", head));

			GameApp.getDataManager(this.getActivity()).postForm(url, params, true,
					new PersonalHeadUploadCallback(this, head)
			);
		} else {
			ToastUtil.showToast(getActivity(), "您还没有选择头像!");
		}
	}

	void initTitleBar() {
		TitleBar bar = new TitleBar(getActivity());
		bar.setTitle("选择头像");
		bar.showBackButton();
	}
}
