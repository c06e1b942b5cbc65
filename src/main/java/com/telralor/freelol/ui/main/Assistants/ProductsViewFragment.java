/*
 * Shows a paged product list that can be switched between up to four sort orders, with an optional
 * rank filter panel. createContentView inflates the layout, initSortViews fixes sortCount and
 * wires the sort buttons, then refreshLists builds one BaseRequest per sort, sets up the adapter
 * and list, and calls selectSort, which either shows cached rows or starts a load. Loads run one
 * at a time under the loading flag. onResult records finished sorts as bits in loadedMask, updates
 * the list or empty view, and chains a load if the current sort is still missing. Subclasses
 * supply the sort count, labels, requests, item binding and filter presence, and the static bind
 * helpers fill shared item views.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.common.view.NodataView;
import com.telralor.freelol.ui.component.ListLoadingView;
import com.telralor.freelol.ui.component.pulltorefresh.PullToRefreshListView;
import com.telralor.freelol.ui.main.GameInfoPanel;
import com.telralor.freelol.ui.main.GoodsDetailViews;
import com.telralor.freelol.ui.main.SuperAutoComplete;
import com.telralor.freelol.ui.user.RankIconHelper;
import com.telralor.freelol.ui.user.player.GameServerSelectFgt;
import com.telralor.freelol.gamedata.GameDataSetter;
import com.telralor.freelol.config.GameCategory;
import com.telralor.freelol.config.GameDataManager;
import com.telralor.freelol.config.GameSettings;
import com.telralor.freelol.format.RuleSet;
import com.telralor.freelol.data.sale.BaseRequest;
import com.telralor.freelol.data.sale.ClaimCallback;
import com.telralor.freelol.data.sale.GoodsListObserver;
import com.telralor.freelol.data.sale.SaleItem;
import com.telralor.freelol.d.assistant.Product;
import com.telralor.freelol.network.role.RoleCallback;
import com.telralor.freelol.util.NumberUtil;
import com.telralor.game.chongnengbase.ToastUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 游戏商品筛选界面
 */
