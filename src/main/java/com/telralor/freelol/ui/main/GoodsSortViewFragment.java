/*
 * Abstract base for a goods list with up to four sort tabs, each backed by its own BaseRequest.
 * Subclasses supply the tab count and titles, the request per tab, whether a filter panel exists,
 * and how one SaleItem is drawn. createContentView runs bindSortViews, which fixes sortCount, and
 * then refreshLists, which creates the requests, wires the list view and selects the current tab.
 * Selecting a tab either redraws from data already loaded or starts a load; the request answers
 * through onResult, which sets that tab's bit in loadedMask and updates the list. One loading flag
 * lets only one load run at a time, and static helpers fill the shared parts of a goods item view.
 */
package com.telralor.freelol.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telralor.freelol.R;
import com.telralor.freelol.network.role.RoleCallback;
import com.telralor.freelol.gamedata.GameDataSetter;
import com.telralor.freelol.config.GameCategory;
import com.telralor.freelol.config.GameDataManager;
import com.telralor.freelol.format.RuleSet;
import com.telralor.freelol.data.sale.BaseRequest;
import com.telralor.freelol.data.sale.ClaimCallback;
import com.telralor.freelol.data.sale.GoodsListObserver;
import com.telralor.freelol.data.sale.SaleItem;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.component.ListLoadingView;
import com.telralor.freelol.ui.component.pulltorefresh.PullToRefreshListView;
import com.telralor.freelol.ui.user.RankIconHelper;
import com.telralor.freelol.ui.user.RankIconHelper.RankInfo;
import com.telralor.freelol.util.FragmentNavigator;
import com.telralor.freelol.util.NumberUtil;
import com.telralor.game.chongnengbase.ToastUtil;

public abstract class GoodsSortViewFragment extends FragmentRoot implements GameDataSetter, ClaimCallback, GoodsListObserver, RoleCallback
{
    public static final int SORT_NONE = -1;
    public static final int SORT_ASC = 1;
    public static final int SORT_DESC = 2;

    /**
     * Tab view ids by sort index. Their count caps sortCount at 4, and tab slots past sortCount
     * have their parent hidden.
     */
    public static final int[] SORT_VIEW_IDS = new int[] {
        R.id.sort_0, R.id.sort_1, R.id.sort_2, R.id.sort_3,
    };

    /**
     * Number of active tabs, set in bindSortViews from getSortCount; sortLists is sized from it on
     * first use.
     */
    public int sortCount = 0;

    protected View rootView = null;
    protected View filterView = null;

    protected GameInfoPanel pageLoader;

    /**
     * Index of the selected tab into sortLists and SORT_VIEW_IDS.
     */
    int currentSort = 0;
	BaseRequest[] sortLists = null;
    // one bit per sort list whose data has finished loading
    private int loadedMask = 0;
	
    private ListLoadingView refreshController;
    private SortListAdapter listAdapter;

	protected GameCategory auctionItem;

	private boolean loading = false;
	private boolean hasPendingLoad = false;
    private String searchKeyword = "";

    protected String getSearchKeyword() { 
    	return searchKeyword;    	
    }
    public void setSearchKeyword(String keyword) {
    	searchKeyword = keyword;
    }

    public String getKeyword() {
    	return searchKeyword;
    }
    
	@Override
	public Object getArgument(String key) {
		// Answering "IGameDataSetter" with this fragment lets a host check the game and pass the
		// category in through setCategory before the view is created; refreshLists then hands
		// auctionItem to every request.
		if (!key.equals("IGameDataSetter")) {
			return null;
		}
		return this;
	}

	@Override
	public void setCategory(GameCategory category) {
		this.auctionItem = category;
	}
	
	@Override
	public boolean isGameSupported(String game) {
		return true;
	}

	@Override
	public void onStateChanged(int newState) {
		if (pageLoader != null) {
			pageLoader.refresh();
		}
        // State 0 starts a load only when no tab has data yet.
        if (newState == 0) {
            if (this.loadedMask == 0) {
                loadCurrentSort(true);
            }
        }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	
	protected void initViews() {
		
	}
	
	protected void onLayoutReady() { }

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.goods_sort_items, null);
        initViews();

