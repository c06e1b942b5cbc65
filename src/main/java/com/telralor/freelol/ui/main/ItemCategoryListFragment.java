/*
 * Shows a category's child categories as one flat ListView, with a title row before each group
 * only when there are two or more groups. CategoryListAdapter flattens the groups once, in its
 * constructor, into maps keyed by row position; getCount, getItemViewType, getItem and bindView
 * all read those maps. setCategory must run before createContentView, because initViews builds the
 * adapter from category and the title bar reads category.title. onStateChanged rebuilds the title
 * bar and redraws the list for state 0.
 */
package com.telralor.freelol.ui.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.freelol.R;
import com.telralor.freelol.gamedata.GameDataSetter;
import com.telralor.freelol.config.CategoryGroup;
import com.telralor.freelol.config.GameCategory;
import com.telralor.freelol.roots.FragmentRoot;

import java.util.HashMap;

public class ItemCategoryListFragment extends FragmentRoot implements GameDataSetter{
	
	/**
	 * Passed to the FragmentRoot constructor.
	 */
	private static final org.apache.log4j.Logger logger2 = org.apache.log4j.Logger.getLogger(ItemCategoryListFragment.class);
	
	View rootView;
	ListView listView;
	CategoryListAdapter adapter;
	private GameCategory category = null;
	
	/**
	 * Palette for the coloured square beside each item row; items cycle through its 15 entries by
	 * item index.
	 */
	int[] colors = {0xff0092c7,0xff9fe0f6,0xfff3e59a,0xfff3b59b,0xfff29c9c,0xff7ba3a8,0xfff4f3de,0xffbead92,0xfff35a4a,0xff5b4947,
		0xff0067a6,0xff00abd8,0xff008972,0xffefc028,0xfff2572d};
	
	public ItemCategoryListFragment() {
		super(logger2);
	}
	
	@Override
	public View createContentView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.listview_common, container, false);
		initViews();
		setListeners();
		return rootView;

	}
	
	@Override
	public void onStateChanged(int nState) {
		setupTitleBar();
		// Only state 0 redraws the list; adapter is still null if the view has not been created
		// yet.
		if (nState == 0) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void setupTitleBar() {
		TitleBar titleBar = new TitleBar(getActivity());
		titleBar.setTitle(category.title);
		titleBar.showBackButton();
		titleBar.setRightVisible(false);
	}
	
	private void initViews() {
		setupTitleBar();
		listView = (ListView) rootView.findViewById(R.id.product_game_lv);
		adapter = new CategoryListAdapter();
		listView.setAdapter(adapter);
	}

	private void setListeners() {
		listView.setOnItemClickListener(new ItemCategoryListClickListener(this));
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
	}
	
	@Override
	public boolean isGameSupported(String gameName) {
		return true;
	}
	
	/**
	 * Row model built once from the category; the list does not see later changes to the category
	 * unless a new adapter is made.
	 */
	class CategoryListAdapter extends BaseAdapter {
		
		private static final int TYPE_TITLE = 0;
		private static final int TYPE_ITEM = 1;
		/**
		 * Total row count, group title rows included.
		 */
		int count = 0;
		
		/**
		 * titles maps a row to its group title, items maps a row to its child category, and
		 * positions maps an item row to its index among items alone, which picks its colour.
		 */
		HashMap<Integer, String> titles = new HashMap<Integer, String>();
		HashMap<Integer, GameCategory> items = new HashMap<Integer, GameCategory>();
		HashMap<Integer, Integer> positions = new HashMap<Integer, Integer>();
		
		public CategoryListAdapter() {
			buildItems();
		}
		
		private void buildItems() {
			int position = 0;
			int groupCount = category.getGroupCount();
			for (int i = 0; i < groupCount; ++i) {
				CategoryGroup group = category.getGroup(i);
				int itemCount = group.getItemCount();
				// The value is the same for every group: title rows appear only when there is more
				// than one group.
				boolean needTitle = groupCount > 1;
				
				if (needTitle) {
					titles.put(count, group.title);
				}
				
				for (int j = 0; j < itemCount; ++j) {
					GameCategory itemCategory = group.getItem(j);
					// Example with two groups of 2 and 3 items: title at 0, items at 1 and 2,
					// count 3; then title at 3, items at 4, 5 and 6, count 7; positions maps
					// 1,2,4,5,6 to 0,1,2,3,4.
					int pos = count + j + (needTitle ? 1 : 0);
					items.put(pos, itemCategory);
					positions.put(pos, position++);
				}
				
				count += itemCount;
				if (needTitle) {
					++count;
				}
			}
		}
		
		@Override
		public int getCount() {
			return count;
		}
		
		@Override
		public int getViewTypeCount() {
			// A single view type when there are no title rows, so ListView keeps one pool of
			// recycled views.
			return titles.size() > 0 ? 2 : 1;
		}
		
		public boolean isTitle(int position) {
			return titles.get(position) != null;
		}
		
		@Override
		public int getItemViewType(int position) {
			return isTitle(position) ? TYPE_TITLE : TYPE_ITEM;
		}
		
		@Override
		public Object getItem(int position) {
			Object obj = titles.get(position);
			// Returns the title String for a title row and the GameCategory for an item row; both
			// maps give null for any other position.
			return obj == null ? items.get(position) : obj;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Rows are inflated with no parent; title rows also show their split divider.
		 */
		private View createView(int position) {
			View view = null;
			if (this.getItemViewType(position) == TYPE_ITEM) {
				 view = LayoutInflater.from(getActivity()).inflate(R.layout.listview_common_one_item, null);
			}
			else {
				 view = LayoutInflater.from(getActivity()).inflate(R.layout.listview_title_item, null);
				 view.findViewById(R.id.split).setVisibility(View.VISIBLE);
			}
			return view;
		}
		
		public void bindView(View view, int position) {
			Object obj = getItem(position);
			if (this.getItemViewType(position) == TYPE_ITEM) {
				GameCategory item = (GameCategory) obj;
				TextView titleview = (TextView) view.findViewById(R.id.lv_item_title);
				titleview.setText(item.title);
				
				TextView leftImage = (TextView) view.findViewById(R.id.lv_item_left_img);
				leftImage.setVisibility(View.VISIBLE);
				// The colour index skips title rows; for example item index 16 gives 16 % 15 = 1,
				// the second colour.
				leftImage.setBackgroundColor(colors[positions.get(position) % colors.length]);
				
			}
			else {
				String title = (String) obj;
				TextView titleView = (TextView) view.findViewById(R.id.text);
				TextView subTitleView = (TextView) view.findViewById(R.id.sub_text);
				subTitleView.setTextColor(getResources().getColor(R.color.lightblue));
				// Title rows never show a subtitle, so the colour set just above is not visible.
				subTitleView.setVisibility(View.GONE);
				titleView.setText(title);
			}
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuse is type-correct because ListView recycles only views of the same
			// getItemViewType.
			if (convertView == null) {
				convertView = createView(position);				
			}
			
			bindView(convertView, position);
			
			return convertView;
		}
	}
}
