/*
 * Lists either a category's child categories or, when it has no groups, goods summaries from an
 * ItemSummaryCatalog filtered by the role chosen in a RoleInfoPanel. setCategory picks the mode
 * through hasSubCategories and flattens the child categories into items. createContentView then
 * calls refreshList: in catalog mode this creates the data source and the role panel before
 * initViews builds the adapter. Catalog loads report to onResult, which marks the data loaded and
 * updates the list, and role changes reach onComplete, which reloads. SubCategoryListAdapter reads
 * items or dataSource depending on the mode, and row clicks go through openDetail to
 * ItemNavigator.
 */
package com.telralor.freelol.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.network.user.RoleInfo;
import com.telralor.freelol.gamedata.GameDataSetter;
import com.telralor.freelol.config.CategoryGroup;
import com.telralor.freelol.config.GameCategory;
import com.telralor.freelol.network.role.RoleCallback;
import com.telralor.freelol.data.sale.GoodsListObserver;
import com.telralor.freelol.data.sale.ItemSummaryCatalog;
import com.telralor.freelol.roots.FragmentRoot;

import java.util.ArrayList;

public class ItemSubCategoryListFragment extends FragmentRoot implements GameDataSetter, GoodsListObserver, RoleCallback{
	private ItemSubCategoryListFragment.SubCategoryListAdapter adapter;
	private ListView listView;
	private ArrayList<GameCategory> items;
	/**
	 * In subcategory mode refreshList sets this to true at once; in catalog mode a forced loadData
	 * clears it and onResult sets it again.
	 */
	private boolean loaded = false;
	boolean hasSubCategories = false;
	private View rootView = null;
	private RoleInfoPanel loader;

	private String name;
	private GameCategory category;
	private ItemSummaryCatalog dataSource;
	
