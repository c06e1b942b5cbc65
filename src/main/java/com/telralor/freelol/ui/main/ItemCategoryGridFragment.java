/*
 * Builds a sectioned grid screen from the GameCategory passed to setCategory. createContentView
 * inflates the layout through CategoryViews, hides the unused group slots, and then fills the
 * title, subtitle and GridView of each remaining slot with one GridItem per child category.
 * setCategory must run before createContentView, because the view code reads category and the
 * title bar shows the name stored from category.title. Host code reaches this fragment as a data
 * setter through getArgument("IGameDataSetter").
 */
package com.telralor.freelol.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.telralor.freelol.gamedata.GameDataSetter;
import com.telralor.freelol.config.CategoryGroup;
import com.telralor.freelol.config.GameCategory;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.grid.GridAdapter;

import java.util.ArrayList;

public class ItemCategoryGridFragment extends FragmentRoot implements GameDataSetter{

	/**
	 * Text for the title bar; it stays empty until setCategory stores the category title.
	 */
	private String categoryName = "";
	private GameCategory category;
	private View rootView = null;
	
	public ItemCategoryGridFragment() {
	}
	
	@Override
	public Object getArgument(String argument) {
		if( argument.equals("IGameDataSetter")) {
			return this;
		}

		return null;
	}

	/**
	 * Stores the text that setupTitleBar shows; setCategory passes it the category title.
	 */
	public void logLifecycle(String name) {
		categoryName = name;
	}
	
	@Override
	public void setCategory(GameCategory category) {
		this.category = category;
		// The category must be non-null here, because its title is read at once.
		logLifecycle(this.category.title);
	}
	
	@Override
	public boolean isGameSupported(String gameName) {
		return true;
	}

	@Override
	public void onStateChanged(int nState) {
		setupTitleBar();
	}

	/**
	 * Each call wraps the activity in a new TitleBar, shows the back button and hides the
	 * right-hand control.
	 */
	private void setupTitleBar() {
		TitleBar titleBar = new TitleBar(getActivity());
		titleBar.showBackButton();
		titleBar.setRightVisible(false);
		
		titleBar.setTitle(categoryName);		
	}
	
	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = CategoryViews.inflateLayout(inflater);

		setupTitleBar();
		
		int groupCount = category.getGroupCount();
		// With no groups, the layout is returned as inflated and hideGroupsFrom is never called.
		if (groupCount == 0) {
			return rootView;
		}
		
		// The loop runs to the count that hideGroupsFrom returns, not to groupCount, so only the
		// slots it reports are filled.
		int CategoryGroupCount = CategoryViews.hideGroupsFrom(rootView, groupCount);
		for (int i = 0; i < CategoryGroupCount; ++i) {
			ArrayList<GridAdapter.GridItem> gridItems = new ArrayList<GridAdapter.GridItem>();
			
			CategoryGroup groupData = category.getGroup(i);			
			// An empty group title hides the whole title container, subtitle included; the title
			// must be non-null for this check.
			if (groupData.title.equals(""))
			{
				View titleContainer = CategoryViews.findTitleContainer(rootView, i);
				titleContainer.setVisibility(View.GONE);
			}
			else {
				TextView title =  CategoryViews.findTitleView(rootView, i);
				title.setText(groupData.title);
				
				TextView subtitle = CategoryViews.findSubtitleView(rootView, i);
				subtitle.setText(groupData.subtitle);
			}
			
			int itemCount = groupData.getItemCount();
			for (int j = 0; j < itemCount; ++j) {
				GameCategory item = groupData.getItem(j);

				GridAdapter.GridItem gridItem = new GridAdapter.GridItem();
				gridItem.title = item.title;
				gridItem.imageName = item.moduleName;
				gridItem.imagePath = item.name;
				// The tag carries the child GameCategory so the click listener can recover it from
				// the adapter item.
				gridItem.setTag(item);
				
				gridItems.add(gridItem);
			}
			
			GridView gv = CategoryViews.findGridView(rootView, i);
			// styles containing "3" use three columns, all others two
			int columns = category.uiStyle.indexOf("3") == -1 ? 2 : 3;
			gv.setNumColumns(columns);
			GridAdapter adapter = new GridAdapter(getActivity(), gridItems);
			gv.setAdapter(adapter);
			// The same column count goes to both the GridView and the adapter, so their layouts
			// agree.
			adapter.setColumnCount(columns);
			gv.setOnItemClickListener(new ItemCategoryGridClickListener(this, adapter));
		}		
			
		return rootView;
	}
	
}
