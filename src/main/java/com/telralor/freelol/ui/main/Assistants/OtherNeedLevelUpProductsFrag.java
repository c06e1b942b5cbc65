/*
 * Lists open help-to-rank-up requests and opens the detail screen for a tapped one. The title bar
 * gets a refresh icon, and two sort options come from parallel title and key arrays. Each load
 * passes the selected rank filter and the saved search-mode server, rank and region to a
 * LevelUpListRequest. bindProductView fills a list row from a Product.BuyProduct, and onBindItem
 * starts the detail fragment with that product's number.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telralor.freelol.CommonFragmentActivity;
import com.telralor.freelol.R;
import com.telralor.freelol.d.assistant.LevelUpListRequest;
import com.telralor.freelol.d.assistant.Product;
import com.telralor.freelol.gamedata.GameDataSetter;
import com.telralor.freelol.data.sale.BaseRequest;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.main.GameInfoPanel;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.freelol.ui.user.player.GameServerSelectFgt;
import com.telralor.freelol.util.NumberUtil;

public class OtherNeedLevelUpProductsFrag extends ProductsViewFragment implements GameDataSetter {
    /**
     * sortTitles and sortKeys are parallel: index 1 shows the finish-time title and sends
     * "finish_time". getSortCount counts the titles, so both arrays must keep the same length.
     */
    private final String[] sortTitles = { "默认", "完成时间" };
    private final String[] sortKeys = { "default", "finish_time" };
    /**
     * Holds the current rank filter id; it starts empty and changes only in updateFilterState.
     */
    String filterRank = "";

    @Override
    public void onPrepareViews() {
        TitleBar titleBar = new TitleBar(getActivity(), rootView);
        titleBar.setTitle("帮人上分");
        titleBar.showBackButton();
        titleBar.showRightIcon(R.drawable.default_ptr_rotate, new OtherNeedLevelUpRefreshListener(this));
    }

    @Override
    protected GameInfoPanel createListAdapter(FragmentRoot fragment, View rootView) {
        return new GameInfoPanel(GameServerSelectFgt.MODE_SEARCH, this, this.rootView);
    }

    @Override
    public Object getArgument(String type) {
        // This fragment provides itself only for the "IGameDataSetter" key; any other key gives
        // null.
        if (!type.equals("IGameDataSetter")) {
            return null;
        }
        return this;
    }

    @Override
    public int getSortCount() {
        return this.sortTitles.length;
    }

    @Override
    public String getSortLabel(int index) {
        return this.sortTitles[index];
    }

    @Override
    public boolean hasSortFilter() {
        return true;
    }

    @Override
    public BaseRequest createDataList(Context applicationContext, int sortId) {
        return new LevelUpListRequest(this.sortKeys[sortId]);
    }

    @Override
    public void refreshDataList(BaseRequest request, boolean clearPreResult) {
        LevelUpListRequest levelUpReq = (LevelUpListRequest)request;
        // The rank filter is added first, and then the server, region and starting rank come from
        // the selection saved for search mode.
        levelUpReq.addFilter("filter_duanwei", this.filterRank, "");
        GameServerSelectFgt.SelectedServer server = GameServerSelectFgt.loadSavedServer(GameServerSelectFgt.MODE_SEARCH);
        levelUpReq.setStartDuanwei(server.rankName);
        levelUpReq.setServer(server.serverName);
        levelUpReq.setRegion(server.regionName);
        levelUpReq.load(clearPreResult);
    }

    @Override
    protected void bindItem(View convertView, Product itemData) {
        OtherNeedLevelUpProductsFrag.bindProductView(convertView, itemData, 1);
    }

    public static void bindProductView(View view, Product data, int dataSource) {
        Product.BuyProduct product = (Product.BuyProduct)data;
        // The cast comes first, so a null item simply leaves the row unchanged.
        if ( product == null) return;
        TextView t = (TextView)view.findViewById(R.id.sold_title);
        t.setText(product.getSubtitle());
        t = (TextView)view.findViewById(R.id.sold_sub_title);
        t.setText("");
        t = (TextView)view.findViewById(R.id.finish_time);
        int finishTime = NumberUtil.parseInt(product.finishTime);
        // Hours are turned into whole days by truncating division: 72 shows "3天", and anything
        // under 24 shows the "less than one day" text.
        finishTime = finishTime / 24;
        String finishTimeTxt = finishTime > 0 ? finishTime + "天" : "小于1天";
        t.setText("完成时间: " + finishTimeTxt);
        t = (TextView)view.findViewById(R.id.sold_qty_tv);
        t.setText(String.format("%d人曾经申请", product.maxQtyPerDay));
        t = (TextView)view.findViewById(R.id.sold_additionalInfo);
        // bfType -1 shows both types; 0 means not a make-up; any other value means a make-up.
        if ( product.bfType == -1) {
            t.setText("非补分/补分");
        } else if (product.bfType == 0) {
            t.setText("补分类型: 非补分");
        } else {
            t.setText("补分类型: 补分");
        }

        t = (TextView)view.findViewById(R.id.seller_nickname);
        t.setText(product.nickname);

        t = (TextView)view.findViewById(R.id.sale_price);
        // The points source follows the same bfType rule as the detail screen's updatePrice.
        if (product.bfType == 0) {
            t.setText("+" + product.bfPurchaseCredit+"荣誉点");
        } else {
            t.setText("+" + product.maxAuthDuanwei+"荣誉点");
        }
        bindServerInfo(view, product, 1);
    }

    @Override
    public boolean isGameSupported(String game)
    {
        return true;
    }

    @Override
    protected void updateFilterState(String id, String txt) {
       // Picking the filter that is already active does nothing; a new id replaces the old one and
       // reloads the current sort with earlier results cleared.
       if (id.equals(this.filterRank)) {
           return;
       }
       this.filterRank = id;
       this.loadCurrentSort(true);
    }

    @Override
    protected void onBindItem(Product product) {
        Intent intent = CommonFragmentActivity.createIntent(this.getActivity(), OtherNeedLevelUpGoodsDetailFrag.class.getName());
        // The detail fragment reads this extra from its activity intent in createContentView.
        intent.putExtra(OtherNeedLevelUpGoodsDetailFrag.productNoExtraKey, product.productNo);
        startActivity(intent);
    }
}
