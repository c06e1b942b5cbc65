/*
 * Holds the region, server and rank auto-complete boxes of a filter form. The constructor reads
 * rank names and hints for the lol game; init binds the boxes and creates the server-list
 * controller; load fills the rank suggestions through applyFilter and asks the controller for the
 * server list, whose result arrives in ServerListLoadCallback. init must run before load or
 * setRegionFilter, since applyFilter writes into rankBox.
 */
package com.telralor.freelol.ui.main;

import android.view.View;
import android.widget.TextView;

import com.telralor.freelol.R;
import com.telralor.freelol.config.GameDataManager;
import com.telralor.freelol.config.GameSettings;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.user.seller.SearchCompleteController;

import java.util.ArrayList;
import java.util.List;

public class ServerFilterPanel {
	public static interface LoadListener {
		public void onLoaded(boolean success);
	}

	SuperAutoComplete regionBox;
	SuperAutoComplete serverBox;
	SuperAutoComplete rankBox;
	
	FragmentRoot fragment;
	View rootView;
	SearchCompleteController serverList;
	LoadListener listener;
	boolean visible = false;
	boolean showAll = false;	// 是否有'全部'选项
	ArrayList<String> regionFilter = null;

	/**
	 * Parallel lists by index; both stay null when the game has no ranks.
	 */
	List<String>	names;
	List<String>	codes;

	public ServerFilterPanel() {
		GameSettings.DuanWeiList duanWeiList = GameDataManager.getInstance().findGame("lol").getDuanWei();
		if (duanWeiList.size() > 0) {
			this.names = duanWeiList.getNames();
			this.codes = duanWeiList.getHints();
		}
	}
	
	public void setVisible(boolean showServerList) {
		this.visible = showServerList;
		// Before init there is no controller yet; init then applies the stored flag.
		if (this.serverList != null) {
			this.serverList.setIncludeAll(showServerList);
		}
	}
	
	public void setShowAll(boolean showAll) {
		this.showAll = showAll;
	}

	public void init(FragmentRoot fragment, View view, LoadListener listener) {		
		this.fragment = fragment;
		this.rootView = view;
		this.listener = listener;
		
		this.regionBox = (SuperAutoComplete) this.rootView.findViewById(R.id.role_game_region);
		this.serverBox = (SuperAutoComplete) this.rootView.findViewById(R.id.role_game_server);
		this.rankBox = (SuperAutoComplete) this.rootView.findViewById(R.id.role_duanwei);
		
		this.serverList = new SearchCompleteController();
		this.serverList.setIncludeAll(this.visible);
	}
	
	public void load() {
		this.loadServers();
	}

	public void setRegionFilter(ArrayList<String> regions) {
		this.regionFilter = regions;
		this.applyFilter(this.regionFilter);
	}

	public String getRank() { 
		return this.rankBox.getText().toString();
	}

	public void setRank(String rank) {
		this.rankBox.setText(rank);
	}

	public String getServer() {
		return this.serverBox.getText().toString();
	}

	public void setServer(String server) {
		this.serverBox.setText(server);
	}

	public String getRegion() {
		 return this.regionBox.getText().toString();
	}

	public void setRegion(String region) {
		this.regionBox.setText(region);
	}
	
	public void clearRank() {
		this.rankBox.disable();
	}
	
	public void clearServer() {
		this.serverBox.disable();
	}
	
	public void clearRegion() {
		this.regionBox.disable();
	}
	
	public TextView getRegionView() {
		return this.regionBox;
	}

	public TextView getServerView() {
		return this.serverBox;
	}

	public TextView getRankView() {
		return this.rankBox;
	}

	private void loadServers() {
		this.applyFilter(this.regionFilter);
		this.serverList.bindSource(new ServerListLoadCallback(this), "lol");
	}

	public void applyFilter(ArrayList<String> regions) {
		if (this.rankBox != null) {
			this.rankBox.clearItems();
		}
		// With a region list, only entries found in names are kept, in the order of regions, each
		// with the code at the same index. Example: names [A, B, C], codes [a, b, c] and regions
		// [C, X, A] give names [C, A] and codes [c, a].
		if (regions != null) {
			int i;
			List<String> filtered_names = null;
			List<String> filtered_codes = null;

			if (this.names != null && this.codes != null) {
				filtered_names = new ArrayList<String>();
				filtered_codes = new ArrayList<String>();
				for (i = 0; i < regions.size(); i++) {
					String name = regions.get(i);
					int idx = this.names.indexOf(name);
					if (idx >= 0) {
						filtered_names.add(this.names.get(idx));
						filtered_codes.add(this.codes.get(idx));
					}
				}

			}

			// When nothing matched, the raw regions list is passed together with filtered_codes,
			// which is then empty or null.
			if (filtered_names == null || filtered_names.size() <= 0) {
				this.rankBox.setSuggestions(filtered_codes, regions);
			} else {
				this.rankBox.setSuggestions(filtered_codes, filtered_names);
			}
		} else if (this.names != null) {
			this.rankBox.setSuggestions(codes, names);
		}
		// The entry with code qb is added after the others when showAll is set.
		if (this.showAll) {
			this.rankBox.setSuggestions("qb", "全部");
		}
	}
}
