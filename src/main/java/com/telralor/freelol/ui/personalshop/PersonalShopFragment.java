/*
 * Shows one seller's shop: name, avatar, game or role text and credit stars above a list of that
 * seller's goods, split into a normal section and a 代打代练 section for SaleType_DD goods.
 * ShopDataManager owns the goods; refreshList asks it to load, and the fragment, set as its
 * observer, redraws in onResult by rebuilding GoodsListAdapter from the manager. The my-role
 * toggle feeds the saved role into the manager's filter before reloading. Tapping a goods row
 * resolves its game category, loading game data or picking a server first when needed, then opens
 * GoodsDetailFragment.
 */
package com.telralor.freelol.ui.personalshop;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.freelol.CommonFragmentActivity;
import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.network.user.RoleInfo;
import com.telralor.freelol.config.GameCategory;
import com.telralor.freelol.config.GameDataManager;
import com.telralor.freelol.config.GameSettings;
import com.telralor.freelol.network.role.RoleHelper;
import com.telralor.freelol.data.sale.BaseRequest;
import com.telralor.freelol.data.sale.ClaimCallback;
import com.telralor.freelol.data.sale.GoodsListObserver;
import com.telralor.freelol.data.sale.SaleItem;
import com.telralor.freelol.data.sale.ShopDataManager;
import com.telralor.freelol.network.seller.PersonalShopInfo;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.component.ListLoadingView;
import com.telralor.freelol.ui.component.pulltorefresh.PullToRefreshBase;
import com.telralor.freelol.ui.component.pulltorefresh.PullToRefreshListView;
import com.telralor.freelol.ui.main.GoodsDetailFragment;
import com.telralor.freelol.ui.main.GoodsDetailViews;
import com.telralor.freelol.ui.main.GoodsSortViewFragment;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.freelol.ui.user.RankIconHelper;
import com.telralor.freelol.ui.user.player.GameServerSelectFgt;
import com.telralor.freelol.util.FragmentNavigator;
import com.telralor.freelol.util.ResourceUtil;

import java.util.ArrayList;
import java.util.Stack;

import org.apache.log4j.Logger;

// 个人商铺界面：显示商铺的商品列表，点击商品可查看详情
public class PersonalShopFragment extends FragmentRoot implements ClaimCallback, GoodsListObserver {
    private static final Logger LOG = Logger.getLogger(PersonalShopFragment.class);

    /**
     * 0x1001 is 4097, the request code ServerSelectResultHandler checks when the server picker
     * returns.
     */
    private static final int SELECT_SERVER_REQUEST = 0x1001;

    /**
     * Intent extra keys read from the host activity: the seller to show, and whether to hide the
     * my-role row and leave its checkbox off.
     */
    public static String SELLER_INFO_KEY = "SellerInfo";
    public static String SHOW_ALL_GOODS_KEY = "ShowAllGoods";

    View rootView;
    /**
     * Taken from the intent extra when present, otherwise whatever setSellerInfo supplied;
     * bindSellerInfo dereferences it, so one of them must provide it.
     */
    PersonalShopInfo sellerInfo;
    /**
     * Empty means no game: the role filter is not applied and the game-name text keeps its layout
     * value.
     */
    String gameTag = "";

    /**
     * Created once in initDataAndList and kept if the view is created again, so its filter and
     * loaded goods carry over.
     */
    ShopDataManager shopDataManager;
    GoodsListAdapter goodsAdapter;

    CheckBox useMyRoleCheckBox;

    /**
     * Its refreshing state decides whether refreshList also shows the loading overlay.
     */
    ListLoadingView listHelper;

    // 供同包的点击监听调用私有的 setUseMyRole
    static void updateUseMyRole(PersonalShopFragment fragment, boolean isChecked) {
        fragment.setUseMyRole(isChecked);
    }

    public PersonalShopFragment() {
        super(LOG);
    }

