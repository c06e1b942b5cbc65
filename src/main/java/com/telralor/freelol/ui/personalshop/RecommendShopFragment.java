/*
 * Shows recommended shops for a game and sale type as a grid and opens the tapped seller's
 * PersonalShopFragment. createContentView reads the game and sale type from the intent, then
 * loadRecommendData asks SellerList for shops through RecommendDataCallback, which hides the
 * loading overlay and hands the list to showRecommendList. The title-bar refresh icon repeats the
 * same load through reload.
 */
package com.telralor.freelol.ui.personalshop;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.telralor.freelol.R;
import com.telralor.freelol.config.GameCategory;
import com.telralor.freelol.network.seller.PersonalShopInfo;
import com.telralor.freelol.network.seller.SellerList;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.grid.GridAdapter;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.freelol.util.FragmentNavigator;

import java.util.ArrayList;

public class RecommendShopFragment extends FragmentRoot {
    View rootView;

    /**
     * Intent extra keys: the game name and the integer sale-type code.
     */
    public final static String GAME_KEY = "game";
    public final static String AUCTION_TYPE_KEY = "auctionType";

    String gameName;
    GameCategory.SaleType auctionType;

    // 供同包的点击监听调用私有的 openShop
    static void showShop(RecommendShopFragment fragment, PersonalShopInfo info) {
        fragment.openShop(info);
    }

    // 供同包的数据回调调用私有的 showRecommendList
    static void deliverRecommendList(RecommendShopFragment fragment, boolean bsuccess,
            ArrayList<PersonalShopInfo> shops) {
        fragment.showRecommendList(bsuccess, shops);
    }

    public void setGameName(String key) {
        this.gameName = key;
    }

    public void setAuctionType(GameCategory.SaleType auctionType) {
        this.auctionType = auctionType;
    }

    /**
     * Last list delivered, null when the callback passed none.
     */
    ArrayList<PersonalShopInfo> recommendShops;

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.recommendshop_fgt, null);
        Intent intent = this.getActivity().getIntent();
        this.setGameName(intent.getStringExtra(GAME_KEY));
        // A missing sale-type extra reads as code 0.
        this.setAuctionType(GameCategory.SaleType.fromCode(intent.getIntExtra(AUCTION_TYPE_KEY, 0)));
        setupTitleBar();
        this.initPaging();
        this.initFilters();
        loadRecommendData();
        return this.rootView;
    }

    private void setupTitleBar() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setTitle("推荐商铺");
        titleBar.showBackButton();
        titleBar.showRightIcon(R.drawable.default_ptr_rotate, new RecommendReloadClickListener(this));
    }

    final void reload() {
        this.loadRecommendData();
    }


    private void initFilters() {
    }


    private void initPaging() {
    }

    @Override
    public void onStateChanged(int oldState) {
        setupTitleBar();
    }

    private void loadRecommendData() {
        // The overlay stays up until RecommendDataCallback hides it.
        this.showLoading(true, false);

        SellerList.getInstance().loadRecommended(gameName, auctionType, new RecommendDataCallback(this));
    }

    private void showRecommendList(boolean bsuccess, ArrayList<PersonalShopInfo> shops) {
        recommendShops = shops;

        // A null list and an empty one both count as 0: the grid is hidden and the error panel
        // shown.
        int count = shops == null ? 0 : shops.size();
        rootView.findViewById(R.id.gridview).setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.data_error_info_ll).setVisibility(count == 0 ? View.VISIBLE : View.GONE);

        if (count != 0) {
            ArrayList<GridAdapter.GridItem> gridItems = new ArrayList<GridAdapter.GridItem>();
            for (int index = 0; index < shops.size(); index++) {
                PersonalShopInfo shop = shops.get(index);
                GridAdapter.GridItem item = new GridAdapter.GridItem();
                item.title = shop.webname;
                // Every shop gets the same image name and carries its PersonalShopInfo as the item
                // tag, which is how a tapped cell leads back to its shop.
                item.imageName = "personal_shop";
                item.setTag(shop);
                gridItems.add(item);
            }

            GridAdapter adapter = new GridAdapter(getActivity(), gridItems);
            GridView gv = (GridView) rootView.findViewById(R.id.gridview);
            gv.setAdapter(adapter);
            // The listener receives the adapter so it can reach the tapped item and its shop.
            gv.setOnItemClickListener(new RecommendShopItemClickListener(this, adapter));
            gv.setAdapter(adapter);
        }
    }

    private void openShop(PersonalShopInfo info) {
        PersonalShopFragment fragment = new PersonalShopFragment();
        // The shop screen uses this screen's game name as its game tag, which drives its role
        // filter and game text.
        fragment.setGameTag(gameName);
        fragment.setSellerInfo(info);
        FragmentNavigator.goToFragment(this, fragment, 0, false);
    }

}
