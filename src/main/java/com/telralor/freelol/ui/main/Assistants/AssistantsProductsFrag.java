/*
 * Lists players' offers to help others level up, with two sort tabs, and opens an offer's detail
 * screen when a row is chosen. The base list class asks this fragment for the sort tabs, builds a
 * ProductListRequest per tab with createDataList, and before each load refreshDataList adds the
 * server, region and rank saved under MODE_MY_SERVER. Each row is filled by the static
 * bindOrderItem. Detail and publish screens are started for a result, and an OK result from either
 * reloads the current sort; the login check runs before the publish or list screens are opened.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telralor.freelol.CommonFragmentActivity;
import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.d.assistant.Product;
import com.telralor.freelol.d.assistant.Product.SellProduct;
import com.telralor.freelol.d.assistant.ProductListRequest;
import com.telralor.freelol.data.sale.BaseRequest;
import com.telralor.freelol.gamedata.GameDataSetter;
import com.telralor.freelol.ui.login.LoginActivity;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.freelol.ui.main.Assistants.Task.LolTaskTabViewFragment;
import com.telralor.freelol.ui.user.player.GameServerSelectFgt;

public class AssistantsProductsFrag extends ProductsViewFragment implements GameDataSetter {
    /**
     * The two request codes let onActivityResult tell a return from an offer's detail screen apart
     * from a return from the publish screen.
     */
    private static final int REQUEST_GOODS_DETAIL = 0x1001;
    private static final int REQUEST_PUBLISH = 0x1002;

    /**
     * sortTitles and sortKeys are parallel arrays: tab 1 shows "完成时间" and loads with the key
     * "finish_time". getSortCount uses the titles' length, so both arrays must keep the same size.
     */
    private final String[] sortTitles = {"默认", "完成时间"};
    private final String[] sortKeys = {"default", "finish_time"};
    /**
     * Starts empty; updateFilterState reloads only when the keyword differs from this.
     */
    String lastKeyword = "";

    @Override
    public void onPrepareViews() {
        TitleBar titleBar = new TitleBar(getActivity(), rootView);
        titleBar.setTitle("LOL免费上分");
        titleBar.showBackButton();

        titleBar.showRightIcon(R.drawable.default_ptr_rotate, new ProductsLoadClickListener(this));
    }

    /**
     * Opens LolTaskTabViewFragment in a new CommonFragmentActivity.
     */
    private void initListAdapter(){
        CommonFragmentActivity.start(getActivity(), LolTaskTabViewFragment.class.getName());
    }

    /**
     * When the user is not logged in, a result listener is registered before login starts so the
     * list can be opened after login; otherwise MyLevelUpListFragment opens directly.
     */
    private void initSortViews() {
        if (!GameApp.getSettingsManager(getActivity()).isLoggedIn()) {
            ProductsRefreshResultListener listener = new ProductsRefreshResultListener(this);
            setResultListener(listener);
            LoginActivity.startLogin(getActivity(), this);
        }
        else {
            initListView();
        }
    }

    final void initListView() {
        CommonFragmentActivity.start(getActivity(), MyLevelUpListFragment.class.getName());
    }

    /**
     * Same login check, but a logged-in user goes to PublishHelpOtherFrag under REQUEST_PUBLISH,
     * whose OK result reloads this list.
     */
    private void getCurrentSort(){
        if (!GameApp.getSettingsManager(getActivity()).isLoggedIn()) {
            ProductsPublishResultListener listener = new ProductsPublishResultListener(this);
            setResultListener(listener);
            LoginActivity.startLogin(getActivity(), this);
        } else {
            CommonFragmentActivity.startFragmentForResult(getActivity(), this, REQUEST_PUBLISH, PublishHelpOtherFrag.class.getName(), null);
        }
    }

    @Override
    public Object getArgument(String strInterfaceName) {
        if (!strInterfaceName.equals("IGameDataSetter"))
        {
            return null;
        }
        return this;
    }

    @Override
    public int getSortCount() {
        return this.sortTitles.length;
    }

    @Override
    public String getSortLabel(int idx) {
        return sortTitles[idx];
    }

    @Override
    public boolean hasSortFilter() {
        return false;
    }

    @Override
    public BaseRequest createDataList(Context context, int dataType) {
        return new ProductListRequest(sortKeys[dataType]);
    }

    @Override
    public void refreshDataList(BaseRequest request, boolean isCreate) {
        ProductListRequest  requestLarge = (ProductListRequest)request;
        GameServerSelectFgt.SelectedServer server = GameServerSelectFgt.loadSavedServer(GameServerSelectFgt.MODE_MY_SERVER);
        requestLarge.setServer(server.serverName);
        requestLarge.setRegion(server.regionName);
        requestLarge.setStartDuanwei(server.rankName);
        requestLarge.load(isCreate);
    }

    @Override
    protected void bindItem(View item, Product aProduct) {
        bindOrderItem(item, aProduct, 1);
    }

    /**
     * A null product returns without touching the row's views. The price line depends on bfType:
     * -1 shows purchaseCredit marked "非补分", 0 shows purchaseCredit alone, and any other value,
     * such as 1, shows bfPurchaseCredit with the "仅限补分" label.
     */
    public static void bindOrderItem(View item, Product aProduct, int sellTotalCount) {
        SellProduct  sellProduct = (SellProduct)aProduct;
        if (sellProduct == null) {
            return;
        }

        TextView titleTv = (TextView) item.findViewById(R.id.sold_title);
        titleTv.setText(sellProduct.getSubtitle());

        TextView stateTv = (TextView) item.findViewById(R.id.sold_sub_title);

        TextView duanweiTv = (TextView) item.findViewById(R.id.seller_nickname);
        duanweiTv.setText(sellProduct.nickname);

        duanweiTv = (TextView) item.findViewById(R.id.seller_duanwei);
        duanweiTv.setText("[" + sellProduct.maxAuthDuanwei + "]");

        TextView finish_time_tv = (TextView) item.findViewById(R.id.finish_time);
        finish_time_tv.setText("完成时间: ");
        finish_time_tv.setText("完成时间: " + Product.formatDuration(sellProduct.bfType, sellProduct.finishTime, sellProduct.bfFinishTime));

        TextView qtyTv = (TextView) item.findViewById(R.id.sold_qty_tv);
        qtyTv.setText("已帮助" + sellProduct.sellerOrderSuccess + "个玩家");

        TextView salePrice = (TextView) item.findViewById(R.id.sale_price);
        TextView additionalInfo = (TextView) item.findViewById(R.id.sold_additionalInfo);

        if (sellProduct.bfType == -1) {
            additionalInfo.setText("非补分/补分");
            salePrice.setText("能量值: " + sellProduct.purchaseCredit + "(" + "非补分" + ")");
        } else if (sellProduct.bfType == 0) {
            additionalInfo.setText("仅限非补分");
            salePrice.setText("能量值:" + sellProduct.purchaseCredit);
        } else {
            additionalInfo.setText("仅限补分");
            salePrice.setText("能量值" + sellProduct.bfPurchaseCredit);
        }

        bindServerInfo(item, sellProduct, 0);
    }

    @Override
    public boolean isGameSupported(String strGame) {
        return true;
    }

    @Override
    protected void updateFilterState(String strKeyword, String strSelectableInfo) {
        if (!strKeyword.equals(lastKeyword))
        {
            lastKeyword = strKeyword;
            loadCurrentSort(true);
        }
    }

    @Override
    protected void onBindItem(Product item) {
        SellProduct product = (SellProduct) item;

        Intent intent = CommonFragmentActivity.createIntent(getActivity(), AssistantGoodsDetailFrag.class.getName());
        intent.putExtra("Key_ProductNo", product.productNo);
        intent.putExtra("Key_PID", product.productId);
        GameServerSelectFgt.loadSavedServer(GameServerSelectFgt.MODE_MY_SERVER);

        startActivityForResult(intent, REQUEST_GOODS_DETAIL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_GOODS_DETAIL) {
            // 从商品详情页返回
            if (resultCode == Activity.RESULT_OK) {
                loadCurrentSort(true);
            }
        } else if (requestCode == REQUEST_PUBLISH) {
            // 从发布页返回
            if (resultCode == Activity.RESULT_OK) {
                loadCurrentSort(true);
            }
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
