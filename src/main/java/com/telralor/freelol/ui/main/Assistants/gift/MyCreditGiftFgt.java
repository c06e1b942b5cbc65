/*
 * A tab page that loads gifts from CreditGiftManager and shows them in a grid, using the same load
 * flow as the shop tab. onFirstShow, or the empty-state view's refresh event, calls loadGifts.
 * MyCreditGiftLoadCallback passes the list to showGifts, which switches between the grid and the
 * empty-state view. exchangeGift posts only the gift id to the exchange API and hands the reply to
 * MyCreditGiftExchangeCallback.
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

import com.telralor.freelol.R;
import com.telralor.freelol.d.assistant.CreditGiftManager;
import com.telralor.freelol.d.assistant.CreditGiftManager.CreditGift;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.network.HttpRequest;
import com.telralor.freelol.roots.TabViewBase;
import com.telralor.freelol.ui.common.view.LoadingImageView;
import com.telralor.freelol.ui.common.view.NodataView;

import java.util.ArrayList;

/**
 * 我的礼品
 */
public class MyCreditGiftFgt extends TabViewBase.TabPage {

    View rootView;
    /**
     * Backing list for MyGiftAdapter; each showGifts call replaces it, and it may be null.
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
        nodataView.setRefreshEvent(new MyCreditGiftNodataCallback(this));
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
            // The loading overlay is skipped while the empty-state view shows its own refresh
            // indicator.
            if (!nodataView.isRefreshing()) {
                showLoading(true, false);
            }
            requested = true;
            CreditGiftManager.getInstance().requestGiftList(new MyCreditGiftLoadCallback(this));
        }
    }

    /**
     * Visibility depends only on the list size. A null or empty list gives 0, which hides the grid
     * and shows the empty-state view. The refresh indicator is stopped in every case.
     */
    void showGifts(boolean success, ArrayList<CreditGift> gifts) {
        this.gifts = gifts;
        int giftCount = gifts == null ? 0 : gifts.size();

        rootView.findViewById(R.id.gridview).setVisibility(giftCount != 0 ? View.VISIBLE : View.GONE);
        nodataView.setVisibility(giftCount == 0 ? View.VISIBLE : View.GONE);
        nodataView.stopRefresh();

        if (giftCount != 0) {
            MyGiftAdapter adapter = new MyGiftAdapter();
            GridView gridView = (GridView) rootView.findViewById(R.id.gridview);
            gridView.setAdapter(adapter);
            gridView.setAdapter(adapter);
        }
    }

    /**
     * Unlike the shop tab, this method runs no login or credit check. It shows the loading
     * overlay, then posts only gift_id to the same endpoint the exchange form uses.
     */
    void exchangeGift(CreditGift creditGift) {
        // 提交
        this.showLoading(true, false);
        final String SUBMIT_API_URL = "/mall/index.php/freelol/exchange_gift";
        final String url = ApiClient.apiHttpsBase + SUBMIT_API_URL;
        final HttpRequest request = new HttpRequest(url, true, 1);
        request.addParam("gift_id", creditGift.giftId);

        request.setListener(new MyCreditGiftExchangeCallback(this));
        request.send();
    }

    /**
     * Grid adapter over the enclosing fragment's gifts list; a position past the end yields null
     * and its item is left unbound.
     */
    public class MyGiftAdapter extends BaseAdapter {
        final MyCreditGiftFgt fragment = MyCreditGiftFgt.this;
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
                clickListener = new MyCreditGiftItemClickListener(this);
            }

            return clickListener;
        }

        /**
         * Unlike the shop grid, the picture here gets no tag or click listener; only the exchange
         * button carries the gift.
         */
        private void bindItem(View convertView, int position) {
            CreditGift gift = getGift(position);
            if (gift == null) {
                return;
            }

            // pic
            LoadingImageView pic = (LoadingImageView) convertView.findViewById(R.id.pic_view);
            pic.loadImage(gift.imageUrl, true);
            pic = (LoadingImageView)convertView.findViewById(R.id.pic_view);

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
