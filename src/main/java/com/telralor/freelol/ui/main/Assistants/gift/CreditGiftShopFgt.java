/*
 * A tab page that lists credit-shop gifts in a two-column grid and starts their exchange. On first
 * show, or when the empty-state view fires its refresh event, loadGifts asks CreditGiftManager for
 * the list. CreditGiftShopLoadCallback receives the reply, and showGifts switches between the grid
 * and the empty-state view. exchangeGift either sends a logged-out user to login or opens
 * ExchangeGiftFragment with a Gift copied from the chosen CreditGift.
 */
package com.telralor.freelol.ui.main.Assistants.gift;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.d.assistant.CreditGiftManager;
import com.telralor.freelol.d.assistant.CreditGiftManager.CreditGift;
import com.telralor.freelol.d.assistant.Gift;
import com.telralor.freelol.network.user.PlayerInfo;
import com.telralor.freelol.roots.TabViewBase;
import com.telralor.freelol.ui.common.view.LoadingImageView;
import com.telralor.freelol.ui.common.view.NodataView;
import com.telralor.freelol.ui.login.LoginActivity;
import com.telralor.freelol.util.FragmentNavigator;
import com.telralor.freelol.util.NumberUtil;
import com.telralor.game.chongnengbase.ToastUtil;

import java.util.ArrayList;

/**
 * 荣誉商城->兑换
 */
public class CreditGiftShopFgt extends TabViewBase.TabPage {

    View rootView;
    /**
     * Backing list for ShopGiftAdapter; each showGifts call replaces it, and it may be null.
     */
    ArrayList<CreditGift> gifts;
    NodataView nodataView;

    /**
     * loadGifts sends a request only while this is false; reload clears it first.
     */
    boolean loading = false;
    boolean requested = false;

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.common_gridview, null);

        rootView.findViewById(R.id.titlebar_id_ll).setVisibility(View.GONE);
        nodataView = (NodataView) rootView.findViewById(R.id.goods_error_info_ll);
        nodataView.setText("暂时没有可以兑换的礼品");

        bindRefresh();
        return rootView;
    }

    /**
     * Clearing the guard before loading means a refresh always sends a new request.
     */
    final void reload() {
        loading = false;
        loadGifts();
    }

    private void bindRefresh() {
        nodataView.setRefreshEvent(new CreditGiftShopNodataCallback(this));
    }

    @Override
    public void onFirstShow() {
        loadGifts();
    }

    @Override
    public View getContentView() {
        return rootView;
    }

    @Override
    public void refresh() {
    }

    @Override
    public void onStateChanged(int newState) {

    }

    private void loadGifts() {
        if (!loading) {
            // When the empty-state view is already showing its own refresh indicator, the
            // full-page loading overlay is skipped, so only that indicator shows.
            if (!nodataView.isRefreshing()) {
                showLoading(true, false);
            }
            requested = true;
            CreditGiftManager.getInstance().requestGiftList(new CreditGiftShopLoadCallback(this));
        }
    }

    /**
     * Visibility depends only on the list size. A null or empty list gives a count of 0, which
     * hides the grid and shows the empty-state view. The refresh indicator is stopped in every
     * case.
     */
    void showGifts(boolean success, ArrayList<CreditGift> gifts) {
        this.gifts = gifts;
        int giftCount = gifts == null ? 0 : gifts.size();

        rootView.findViewById(R.id.gridview).setVisibility(giftCount != 0 ? View.VISIBLE : View.GONE);
        nodataView.setVisibility(giftCount == 0 ? View.VISIBLE : View.GONE);
        nodataView.stopRefresh();

        if (giftCount != 0) {
            // Each non-empty load sets a new adapter; it reads the gifts field directly, so the
            // grid shows the list just stored.
            ShopGiftAdapter adapter = new ShopGiftAdapter();
            GridView gridView = (GridView) rootView.findViewById(R.id.gridview);
            gridView.setNumColumns(2);
            gridView.setAdapter(adapter);
        }
    }

    void exchangeGift(CreditGift creditGift) {
        // When logged out, the owner gets a result listener holding this gift, and login is then
        // started with the owner.
        if (!GameApp.getSettingsManager(null).isLoggedIn()) {
            this.owner.setResultListener(new CreditGiftShopResultListener(this, creditGift));
            LoginActivity.startLogin(this.owner.getActivity(), this.owner);
        } else {
            PlayerInfo player = GameApp.getDeviceManager(null).getPlayerInfo();
            // Compares the player's rank weight with the gift's price parsed as an int. For
            // example, a weight of 80 against a price of "100" stops here with a toast, and the
            // form does not open.
            if (player.getRankWeight() < NumberUtil.parseInt(creditGift.needHonorCredit)) {
                ToastUtil.showToast(this.owner.getActivity(), "");
                return;
            }

            Gift gift = new Gift();
            gift.giftId = creditGift.giftId;
            gift.title = creditGift.title;
            gift.imageUrl = creditGift.imageUrl;
            gift.isVirtual = creditGift.virtual;
            gift.honorCredit = NumberUtil.parseInt(creditGift.needHonorCredit);

            ExchangeGiftFragment finalView = new ExchangeGiftFragment();
            finalView.setGift(gift);
            FragmentNavigator.goToFragment(this.owner, finalView, 0, false);
        }
    }

    /**
     * Grid adapter over the enclosing fragment's gifts list; a position past the end of the list
     * yields null and its item is left unbound.
     */
    public class ShopGiftAdapter extends BaseAdapter {
        final CreditGiftShopFgt fragment = CreditGiftShopFgt.this;
        private Context context;
        View.OnClickListener clickListener;

        public Object getItem(int position) {
            return getGift(position);
        }

        public int getCount() {
            return gifts == null ? 0 : gifts.size();
        }

        public CreditGift getGift(int index) {
            return (gifts != null && index < gifts.size()) ? gifts.get(index) : null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewGroup itemView;

            // A recycled item view is reused and rebound; otherwise a new gift_item view is
            // inflated with the owner's activity.
            if (convertView == null) {
                itemView = (ViewGroup) LayoutInflater.from(owner.getActivity()).inflate(R.layout.gift_item, null);
            } else {
                itemView = (ViewGroup) convertView;
            }

            bindItem(itemView, position);

            return itemView;
        }

        /**
         * One listener is created lazily and shared by every exchange button, and each button
         * carries its own gift as its tag.
         */
        View.OnClickListener getClickListener() {
            if (clickListener == null) {
                clickListener = new CreditGiftShopItemClickListener(this);
            }

            return clickListener;
        }

        private void bindItem(View convertView, int position) {
            CreditGift gift = getGift(position);
            if (gift == null) {
                return;
            }

            // pic
            LoadingImageView pic = (LoadingImageView) convertView.findViewById(R.id.pic_view);
            pic.loadImage(gift.imageUrl, true);
            // The tag carries this position's gift; a new detail listener is attached on every
            // bind.
            pic.setTag(gift);
            pic.setOnClickListener(new CreditGiftShopItemDetailClickListener(this));

            // title
            TextView label = (TextView) convertView.findViewById(R.id.gift_title);
            label.setText(gift.title);

            // price
            label = (TextView) convertView.findViewById(R.id.honor_credit);
            // Concatenating with an empty string turns needHonorCredit into display text.
            label.setText("" + gift.needHonorCredit);

            // exchange button
            TextView btn_exchange = (TextView) convertView.findViewById(R.id.exchange_btn);
            btn_exchange.setTag(gift);
            btn_exchange.setOnClickListener(getClickListener());
        }
    }
}