        bindSortViews();
        // Requests are reset only when nothing has loaded, so a view recreated over loaded data
        // keeps it.
        refreshLists(this.loadedMask == 0);        
		onLayoutReady();
		return rootView;
	}

    public BaseRequest getCurrentList() 
    {
        return this.sortLists[this.currentSort];
    }

	void refreshLists(boolean reset) {
		// The array is allocated once. Later calls keep existing requests and create only empty
		// slots, each given the category, this observer and pages of 50.
		if (this.sortLists == null) {
			this.sortLists = new BaseRequest[this.sortCount];
		}
		for(int i = 0; i < this.sortCount; ++i) {
			if (this.sortLists[i] == null) {
				this.sortLists[i] = createSortList(getActivity(), i);
				this.sortLists[i].setCategory(auctionItem);
				this.sortLists[i].setObserver(this);
				this.sortLists[i].setPageSize(50);
	        }

			if (reset) {
				this.sortLists[i].reset();
			}
		}

		updateLoader();		
		setupListView();		

        selectSort(currentSort);		
	}

	private void updateLoader() {
		if (pageLoader == null) {
		}
	}

	@Override
	public void onComplete() {
	}

	private void bindSortViews() {
        this.sortCount = getSortCount();
        // Clamps to the available tab views, e.g. getSortCount 6 gives 4 tabs.
        if (this.sortCount > SORT_VIEW_IDS.length) {
        	this.sortCount = SORT_VIEW_IDS.length;
        }
		
        if (this.sortClickListener == null) {
            this.sortClickListener = new SortClickListener(this);
        }        

        for (int i = 0; i < this.sortCount; ++i) {
            TextView txt = (TextView) rootView.findViewById(SORT_VIEW_IDS[i]);
            txt.setText(getSortTitle(i));
            txt.setOnClickListener(this.sortClickListener);
        }
        // Unused slots hide the parent of the tab view, not just the text.
        for (int i = this.sortCount; i < SORT_VIEW_IDS.length; ++i) {
            View txt = (View) rootView.findViewById(SORT_VIEW_IDS[i]);
            txt = (View) txt.getParent();
            txt.setVisibility(View.GONE);
        }

		if (hasFilter()) {
			rootView.findViewById(R.id.container_sort_filter).setVisibility(View.VISIBLE);
			this.filterView = rootView.findViewById(R.id.sort_filter_view);
			TextView txt = (TextView) rootView.findViewById(R.id.sort_filter);
			txt.setOnClickListener(new SortToggleListener(this));
			txt = (TextView) filterView.findViewById(R.id.conditon_finish);
			txt.setOnClickListener(new SortFilterClickListener(this));
		}
	}
    
	
    void selectSort(int sortType) {
        int oldViewId = this.getSortId(this.currentSort);
        int newViewId = this.getSortId(sortType);
        
        this.currentSort = sortType;
        
        // The normal color is set before the highlight. So when oldViewId equals newViewId, as on
        // the first call with currentSort 0, the tab still ends highlighted.
        TextView old_txt = (TextView) rootView.findViewById(oldViewId);
        int hightlightColor = this.getResources().getColor(R.color.sortitem_text_highlight);
        TextView new_txt = (TextView) rootView.findViewById(newViewId);
        old_txt.setTextColor(this.getResources().getColor(R.color.sortitem_text_normal));
        new_txt.setTextColor(hightlightColor);
        
        boolean haveContent = isSortLoaded(currentSort);
        if (haveContent) {
            updateListState(currentSort);
        }
        else {
            loadCurrentSort(true);
        }
    }

    class SortListAdapter extends BaseAdapter {
        final GoodsSortViewFragment fragment = GoodsSortViewFragment.this;

        public SortListAdapter() {
        }

        @Override
        public int getCount() {
            // Always counts the selected tab's request, so after a tab switch notifyDataSetChanged
            // swaps the whole list.
            return getItemCount(currentSort);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private View inflateItemView() {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            return inflater.inflate(R.layout.golditem, null);
        }

        private void bindItemView(View item, int position) {
            // The listener is rebuilt on every bind because a recycled row carries a new position.
            item.setOnClickListener(new GoodsSortClickListener(this, position));
            SaleItem entry = getSaleItem(sortLists[currentSort], position);
            bindItem(item, entry);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View item;
            if (convertView == null) {
                item = inflateItemView();
            }
            else {
                item = convertView;
            }

            bindItemView(item, position);
            return item;
        }
    }

    private void setupListView() {
        PullToRefreshListView listView = (PullToRefreshListView) rootView.findViewById(R.id.equpitems_lv);
        this.refreshController = new PullRefreshListener(this, listView);
        // Pull-to-refresh is turned off, but loadCurrentSort still asks the controller whether a
        // refresh is running.
        this.refreshController.setRefreshEnabled(false);
        this.refreshController.setVisibility(View.VISIBLE);            

        this.listAdapter = new SortListAdapter();
        this.refreshController.setAdapter(this.listAdapter);

        boolean haveContent = isSortLoaded(currentSort);
        if (haveContent) {
            updateListState(currentSort);
        }
    }

    private void updateListState(int currentSort) {
        final int itemCount = getItemCount(currentSort);
        boolean isEmpty = itemCount <= 0;

        // A count of zero or less hides the list and shows the error block; the adapter is
        // notified only when there are rows.
        refreshController.setVisibility(!isEmpty ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.goods_error_info_ll).setVisibility(isEmpty ? View.VISIBLE : View.GONE);

        if (!isEmpty) {
            this.listAdapter.notifyDataSetChanged();
        }
    }

    void toggleFilterView(boolean visible) {
    	// INVISIBLE keeps the panel's space in the layout.
    	filterView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
    
    private boolean isSortLoaded(int sort) {
        // Tab n maps to bit n of loadedMask, e.g. sort 2 tests 0b100. sortCount of at most 4 keeps
        // this within bits 0 to 3.
        return (this.loadedMask & (1 << sort)) != 0; 
    }

    private void setSortLoaded(int sort, boolean loaded) {
        if (loaded) {
            this.loadedMask |= (1 << sort);
        }
        else {
            this.loadedMask &= ~(1 << sort);
        }
    }

    private int getCurrentSort() {
    	return this.currentSort;
    }
    
    /** After the price filter changed: every tab reloads with it. */
    void showRefreshView(boolean refresh) {
        if (refresh) {
            this.loadedMask = 0;
            loadCurrentSort(true);
        }
    }

    private void resetSort() {
        // Resets only when some tab had loaded.
        if (this.loadedMask != 0) {
            this.loadedMask = 0;
            loadCurrentSort(true);
        }
    }

    protected void loadCurrentSort(boolean useCache) {
    	// A call during a running load is dropped, not queued. loading is cleared in onResult, or
    	// at the null-request exit below.
    	if (this.loading) {
            return;
        }
        this.loading = true;

        // The loading indicator is skipped while a pull refresh shows its own progress.
        if (!refreshController.isRefreshing()) {
            showLoading(true, false);
        }
    	
    	int sort = getCurrentSort();
        if (this.sortLists[sort] == null) {        	
        	this.loading = false;
            return;
        }

        // The tab's bit is cleared before loading, so its old rows count as unloaded until
        // onResult.
        setSortLoaded(sort, false);
        loadList(this.sortLists[sort], useCache);
    }

    public void loadList(BaseRequest list, boolean useCache) {
        list.load(useCache);
    }

    @Override
    public void onResult(Object userData, final boolean toast, final String prompt) {
        for (int i = 0; i < this.sortCount; ++i) {
            // Results are matched to tabs by request identity; a result whose userData is not in
            // sortLists sets no bit.
            if (userData == this.sortLists[i]) {
                setSortLoaded(i, true);
            }
        }

        // The list is refreshed and the prompt toasted only when hideLoading returns true. A
        // result for a tab other than the selected one sets its bit but leaves the screen as it
        // is.
        if (hideLoading()) {
            if (isSortLoaded(currentSort))  {
                refreshController.onRefreshComplete();
                updateListState(currentSort);
            }

            if (!toast && prompt.length() > 0) {
                ToastUtil.showToast(getActivity(), prompt);
            }
        }
        // Cleared last, so a new load can start only after this result is handled.
        this.loading = false;
    }

    int getSortId(int sort) {
        return SORT_VIEW_IDS[sort];
    }

    View.OnClickListener sortClickListener = null;

    @Override
    public boolean isViewAlive() {
        return super.isViewAlive();
    }

    @Override
    public void onEvent(Class<?> zclass) {
        // Only marks all tabs stale; the reload happens on the next selectSort or
        // onStateChanged(0).
        this.loadedMask = 0;
    }	
    
    protected abstract void bindItem(View item, SaleItem entry);

    public int getItemCount(int sort) {
		return this.sortLists[sort].getCount();
	}

	public SaleItem getSaleItem(BaseRequest list, int position) {
    	return (SaleItem)list.getItem(position);
    }

    protected void updateFilterState(String keyword, String ext) {
    	// The filter counts as active when either the keyword or ext is non-empty.
    	boolean checked = !keyword.equals("") || !ext.equals("");
    	setFilterIcon(checked);
    }

    private void setFilterIcon(boolean checked) {
		TextView txt = (TextView) rootView.findViewById(R.id.sort_filter);
    	if (checked) {
    		txt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_gou_pre,  0, 0, 0);
    	} else {
    		txt.setCompoundDrawablesWithIntrinsicBounds(0, 0,  0, 0);
    	}
    	txt.setSelected(checked);
    }

	public abstract String getSortTitle(int sort);
    public abstract int getSortCount();
	public abstract BaseRequest createSortList(Context context, int sort);
    public abstract boolean hasFilter();

	protected void openDetail(SaleItem item) {
		GoodsDetailFragment fragment = new GoodsDetailFragment();
		fragment.setGoods(item, item.kind);
		// The detail fragment reports back to this fragment through its result callback.
		fragment.setResultCallback(this);
		FragmentNavigator.switchFragment(this,  fragment, 0, false);
	}

	public static String buildServerInfo(SaleItem item, int serverMode) {
		String text = "区服: ";

		// serverMode is a bit set: bit 1 adds server, region and camp, and bit 2 appends the game
		// name. Example: mode 3 with server "S1", empty region and camp "C" gives "区服: S1/C/"
		// followed by the game name. Mode 0 leaves only the prefix.
		if ((serverMode & 1) != 0) {
			text = "区服: " + item.sellerServer;
			if (item.sellerRegion.length() > 0) {
				text += "/" + item.sellerRegion;
			}
			if (item.sellerCamp.length() > 0) {
				text += "/" + item.sellerCamp;
			}
		}

		if ((serverMode & 2) != 0) {
			text += "/" + GameDataManager.getInstance().getGameName(item.gameCode);
		}

		return text;
	}

	public static void bindServerInfo(View view, SaleItem item, int serverMode) {
		// Mode 0 hides the container and skips the text.
		view.findViewById(R.id.seller_serverinfo_container).setVisibility(serverMode != 0 ? View.VISIBLE : View.GONE);
		if (serverMode != 0) {
			TextView txt = (TextView) view.findViewById(R.id.seller_serverinfo);
			txt.setText(buildServerInfo(item, serverMode));
		}
	}

	public static void bindCompensate(View view, SaleItem item) {	
		TextView txt = (TextView) view.findViewById(R.id.sold_compensate);
		txt.setText(item.getDepositDisplay());
		// A deposit that parses to zero cents gets the warning icon; any other amount gets the
		// compensation icon.
		if (NumberUtil.parseCents(item.depositAmount) == 0) {
			txt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.flag_warning,  0, 0, 0);
		} else {
			txt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pei,  0, 0, 0);
		}
	}
	
	public static void bindSafety(View view, SaleItem item) {
		// Safety details apply only to SaleType_DD items; other types hide the row.
		boolean showSafety = (item.saleType == GameCategory.SaleType.SaleType_DD);
		view.findViewById(R.id.sold_dd_safety_ll).setVisibility(showSafety ? View.VISIBLE : View.GONE);
		if (showSafety) {
			TextView txt = (TextView) view.findViewById(R.id.sold_dd_safety);
			// A zero safe deposit shows the warning icon with fixed text. Otherwise the text is
			// the RuleSet label plus the amount with trailing zeros trimmed and 元.
			if (NumberUtil.parseCents(item.depositSafeAmount) == 0) {
				txt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.flag_warning, 0, 0, 0);
				txt.setText("不承诺账号安全");
			} else {
				txt.setText(String.format("%s%s元",
						RuleSet.getCompensationLabel(RuleSet.SAFE_INSURANCE),
						NumberUtil.trimTrailingZeros(item.depositSafeAmount)));
				txt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.flag_sec, 0, 0, 0);
			}
		}
	}
	
	public static void bindSellerInfo(View view, String nickName, int sellerRank) {
		ViewGroup parent = (ViewGroup) view.findViewById(R.id.seller_info);
		// An empty nickname hides the block, though its fields are still filled.
		boolean hasSeller = nickName.length() != 0;
		parent.setVisibility(!hasSeller ? View.GONE :  View.VISIBLE);
		TextView txt = (TextView) parent.findViewById(R.id.seller_nickname);
		txt.setText("卖家: " + nickName);
		// Every child after the first is treated as a star. All of them are removed and rankLevel
		// new ones added, so a reused view does not pile them up. Example: 4 children give stars
		// 3, all 3 are removed, and rank level 2 leaves 3 children.
		int stars = parent.getChildCount() - 1;

		RankInfo rank = RankIconHelper.createRank(sellerRank, true);
		final int rankLevel = RankIconHelper.getRankLevel(rank);
		parent.removeViews(1, stars);
		for (int k = 0; k < rankLevel; ++k) {
			parent.addView(GoodsDetailViews.createStarView(view.getContext(), rank));
		}
	}

}