public abstract class ProductsViewFragment extends FragmentRoot implements GameDataSetter, ClaimCallback,
        GoodsListObserver, RoleCallback {

    public final static int SORT_INDEX_0 = 0;
    public final static int SORT_INDEX_1 = 1;
    public final static int SORT_INDEX_2 = 2;
    public final static int NO_SORT = -1;
    /**
     * Button ids for at most four sorts; initSortViews caps sortCount at this length, so only bits
     * 0 to 3 of loadedMask are ever used.
     */
    public static final int[] sortViewIds = new int[]{R.id.sort_0, R.id.sort_1, R.id.sort_2, R.id.sort_3};
    /**
     * Set by initSortViews from getSortCount before refreshLists runs, because it sizes dataLists
     * and bounds every per-sort loop.
     */
    public int sortCount = 0;
    protected GameCategory gameData;
    protected GameInfoPanel itemAdapter;
    NodataView nodataView;
    private ListLoadingView pullRefresher;
    protected View rootView = null;
    protected View sortFilterView = null; // 筛选条件面板
    /**
     * Index into both dataLists and sortViewIds; in this class only selectSort assigns it.
     */
    int currentSort = 0;
    BaseRequest[] dataLists = null; // 存储每种排序方式的数据列表
    /**
     * Bit n is set once sort n has a result; for example, sorts 0 and 2 loaded gives 0b101, which
     * is 5.
     */
    private int loadedMask = 0; // 按位标识每种排序是否已经加载
    /**
     * Set at the start of loadCurrentSort and cleared by onResult or by its early return, so a
     * second request made meanwhile is dropped.
     */
    private boolean loading = false; // 是否加载中，防止重复点击频繁查询
    private boolean initialized = false;
    private String filterText = "";

    @Override
    public Object getArgument(String name) {
        // Answers with this fragment only for the key "IGameDataSetter"; name must be non-null
        // because equals is called on it.
        return name.equals("IGameDataSetter") ? this : null;
    }

    /**
     * 子类的filterText赋值
     */
    public void logLifecycle(String value) {
        // Stores the text that getFilter and getFilterText return.
        this.filterText = value;
    }

    /**
     * 获取筛选条件
     */
    protected String getFilter() {
        return filterText;
    }

    public String getFilterText() {
        return filterText;
    }

    @Override
    public void setCategory(GameCategory value) {
        this.gameData = value;
    }

    @Override
    public boolean isGameSupported(final String gameID) {
        return true;
    }

    @Override
    public void onStateChanged(int value) {
        // Redraws the adapter first. Then, for state 0 with nothing loaded, it forces a load;
        // loadCurrentSort reads pullRefresher, nodataView and dataLists, so this path relies on
        // createContentView having run.
        if (this.itemAdapter != null) {
            this.itemAdapter.refresh();
        }

        if (value == 0) {
            if (loadedMask == 0) {
                this.loadCurrentSort(true);
            }
        }

        // The hook runs again on every state change, not only during view creation.
        onPrepareViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void onPrepareViews() {
    }

    protected void onPostCreate() {
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.lol_goods_sort_items, null);
        // Order matters: initSortViews must set sortCount before refreshLists sizes dataLists.
        // Requests are reset only when no sort is loaded, so a rebuilt view keeps data that was
        // already fetched.
        onPrepareViews();
        initSortViews();
        refreshLists(loadedMask == 0);
        onPostCreate();
        return rootView;
    }

    public abstract int getSortCount();

    /**
     * 子类各自实现
     */
    public abstract BaseRequest createDataList(Context context, int sort);

    public BaseRequest getCurrentDataList() {
        // No bounds or null check; it relies on refreshLists having filled dataLists.
        return dataLists[currentSort];
    }

    void refreshLists(boolean refresh) {
        // The array is sized once, so a later change to sortCount does not resize it.
        if (dataLists == null) {
            dataLists = new BaseRequest[sortCount];
        }
        for (int i = 0; i < sortCount; ++i) {
            // Requests are created lazily. Each one gets the category and this fragment as
            // observer, so its results come back through onResult, and pages of 50 items.
            if (dataLists[i] == null) {
                dataLists[i] = createDataList(getActivity(), i);
                dataLists[i].setCategory(this.gameData);
                dataLists[i].setObserver(this);

                final int perPageCount = 50;
                dataLists[i].setPageSize(perPageCount);
            }

            // A refresh clears every sort's request, not only the current one.
            if (refresh)
                dataLists[i].reset();
        }

        // selectSort(currentSort) runs last because it needs the adapter, list and empty view that
        // the two calls before it create.
        initListAdapter();
        initListView();
        selectSort(currentSort);
    }

    protected GameInfoPanel createListAdapter(FragmentRoot fgtRoot, View rootView) {
        GameInfoPanel itemAdapter = new GameInfoPanel(GameServerSelectFgt.MODE_MY_SERVER, this, this.rootView);
        return itemAdapter;
    }

    private void initListAdapter() {
        if (this.itemAdapter == null) {
            // Created and bound only once, even when refreshLists runs again.
            this.itemAdapter = createListAdapter(this, this.rootView);
            this.itemAdapter.bind(this);
        }
    }

    @Override
    public void onComplete() {
        // Goes through loadCurrentSort, so it is ignored while another load is in flight.
        loadCurrentSort(true);
    }

    private void initSortViews() {
        // For example, a subclass returning 6 is capped to 4 buttons.
        this.sortCount = getSortCount();
        if (this.sortCount > sortViewIds.length)
            this.sortCount = sortViewIds.length;

        if (sortClickListener == null) {
            sortClickListener = new ProductsViewSortClickListener(this);
        }

        // The first sortCount buttons get their labels and share one click listener.
        for (int i = 0; i < this.sortCount; ++i) {
            TextView view = (TextView) rootView.findViewById(sortViewIds[i]);
            view.setText(this.getSortLabel(i));
            view.setOnClickListener(sortClickListener);
        }

        // Hides the parent container of each unused button; with sortCount 2, the parents of
        // sort_2 and sort_3 are hidden.
        for (int i = this.sortCount; i < sortViewIds.length; ++i) {
            View parentView = (View) rootView.findViewById(sortViewIds[i]).getParent();
            parentView.setVisibility(View.GONE);
        }

        if (hasSortFilter())
        {
            // The filter panel appears only for subclasses that ask for it. The rank suggestions
            // come from the "lol" game settings and are set only when that list is non-empty.
            rootView.findViewById(R.id.container_sort_filter).setVisibility(View.VISIBLE);
            sortFilterView = rootView.findViewById(R.id.sort_filter_view);

            SuperAutoComplete textStartDuanWei = (SuperAutoComplete) rootView.findViewById(R.id.filter_start_duanwei);
            textStartDuanWei.setShowAllListAlways(true);
            GameSettings.DuanWeiList duanWeiList = GameDataManager.getInstance().findGame("lol").getDuanWei();
            if (duanWeiList.size() > 0) {
                textStartDuanWei.setSuggestions(duanWeiList.getHints(), duanWeiList.getNames());
            }

            TextView sortFilterButton = (TextView) rootView.findViewById(R.id.sort_filter);  //点击筛选按钮，展开筛选条件面板
            // One listener toggles the condition panel and the other runs the search with the
            // chosen rank field.
            sortFilterButton.setOnClickListener(new ProductsViewToggleListener(this));

            TextView loginButton = (TextView) sortFilterView.findViewById(R.id.conditon_finish);   //按条件筛选
            loginButton.setOnClickListener(new ProductsViewSearchListener(this, textStartDuanWei));
        }
    }

    private void initListView() {
        final PullToRefreshListView view = (PullToRefreshListView) rootView.findViewById(R.id.equpitems_lv);
        pullRefresher = new ProductsViewRefreshHandler(this, view);
        // Pull-to-refresh gesture is off. The adapter is created anew on each call, and the list
        // is shown until updateEmptyState decides otherwise.
        pullRefresher.setRefreshEnabled(false);

        pullRefresher.setVisibility(View.VISIBLE);
        goodsAdapter = new GoodsAdapter();
        pullRefresher.setAdapter(goodsAdapter);

        //无商品时显示的提示页面
        nodataView = (NodataView) rootView.findViewById(R.id.goods_error_info_ll);
        nodataView.setRefreshEvent(new ProductsViewNoDataListener(this));

        // Only an already-loaded sort can be judged empty; otherwise the later selectSort starts
        // its load.
        if (isSortLoaded(currentSort)) {
            updateEmptyState(currentSort);
        }
    }

    private void updateEmptyState(int sort) {
        // Exactly one of the list and the no-data view is shown. The adapter is notified only when
        // there are rows to draw.
        boolean hasItem = dataLists[sort].getCount() > 0;

        if (hasItem)
            pullRefresher.setVisibility(View.VISIBLE);
        else
            pullRefresher.setVisibility(View.GONE);

        nodataView.setVisibility(hasItem ? View.GONE : View.VISIBLE);

        if (hasItem)
            this.goodsAdapter.notifyDataSetChanged();
    }

    void setSortFilterVisible(boolean visible) {
        // Uses INVISIBLE, so the panel keeps its layout space. sortFilterView is set only when
        // hasSortFilter is true, so only that case may call this.
        sortFilterView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    private boolean isSortLoaded(int sort) {
        // For example, sort 2 tests mask bit 4, so a mask of 5 reports it loaded.
        return ((loadedMask & (1 << sort)) != 0);
    }

    private void setSortLoaded(int sort, boolean loaded) {
        if (loaded) {
            loadedMask |= (1 << sort);
        } else {
            loadedMask &= ~(1 << sort);
        }
    }

    private int getCurrentSort() {
        return currentSort;
    }

    private void resetLoaded() {
        // Reloads only when something had been loaded; with an empty mask it does nothing.
        if (loadedMask != 0) {
            loadedMask = 0;
            loadCurrentSort(true);
        }
    }

    /**
     * 加载当前排序方式的数据
     */
    protected void loadCurrentSort(boolean forceRefresh) {
        // While one load is in flight, further requests are dropped rather than queued; a sort
        // switched to during a load is fetched when that load completes.
        if (loading) {
            return;
        }
        loading = true;

        // The central spinner is skipped when the pull list or the no-data view already shows its
        // own refresh indicator.
        if (!this.pullRefresher.isRefreshing() && !this.nodataView.isRefreshing()) {
            showLoading(true, false);
        }
        int sort = getCurrentSort();
        // With no request for this sort, the flag is released so that later loads are not blocked
        // forever.
        if (this.dataLists[sort] == null) {
            loading = false;
            return;
        }

        // The bit is cleared before loading, so until the result arrives this sort counts as not
        // loaded and onResult sets it again.
        setSortLoaded(sort, false);
        refreshDataList(dataLists[sort], forceRefresh);
    }

    public void refreshDataList(BaseRequest dataList, boolean force) {
        // Overridable point through which every load of a request passes; force is handed straight
        // to load.
        dataList.load(force);
    }

    @Override
    public void onResult(Object dataList, boolean bSucc, String errorInfo) {
        // Finds the reporting sort by reference identity; a result from an object not in dataLists
        // marks nothing.
        for (int i = 0; i < sortCount; ++i) {
            if (dataList == dataLists[i]) {
                setSortLoaded(i, true);
            }
        }

        // With the view gone, only the flag is released; the loaded bits recorded above still
        // stand.
        if (!isViewAlive()) {
            loading = false;
            return;
        }

        // The UI is touched only if the current sort has data. Example: sort 0 is loading when the
        // user taps sort 1, so that load is dropped. When sort 0 answers, bit 0 is set, sort 1 is
        // still unloaded, the UI stays as it is, and the load at the end fetches sort 1.
        if (isSortLoaded(currentSort) == true) {
            pullRefresher.onRefreshComplete();
            nodataView.stopRefresh();

            updateEmptyState(currentSort);
        }

        // A toast appears only on failure with a non-empty message; errorInfo must be non-null
        // here.
        if (bSucc == false && errorInfo.length() > 0)
            ToastUtil.showToast(getActivity(), errorInfo);

        // Cleared before the chained load, which would otherwise return at once on the loading
        // check.
        loading = false;
        if (!isSortLoaded(currentSort)) {
            loadCurrentSort(true);
        }
    }

    int getSortViewId(int sort) {
        return sortViewIds[sort];
    }

    /**
     * 设置字体的高亮
     */
    void selectSort(int sort) {
        // The old id is read before currentSort is overwritten so its button can be reset. When
        // sort equals currentSort, both ids name one view, and it ends highlighted because the
        // highlight is applied last.
        int oldSortViewId = getSortViewId(currentSort);
        int newSortViewId = getSortViewId(sort);
        currentSort = sort;

        TextView oldSortView = (TextView) rootView.findViewById(oldSortViewId);
        final int hightlightColor = getResources().getColor(R.color.sortitem_text_highlight);

        TextView sortView = (TextView) rootView.findViewById(newSortViewId);
        oldSortView.setTextColor(getResources().getColor(R.color.sortitem_text_normal));
        sortView.setTextColor(hightlightColor);

        // Loaded sorts show cached rows at once. Otherwise the adapter, whose count now follows
        // the new sort, is refreshed, and a forced load is requested.
        if (isSortLoaded(currentSort)) {
            updateEmptyState(currentSort);
        } else {
            this.goodsAdapter.notifyDataSetChanged();
            this.loadCurrentSort(true);
        }
    }

    @Override
    public boolean isViewAlive() {
        return super.isViewAlive();
    }

    /**
     * 获取对应排序按钮的文字
     */
    public abstract String getSortLabel(int index);

    @Override
    public void onEvent(Class<?> clsCaller) {
        // Clears every loaded bit without loading; the next selectSort or onStateChanged(0)
        // triggers the fetch.
        loadedMask = 0;
    }

    public int getItemCount(int sort) {
        return dataLists[sort].getCount();
    }

    /**
     * 获得streamDataList中对应的position位置的Product实例
     */
    public Product getItemAt(BaseRequest streamDataList, int position) {
        return (Product) streamDataList.getItem(position);
    }

    /**
     * 设置商品的角标动画
     */
    public static void bindMallRank(View view, Product product) {
        SimpleDraweeView sdv = (SimpleDraweeView) view.findViewById(R.id.mall_rank);
        // displayMode 1 shows an animated badge whose resource depends on whether type is 0.
        // Otherwise a positive sortOrder shows a third badge, and any other product hides the
        // view.
        if (product.displayMode == 1) {
            sdv.setVisibility(View.VISIBLE);

            Uri uri;
            if (product.type == 0) {
                uri = Uri.parse("res://" + GameApp.getInstance().getPackageName() + "/2131099648");
            } else {
                uri = Uri.parse("res://" + GameApp.getInstance().getPackageName() + "/2131099649");
            }
            final PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
            final AbstractDraweeController controller = builder.setUri(uri).setAutoPlayAnimations(true).build();
            sdv.setController(controller);
        } else if (product.sortOrder > 0) {
            sdv.setVisibility(View.VISIBLE);

            Uri uri = Uri.parse("res://" + GameApp.getInstance().getPackageName() + "/2131099650");

            final PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
            final AbstractDraweeController controller = builder.setUri(uri).setAutoPlayAnimations(true).build();
            sdv.setController(controller);
        } else {
            sdv.setVisibility(View.GONE);
        }
    }

    protected abstract void bindItem(View view, Product product);

    protected void onBindItem(Product product) {
    }

    public static String buildServerInfo(Product product, int masks) {
        // Bit 0 of masks adds the server and, if non-empty, "/region"; for example server A and
        // region B give "区服: A/B". With bit 0 clear, only the label is returned.
        String info = "区服: ";

        if ((masks & 1) != 0) {
            info = "区服: " + product.server;
            if (product.region.length() > 0)
                info += "/" + product.region;
        }

        return info;
    }

    public static void bindServerInfo(View view, Product product, int masks) {
        // With masks 0 the container is hidden and the text is left untouched.
        view.findViewById(R.id.seller_serverinfo_container).setVisibility(masks != 0 ? View.VISIBLE : View.GONE);
        if (masks == 0)
            return;
        ((TextView) view.findViewById(R.id.seller_serverinfo)).setText(buildServerInfo(product, masks));
    }

    public static void bindCompensate(View view, SaleItem saleItem) {
        TextView preAmount = (TextView) view.findViewById(R.id.sold_compensate);
        preAmount.setText(saleItem.getDepositDisplay());
        // The text always comes from getDepositDisplay, while the icon depends on the parsed
        // amount: zero cents gives the warning flag, anything else the compensation icon.
        long preAmountCents = NumberUtil.parseCents(saleItem.depositAmount);
        if (preAmountCents == 0) {
            preAmount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.flag_warning, 0, 0, 0);
        } else {
            preAmount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pei, 0, 0, 0);
        }
    }

    /**
     * 绑定账号安全保障信息
     */
    public static void bindSafety(View view, SaleItem saleItem) {
        // Only SaleType_DD items show the safety row. A zero safe amount shows the warning flag
        // and a no-guarantee text; otherwise the label and the trimmed amount in 元 are shown.
        boolean area = (saleItem.saleType == GameCategory.SaleType.SaleType_DD);
        view.findViewById(R.id.sold_dd_safety_ll).setVisibility(area ? View.VISIBLE : View.GONE);
        if (area == false)
            return;
        TextView safetyInsurance = (TextView) view.findViewById(R.id.sold_dd_safety);

        long safeAmountCents = NumberUtil.parseCents(saleItem.depositSafeAmount);
        if (safeAmountCents == 0) {
            safetyInsurance.setCompoundDrawablesWithIntrinsicBounds(R.drawable.flag_warning, 0, 0, 0);
            safetyInsurance.setText("不承诺账号安全");
        } else {
            safetyInsurance.setText(String.format("%s%s元", RuleSet.getCompensationLabel(RuleSet.SAFE_INSURANCE),
                    NumberUtil.trimTrailingZeros(saleItem.depositSafeAmount)));
            safetyInsurance.setCompoundDrawablesWithIntrinsicBounds(R.drawable.flag_sec, 0, 0, 0);
        }
    }

    /**
     * 商品信息 卖家信息：昵称，可信等级（星级星数量）
     */
    public static void bindSeller(View rootview, String nickName, int score)
    {
        ViewGroup layoutSellerInfo = (ViewGroup) rootview.findViewById(R.id.seller_info);
        // An empty nickname hides the block, but the text and stars below are still rebuilt.
        if (nickName.length() == 0) {
            layoutSellerInfo.setVisibility(View.GONE);
        } else {
            layoutSellerInfo.setVisibility(View.VISIBLE);
        }

        TextView txtView = (TextView) layoutSellerInfo.findViewById(R.id.seller_nickname);
        txtView.setText("卖家: " + nickName);

        // removeViews keeps child 0 and drops the rest, which are the stars added on an earlier
        // bind, so recycled rows do not pile up stars. For example, 4 children leads to 3 being
        // removed before starCount new stars are added.
        int childCount = layoutSellerInfo.getChildCount();
        childCount -= 1;

        RankIconHelper.RankInfo rankInfo = RankIconHelper.createRank(score, true);
        int starCount = RankIconHelper.getRankLevel(rankInfo);
        layoutSellerInfo.removeViews(1, childCount);
        for (int i = 0; i < starCount; ++i) {
            layoutSellerInfo.addView(GoodsDetailViews.createStarView(rootview.getContext(), rankInfo));
        }
    }

    protected void updateFilterState(String startDuanwei, String endDuanwei) {
        // Either bound being non-empty marks the filter active; both must be non-null.
        boolean checked = (!startDuanwei.equals("") || !endDuanwei.equals(""));
        setFilterChecked(checked);
    }

    void setFilterChecked(boolean checked) {
        TextView filterFilter = (TextView) rootView.findViewById(R.id.sort_filter);
        if (checked) {
            // The check icon and the selected state are switched together.
            filterFilter.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_gou_pre, 0, 0, 0);
        } else {
            filterFilter.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        filterFilter.setSelected(checked);
    }

    public abstract boolean hasSortFilter();

    View.OnClickListener sortClickListener = null;
    private GoodsAdapter goodsAdapter;

    class GoodsAdapter extends BaseAdapter {
        final ProductsViewFragment fragment = ProductsViewFragment.this;
        public GoodsAdapter() {
            super();
        }

        @Override
        public int getCount() {
            // The count follows currentSort, so notifyDataSetChanged after a sort switch swaps the
            // whole list.
            return ProductsViewFragment.this.getItemCount(ProductsViewFragment.this.currentSort);
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        private View createItemView() {
            return LayoutInflater.from(ProductsViewFragment.this.getActivity()).inflate(R.layout.golditem, null);
        }

        private void bindItemView(View rootView, int position) {
            // A new listener is attached on every bind so it carries the row's current position.
            rootView.setOnClickListener(new ProductsViewItemClickListener(this, position));
            // Reads from the current sort's request, then applies the shared badge before the
            // subclass's own binding.
            Product product = ProductsViewFragment.this.getItemAt(
                    ProductsViewFragment.this.dataLists[ProductsViewFragment.this.currentSort], position);
            ProductsViewFragment.bindMallRank(rootView, product);

            ProductsViewFragment.this.bindItem(rootView, product);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, so bindItemView must reset every field it touches.
            View view = convertView;
            if (view == null) {
                view = createItemView();
            }
            bindItemView(view, position);
            return view;
        }
    }
}