    public void setGameTag(String game_tag) {
        this.gameTag = game_tag;
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.personalshop_fgt, container, false);
        // The intent extra wins over a seller set earlier by setSellerInfo, but a missing extra
        // keeps that earlier one.
        PersonalShopInfo personalShopInfo = (PersonalShopInfo) getActivity().getIntent()
                .getSerializableExtra(SELLER_INFO_KEY);
        if (personalShopInfo != null) {
            this.sellerInfo = personalShopInfo;
        }
        // initViews must run first: it finds the checkbox and builds shopDataManager and
        // listHelper, all of which setUseMyRole uses.
        initViews();
        bindClickListeners();
        // Applies the checkbox's initial state, which also starts the first load of the goods
        // list.
        setUseMyRole(useMyRoleCheckBox.isChecked());
        return rootView;
    }

    @Override
    public void onStateChanged(int oldState) {
        // Rebuilds the title bar, with its refresh icon, on every state change the base class
        // reports.
        setupTitleBar();
    }

    private void setupTitleBar() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setTitle("商铺");
        titleBar.showBackButton();
        titleBar.showRightIcon(R.drawable.default_ptr_rotate, new ShopRefreshClickListener(this));
    }

    private void initViews() {
        // A missing extra reads as false, so the my-role row stays visible and the checkbox keeps
        // its layout default.
        boolean isShowAllGoods = getActivity().getIntent().getBooleanExtra(PersonalShopFragment.SHOW_ALL_GOODS_KEY,
                false);
        // 显示全部商品时隐藏“只看我的角色”入口
        if (isShowAllGoods) {
            ((LinearLayout) rootView.findViewById(R.id.show_goods_for_my_ll)).setVisibility(View.GONE);
        }

        // Must be found before bindSellerInfo, because updateGameName reads its checked state.
        useMyRoleCheckBox = (CheckBox) rootView.findViewById(R.id.use_my_role_cb);

        // 显示全部商品时不按我的角色筛选
        if (isShowAllGoods) {
            useMyRoleCheckBox.setChecked(false);
        }

        setupTitleBar();
        bindSellerInfo();

        // Builds the manager and list adapter only; no load starts here, createContentView
        // triggers it through setUseMyRole.
        initDataAndList();
    }

    private void bindClickListeners() {
        // Tapping anywhere on the my-role row flips the checkbox; the arrow opens role management
        // or login.
        rootView.findViewById(R.id.show_goods_for_my_ll).setOnClickListener(new ShowGoodsToggleListener(this));
        rootView.findViewById(R.id.item_arrow).setOnClickListener(new ManageRoleClickListener(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 259: 角色管理界面返回
        if (259 == requestCode) {
            this.refreshAfterRoleResult();
        }
    }

    private void refreshAfterRoleResult() {
        // Roles may have changed on the management screen, but only the my-role view depends on
        // them, so only then is the role re-applied, the text updated and the list reloaded.
        if (this.useMyRoleCheckBox.isChecked()) {
            this.applyServerFilter();
            this.updateGameName();
            this.refreshList(true);
        }
    }

    private void setUseMyRole(boolean isChecked) {
        // Order matters: the checkbox is set first because updateGameName reads it, and the
        // manager's filter is switched before the reload so the new load uses it.
        this.useMyRoleCheckBox.setChecked(isChecked);
        this.updateGameName();
        this.shopDataManager.setUseMyRole(isChecked);
        this.refreshList(true);
    }

    void initDataAndList() {
        // Only the first call creates and configures the manager; later calls reuse it with its
        // existing seller, game tag and observer.
        if (shopDataManager == null) {
            shopDataManager = new ShopDataManager();
            shopDataManager.setSellerInfo(this.sellerInfo);
            shopDataManager.setGameTag(gameTag);
            shopDataManager.setObserver(this);
        }

        // The role filter is re-applied on every call, even when the manager already existed.
        this.applyServerFilter();
        initListView();
    }

    protected void refreshList(boolean is_start_pull_down) {
        // 列表正在加载时不再显示加载框
        if (!listHelper.isRefreshing()) {
            this.showLoading(true, false);
        }
        // The start flag is passed through unchanged; every caller in this file passes true.
        this.loadRequest(shopDataManager, is_start_pull_down);
    }

    public void loadRequest(final BaseRequest request, boolean is_start_pull_down) {
        // Accepts any BaseRequest; this class only ever passes shopDataManager.
        request.load(is_start_pull_down);
    }

    private void applyServerFilter() {
        if (!this.gameTag.isEmpty()) {
            // Looks up the saved role for this game; when none is found the manager keeps whatever
            // role it had.
            RoleInfo.RoleDetail selectRole = RoleHelper.findRole(this.gameTag);
            if (selectRole != null) {
                shopDataManager.setRole(selectRole);
            }
        }
    }

    private void initListView() {
        PullToRefreshListView lv = (PullToRefreshListView) rootView.findViewById(R.id.golditems_lv);
        // Pull mode is DISABLED and refresh is turned off, leaving loads to the code paths that
        // call refreshList.
        listHelper = new ShopListHelper(this, lv, PullToRefreshBase.PullMode.DISABLED);
        listHelper.setRefreshEnabled(false);

        // Hidden until the first result arrives; updateListState then shows either the list or the
        // error panel.
        listHelper.setVisibility(View.INVISIBLE);

        goodsAdapter = new GoodsListAdapter();
        listHelper.setAdapter(goodsAdapter);
    }

    private void updateListState() {
        // Visibility depends only on the count: 0 goods shows the error panel, 1 or more shows the
        // list.
        int totalCount = shopDataManager.getCount();

        boolean dataLoaded = totalCount > 0;
        listHelper.setVisibility(dataLoaded ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.goods_error_info_ll).setVisibility(dataLoaded ? View.GONE : View.VISIBLE);

        // The adapter is rebuilt even when empty so its section counts drop to 0, but it is only
        // notified when there is data to show.
        goodsAdapter.reload();
        if (dataLoaded) {
            this.goodsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResult(Object tag, boolean bsuccess, String error) {
        // 没有商品时显示错误信息
        this.showLoading(false, false);
        // bsuccess and error are not read; the screen is redrawn purely from the manager's current
        // count.
        listHelper.onRefreshComplete();
        updateListState();
    }

    // 初始化个人商铺信息控件
    private void bindSellerInfo() {
        ((TextView) rootView.findViewById(R.id.seller_nickname)).setText(sellerInfo.webname);

        // An empty avatar name leaves the layout's default image; otherwise the name is resolved
        // at runtime to a drawable id.
        if (!this.sellerInfo.avatar.isEmpty()) {
            int resoureId = ResourceUtil.getResourceId(this.getActivity(), "drawable", this.sellerInfo.avatar);
            ImageView avatar = (ImageView) rootView.findViewById(R.id.avatar);
            avatar.setImageResource(resoureId);
        }

        // Both read state set up earlier: updateGameName needs the checkbox, bindCredits the
        // seller's credit.
        this.updateGameName();
        this.bindCredits();
    }

    private void updateGameName() {
        if (!this.gameTag.isEmpty()) {
            TextView gameNameView = (TextView) rootView.findViewById(R.id.seller_game);
            GameSettings gameSettings = GameDataManager.getInstance().findGame(gameTag);

            // With my-role on, shows the role text for this game; otherwise the game's label from
            // GameDataManager.
            gameNameView.setText(this.useMyRoleCheckBox.isChecked() ? RoleHelper.findRoleText(gameTag)
                    : gameSettings.label);
        }
    }

    public void bindCredits() {
        ViewGroup credits_layout = (ViewGroup) rootView.findViewById(R.id.seller_credits_container);
        int currentCount = credits_layout.getChildCount();

        // The credit string becomes a number, then a rank whose level gives how many star views to
        // draw.
        int credits = com.telralor.freelol.util.NumberUtil.parseInt(sellerInfo.credit);
        RankIconHelper.RankInfo mRinkInfo = RankIconHelper.createRank(credits, true);
        int star_count = RankIconHelper.getRankLevel(mRinkInfo);

        // Clears all existing children first, so calling bindCredits again replaces the stars
        // instead of appending more.
        credits_layout.removeViews(0, currentCount);
        for (int i = 0; i < star_count; i++) {
            credits_layout.addView(GoodsDetailViews.createStarView(rootView.getContext(), mRinkInfo));
        }
    }

    /**
     * Flattens the manager's goods into two sections, each led by a title row: normal goods first,
     * then SaleType_DD goods; a section with no goods has no title either. Example: 2 normal and 3
     * DD goods give normalSectionCount 3 and ddSectionCount 4, so 7 rows: title at 0, normal goods
     * at 1-2, DD title at 3, DD goods at 4-6.
     */
    class GoodsListAdapter extends BaseAdapter {
        private static final int TYPE_TITLE = 0;
        private static final int TYPE_ITEM = 1;

        /**
         * Snapshots rebuilt by reload; row positions map onto these lists, not onto the manager.
         */
        private ArrayList<SaleItem> normalGoods = new ArrayList<SaleItem>();
        private ArrayList<SaleItem> ddGoods = new ArrayList<SaleItem>();

        /**
         * Rows per section including its title row, 0 when the section has no goods.
         */
        int normalSectionCount = 0;
        int ddSectionCount = 0;

        public GoodsListAdapter() {
        }

        PersonalShopFragment getFragment() {
            return PersonalShopFragment.this;
        }

        public void reload() {
            normalGoods.clear();
            ddGoods.clear();

            // Splits by sale type while keeping the manager's order within each section.
            int totalCount = shopDataManager.getCount();
            for (int index = 0; index < totalCount; index++) {
                SaleItem item = shopDataManager.getGoodsAt(index);
                if (item.saleType == GameCategory.SaleType.SaleType_DD) {
                    ddGoods.add(item);
                } else {
                    normalGoods.add(item);
                }
            }
            this.ddSectionCount = ddGoods.size();
            if (this.ddSectionCount > 0) {
                this.ddSectionCount++; // 包含标题
            }
            this.normalSectionCount = normalGoods.size();
            if (this.normalSectionCount > 0) {
                this.normalSectionCount++; // 包含标题
            }
        }

        @Override
        public int getCount() {
            // Goods count plus one title per non-empty section, so 0 when there are no goods.
            return this.normalSectionCount + this.ddSectionCount;
        }

        @Override
        public Object getItem(int position) {
            return getGoodsAt(position);
        }

        @Override
        public int getViewTypeCount() {
            // Title rows and goods rows use separate layouts, so ListView recycles each kind
            // separately.
            return 2;
        }

        public boolean isHeaderPosition(int position) {
            if (this.getViewTypeCount() != 1) {
                // Position 0 is the first section's title and normalSectionCount is where the DD
                // title sits; with no normal goods normalSectionCount is 0, so both tests point at
                // position 0, the DD title.
                if (position == 0 || position == this.normalSectionCount) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public int getItemViewType(int position) {

            if (this.isHeaderPosition(position)) {
                return TYPE_TITLE;
            } else {
                return TYPE_ITEM;
            }
        }

        /**
         * Returns null for title rows, which is why only TYPE_ITEM rows are tagged and made
         * clickable.
         */
        public SaleItem getGoodsAt(int position) {
            if (this.getViewTypeCount() == 1) {
                return normalGoods.get(position);
            } else {
                if (this.isHeaderPosition(position)) {
                    return null;
                } else {
                    // A DD row at position p maps to ddGoods[p - normalSectionCount - 1]: with
                    // normalSectionCount 3, position 4 gives index 0, and with no normal goods
                    // (count 0) position 1 also gives index 0; other rows map to normalGoods[p -
                    // 1].
                    if (position > this.normalSectionCount) {
                        return ddGoods.get(position - this.normalSectionCount - 1);
                    } else {
                        return normalGoods.get(position - 1);
                    }
                }
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates without a parent; title rows also show their split divider.
         */
        private View createItemView(int position) {
            View view_ret = null;
            int type = this.getItemViewType(position);
            if (type == TYPE_ITEM) {
                view_ret = LayoutInflater.from(getActivity()).inflate(R.layout.golditem, null);
            } else {
                view_ret = LayoutInflater.from(getActivity()).inflate(R.layout.listview_title_item, null);
                View splitView = view_ret.findViewById(R.id.split);
                splitView.setVisibility(View.VISIBLE);
            }

            return view_ret;
        }

        public void bindView(View view, int position) {
            int type = this.getItemViewType(position);
            if (type == TYPE_ITEM) {
                // The position tag is what CategoryItemClickListener reads back to find the goods
                // on click.
                view.setTag(position);

                SaleItem obj = this.getGoodsAt(position);
                this.bindGoodsItem(view, obj);
                // Attached on every bind, replacing the listener left on a recycled row.
                view.setOnClickListener(new CategoryItemClickListener(this));
            } else {
                TextView tv = (TextView) view.findViewById(R.id.text);
                TextView sub_tv = (TextView) view.findViewById(R.id.sub_text);
                sub_tv.setTextColor(getResources().getColor(R.color.lightblue));

                sub_tv.setVisibility(View.GONE);
                // The title at normalSectionCount heads the DD section; the other title, at 0,
                // heads normal goods.
                if (position == normalSectionCount) {
                    tv.setText("代打代练");
                } else {
                    tv.setText("普通物品");
                    sub_tv.setText("");
                }
            }
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // ListView only hands back a recycled view of this row's type, so a non-null view
            // already has the right layout; either way it is rebound.
            if (view == null) {
                view = createItemView(position);
            }

            bindView(view, position);
            return view;
        }

        // A goods row is a golditem bound as the goods list binds it; the seller is this shop's.
        protected void bindGoodsItem(View item_view, SaleItem item) {
            ((TextView) item_view.findViewById(R.id.text)).setText(item.title);
            ((TextView) item_view.findViewById(R.id.sub_text)).setText(item.getUnitPriceText());
            // Server, compensation and safety parts are bound with the shared
            // GoodsSortViewFragment helpers.
            GoodsSortViewFragment.bindServerInfo(item_view, item, 1);
            GoodsSortViewFragment.bindCompensate(item_view, item);
            GoodsSortViewFragment.bindSafety(item_view, item);
        }

    }

    // 点击商品进入商品详情界面
    protected void onGoodsClick(SaleItem item) {
        // Looked up by the item's game code and region code.
        GameCategory category = GameDataManager.getInstance().getCategory(item.gameCode, item.regionCode);
        if (category != null) {
            this.openGoodsDetail(category, item);
        } else {
            // 游戏数据还没下载时先下载，完成后再打开详情
            this.showLoading(true, false);
            // GoodsRegionCallback hides the loading overlay and repeats this lookup once the
            // game's data arrives.
            GameDataManager.getInstance().load(item.gameCode, new GoodsRegionCallback(this, item));
        }
    }

    private boolean hasSpecificRegion(RoleInfo.RoleDetail role) {
        // A null role, an empty region and the 全部 region all count as no specific region.
        if (role == null || role.region.equals("") || role.region.equals("全部")) {
            return false;
        }
        return true;
    }

    protected void openGoodsDetail(GameCategory category, SaleItem item) {
        // 需要区分大区而还没设置大区时，先进入设置大区界面
        if (category != null) {
            // The server picker is needed only when the game has no default role, the category's
            // difference_region param is "1" (default "0"), and the role obtained for the game has
            // no specific region.
            if (GameApp.getDeviceManager(null).findDefaultRole(item.gameCode, (Integer) null) == null
                    && category.getParam("difference_region", "0").equals("1")) {
                if (!this.hasSpecificRegion(GameApp.getDeviceManager(null).getOrCreateRole(item.gameCode, false))) {
                    Intent intent = CommonFragmentActivity.createIntent(getActivity(), GameServerSelectFgt.class.getName());
                    intent.putExtra(GameServerSelectFgt.GAME_TAG_KEY, item.gameCode);
                    // The listener reopens this same item once the picker returns RESULT_OK under
                    // SELECT_SERVER_REQUEST.
                    this.setResultListener(new ServerSelectResultHandler(this, category, item));
                    this.startActivityForResult(intent, SELECT_SERVER_REQUEST);
                    return;
                }
            }
            if (item.saleType == GameCategory.SaleType.SaleType_DD) {
            }
            // Otherwise the detail screen opens with this fragment set as its result callback.
            GoodsDetailFragment fragment = new GoodsDetailFragment();
            fragment.setGoods(item, item.kind);
            fragment.setResultCallback(this);
            FragmentNavigator.switchFragment(this, fragment, 0, false);
        }
    }

    @Override
    public void onEvent(Class<?> resultType) {
        // Any event delivered here reloads the goods list.
        this.refreshList(true);
    }

    /**
     * Used by RecommendShopFragment before the view exists; an intent extra, if present, overrides
     * it in createContentView.
     */
    public void setSellerInfo(PersonalShopInfo sellerInfo) {
        this.sellerInfo = sellerInfo;
    }

    /**
     * Shows the category path from the top group down to the item's own category, or hides the
     * container when category is null.
     */
    private void bindCategoryInfo(View view, SaleItem item, GameCategory category) {
        View container = view.findViewById(R.id.category_info_container);
        GameDataManager mgr = GameDataManager.getInstance();
        if (category != null) {
            Stack<String> title_stack = new Stack<String>();
            // Walks up through groupTitle, pushing each title, until a category has no groupTitle
            // or the parent lookup returns null.
            while (category != null) {
                title_stack.push(category.title);
                if (category.groupTitle == null || category.groupTitle.equals("")) {
                    break;
                }
                category = mgr.getCategory(item.gameCode, category.groupTitle);
            }

            String categoryInfo = "";
            int index = 0;
            int stackSize = title_stack.size();
            // Popping reverses the walk so the top group comes first: titles pushed as Skins then
            // Heroes print as Heroes/Skins.
            for (index = 0; index < stackSize; index++) {
                String title = title_stack.pop();
                if (index > 0) {
                    categoryInfo += "/";
                }
                categoryInfo += title;
            }

            TextView info = (TextView) view.findViewById(R.id.category_info);
            info.setText("类别: " + categoryInfo);
            container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
        }
    }
}