	public ItemSubCategoryListFragment() {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.goods_sub_list, null);
		setupTitleBar();
		// The argument is true only while no load has finished, so a view rebuilt after loading
		// does not start a new sync here.
		refreshList(!loaded);
		return rootView;
	}

	public void setupTitleBar() {
		TitleBar titleBar = new TitleBar(getActivity());
		titleBar.showBackButton();
		titleBar.setTitle(name);
		// Only catalog mode gets the refresh icon, because a child-category list has nothing to
		// reload.
		if (!hasSubCategories) {
			titleBar.showRightIcon(R.drawable.default_ptr_rotate, new SubCategoryRefreshClickListener(this));
		}
	}

	@Override
	public void onStateChanged(int nState) {
		setupTitleBar();
		// loader is created only on the catalog path, so a subcategory list has no loader to
		// notify.
		if (loader != null) {
			loader.onLoginChanged();
		}
	}
	
	void refreshList(boolean doSync) {
		if (hasSubCategories) {
			// In subcategory mode the data is already local, so the role/server panel is hidden
			// and the list counts as loaded.
			loaded = true;
			View serverInfoContainer = rootView.findViewById(R.id.role_server_info);
			serverInfoContainer.setVisibility(View.GONE);
		}
		else {
			boolean refreshing = doSync;
			// The data source is created once and kept across view rebuilds, together with its
			// observer and category.
			if (dataSource == null) {
				dataSource = new ItemSummaryCatalog();
				dataSource.setCategory(category);
				dataSource.setObserver(this);
			}
			// The role panel first, so the first load is already filtered by its role.
			setupLoader();
			if (refreshing) {
				dataSource.load(true);
			}
		}
		initViews();
	}
	
	private void setupLoader(){
		if (loader == null) {
			loader = new RoleInfoPanel(this, rootView);
			loader.bindGame(category.name, this);
		}
		
		// The panel's current role is applied on every call, not only when the panel is first
		// created.
		dataSource.setRoleDetail(loader.getRole());
	}
	
	private void initViews() {
		listView = (ListView) rootView.findViewById(R.id.equip_sanjian_lv);
		
		// A new adapter is made on each call; it has no state of its own and reads items or
		// dataSource directly.
		adapter = new ItemSubCategoryListFragment.SubCategoryListAdapter();
		listView.setAdapter(adapter);
		
		if (isLoaded()) {
			updateList();
		}
		else {
			loadData(true);
		}
	}
	
	private void updateList() {
		boolean hasItem = true;

		// Only an empty catalog hides the list and shows the error block; subcategory mode shows
		// the list even with no items.
		if (!hasSubCategories && dataSource.getCount() <= 0) {
			hasItem = false;
		}
		
		listView.setVisibility(hasItem ? View.VISIBLE : View.GONE);
		rootView.findViewById(R.id.goods_error_info_ll).setVisibility(hasItem ? View.GONE : View.VISIBLE);

		if (hasItem) {
			adapter.notifyDataSetChanged();
		}
	}

	private boolean isLoaded() {
		return loaded;
	}

	/**
	 * Requests made while a load is still pending, with loaded false, are ignored.
	 */
	final void reloadIfNeeded() {
		if (isLoaded()) {
			loadData(true);
		}
	}
	
	/**
	 * Does nothing in subcategory mode; a forced load clears loaded, so isLoaded stays false until
	 * onResult.
	 */
	private void loadData(boolean forceUpdate) {
		if ( !hasSubCategories) {
			showLoading(true, false);
			
			if (forceUpdate) {
				loaded = false;
			}
			dataSource.load(forceUpdate);
		}
	}
	
	@Override
	public void onResult(Object sender, boolean bResult, String strErrorMsg) {
		// loaded is set before the view check, so a result that arrives while no view exists is
		// still shown by updateList when the view is next created.
		loaded = true;
		
		if (!isViewAlive()) {
			return;
		}

		showLoading(false, false);

		if (!isLoaded()) {
			return;
		}
		
		updateList();
	}
	
	@Override
	public void onComplete() {  // RoleCallback : loader
		// The role is looked up again for this game through the device manager and replaces the
		// one on the data source before a forced reload.
		RoleInfo.RoleDetail roleDetail = GameApp.getDeviceManager(getActivity()).findDefaultRole(category.name, (Integer) null);
		dataSource.setRoleDetail(roleDetail);
		loadData(true);
	}
	
	//----------------------------------------	
	public void logLifecycle(String name) {
		this.name = name;
	}
		
	@Override
	public Object getArgument(String argument) {
		if( argument.equals("IGameDataSetter")) {
			return this;
		}
		
		return null;
	}
	
	@Override
	public void setCategory(GameCategory category) {
		this.category = category;
		int groupCount = category.getGroupCount();
		// Any group, even one with no items, selects subcategory mode; for example one empty group
		// gives an empty items list and no catalog.
		hasSubCategories = groupCount > 0;
		
		if (hasSubCategories) {
			items = new ArrayList<GameCategory>();
			for (int i = 0; i < groupCount; ++i) {
				CategoryGroup group = category.getGroup(i);
				int itemCount = group.getItemCount();
				for (int j = 0; j < itemCount; ++j) {
					items.add(group.getItem(j));
				}
			}
		} 
		
		logLifecycle(category.title);
	}
	
	@Override
	public boolean isGameSupported(String gameName) {
		return true;
	}
	
	class SubCategoryListAdapter extends BaseAdapter {
		
		public SubCategoryListAdapter() {
		}
		
		@Override
		public int getCount() {
			// The row count comes from the flattened items in subcategory mode and from the
			// catalog otherwise.
			return hasSubCategories ? items.size() : dataSource.getCount();
		}
		
		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		
		private void bindView(View view, final int position) {
			// A new click listener bound to the row's position is attached on every bind, so
			// recycled rows open the right entry.
			view.setOnClickListener(new SubCategoryItemClickListener(this, position));

			if (hasSubCategories) {
				String title = items.get(position).title;
				TextView titleTv = (TextView)view.findViewById(R.id.item_sanjian_title_tv);
				titleTv.setText(title);
			}
			else {
				String title = dataSource.getTitle(position);
				int count = dataSource.getSummaryCount(position);
				
				TextView titleTv = (TextView)view.findViewById(R.id.item_sanjian_title_tv);
				titleTv.setText(title);

				String subtitle = dataSource.getSubtitle(position);
				// A null or empty subtitle becomes "".
				if (subtitle == null || subtitle.length() == 0) {
					subtitle = "";
				}
				
				// A negative count appends nothing: "Swords" with count 12 gives "Swords(12)",
				// count 0 gives "Swords(0)", and count -1 leaves "Swords".
				if (count >= 0) {
					subtitle = subtitle + '(' + count + ')'; 
				}
				
				TextView summaryView = (TextView)view.findViewById(R.id.item_sanjian_stock_tv);
				summaryView.setText(subtitle);
			}
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {				
				convertView = createItemView();
			}
			
			bindView(convertView, position);
			return convertView;
		}	
		
		/**
		 * Subcategory mode opens the chosen child category; catalog mode opens this same category
		 * under the row's title.
		 */
		void openDetail(int position) {
			GameCategory item = null;
			String title = "";
			
			if (hasSubCategories) {
				item = items.get(position);
				title = item.title;
			}
			else {
				title = dataSource.getTitle(position);
				item = category;
			}

			ItemNavigator.openCategory(ItemSubCategoryListFragment.this, item, 0, title);
		}
		
	}	
	
	/**
	 * Rows are built in code from a price row, not inflated from a layout.
	 */
	private View createItemView() {
		View row = GoodsDetailViews.createPriceRow(getActivity());
		// The price row numbers its label and value 0 and 1; bindView finds them by these names.
		((ViewGroup) row).getChildAt(0).setId(R.id.item_sanjian_title_tv);
		((ViewGroup) row).getChildAt(1).setId(R.id.item_sanjian_stock_tv);
		return row;
	}
}
