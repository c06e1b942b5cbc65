/*
 * Shows the user's gifts from a GiftListRequest in a pull-to-refresh list. On first show it sets
 * the empty-state text and builds the list and adapter once. It then starts one load, guarded by
 * the loading flag, and later reloads reuse the same request. The request reports back through
 * onResult, which ends any refresh animation and switches between the list and the error panel by
 * item count. onEvent clears the loading flag so the next state change can reload.
 */
package com.telralor.freelol.ui.main.Assistants.gift;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.freelol.R;
import com.telralor.freelol.data.sale.ClaimCallback;
import com.telralor.freelol.data.sale.GoodsListObserver;
import com.telralor.freelol.d.assistant.Gift;
import com.telralor.freelol.d.assistant.GiftListRequest;
import com.telralor.freelol.roots.TabViewBase;
import com.telralor.freelol.ui.common.view.LoadingImageView;
import com.telralor.freelol.ui.component.ListLoadingView;
import com.telralor.freelol.ui.component.pulltorefresh.PullToRefreshListView;

public class MyGiftsView extends TabViewBase.TabPage implements ClaimCallback, GoodsListObserver {

    /**
     * Inflated in createContentView; every view lookup in this class goes through it.
     */
    View rootView = null;

    /**
     * Created once by initList; a non-null value means the list is already built.
     */
    ListLoadingView pullRefresh = null;

    GiftListAdapter adapter = null;

    /**
     * Replaced by each loadGifts call and null until the first one; the adapter treats null as
     * zero rows.
     */
    GiftListRequest giftModel     = null;
    private View.OnClickListener clickListener;
    /**
     * Passed to the request as its state and reset to -1 each time the content view is created.
     */
    int category = -1;

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.my_discountcard_listview, container, false);

        category = -1;
        prepare();
        return rootView;
    }

    private void prepare() {
    }

    @Override
    public void onStateChanged(int state) {
        prepare();

        // Reloads only when no load is marked as running. reload needs pullRefresh and giftModel,
        // which initList and loadGifts create.
        if (loading == false) {
            loading = true;
            reload();
        }
    }

    @Override
    public void onFirstShow() {
        TextView noneView = (TextView) rootView.findViewById(R.id.error_info);
        noneView.setText("\u60a8\u5f53\u524d\u8fd8\u6ca1\u6709\u793c\u54c1\u54e6!");
        // initList must run before loadIfNeeded, because refresh reads pullRefresh.
        initList();
        loadIfNeeded();
    }

    @Override
    public View getContentView() {
        return rootView;
    }

    @Override
    public void refresh() {
    }

    void initList() {
        // Makes repeated calls harmless, so the list and adapter are built only once.
        if (pullRefresh != null) {
            return;
        }

        PullToRefreshListView listView = (PullToRefreshListView) rootView.findViewById(R.id.discount_card_lv);
        pullRefresh = new GiftPullRefreshListener(this, listView);
        // Keeps the list hidden until onResult decides between the list and the error panel.
        pullRefresh.setVisibility(View.INVISIBLE);
        pullRefresh.setLoadMoreEnabled(false);
        adapter = new GiftListAdapter();
        pullRefresh.setAdapter(adapter);
    }

    void loadGifts() {
        giftModel = new GiftListRequest();
        giftModel.setObserver(this);
        giftModel.setState(category);

        refresh(true);
    }

    void refresh(boolean anim) {
        // When a pull is already animating, the full-screen loading indicator is skipped so only
        // one indicator shows.
        if (!pullRefresh.isRefreshing()) {
            showLoading(true, false);
        }
        giftModel.load(anim);
    }

    public void reload() {
        refresh(true);
    }

    /**
     * Set by loadIfNeeded and onStateChanged and cleared only by onEvent; while it is true,
     * neither method starts a load.
     */
    boolean loading = false;

    public void loadIfNeeded() {
        if (loading) {
            return;
        }
        loading = true;
        loadGifts();
    }

    @Override
    public void onResult(Object request, boolean results, String msg) {
        showLoading(false, false);
        if (pullRefresh.isRefreshing()) {
            pullRefresh.onRefreshComplete();
        }

        boolean hasData = false;
        // For example, a count of 0 hides the list, shows the error panel and skips the adapter
        // update, while a count of 3 does the reverse and notifies the adapter.
        if (giftModel.getCount() > 0) {
            hasData = true;
        }
        pullRefresh.setVisibility(hasData ? View.VISIBLE : View.GONE);
        LinearLayout llError = (LinearLayout) rootView.findViewById(R.id.error_info_ll);
        llError.setVisibility(hasData ? View.GONE : View.VISIBLE);

        if (hasData) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onEvent(Class<?> requestType) {
        loading = false;
    }

    class GiftListAdapter extends BaseAdapter {
        final MyGiftsView page = MyGiftsView.this;

        /**
         * Lazily creates one GiftItemClickListener that every row and detail view shares.
         */
        private View.OnClickListener getClickListener() {
            if (itemClickListener == null) {
                itemClickListener = new GiftItemClickListener(this);
            }
            return itemClickListener;
        }

        private View.OnClickListener itemClickListener = null;

        private GiftListAdapter() {
        }

        @Override
        public Object getItem(int position) {
            return getGift(position);
        }

        @Override
        public int getCount() {
            // Returns zero rows before loadGifts has created a request.
            return giftModel == null ? 0 : giftModel.getCount();
        }

        public Gift getGift(int index) {
            return giftModel.getGift(index);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private View createItemView() {
            LayoutInflater inflater = (LayoutInflater) LayoutInflater.from(owner.getActivity());
            return inflater.inflate(R.layout.mygift_one_item, null);
        }

        private void bindItem(View view, int position) {
            Gift gift = getGift(position);

            LoadingImageView picView = (LoadingImageView) view.findViewById(R.id.pic_view);

            TextView tv = (TextView) view.findViewById(R.id.gift_title);
            tv.setText(gift.title);

            View ll = view.findViewById(R.id.credit_info_ll);
            tv = (TextView) ll.findViewById(R.id.credit_info);
            tv.setText(""+gift.honorCredit);

            picView.loadImage(gift.imageUrl, true);


            // A sendState of 2 hides the claim panel and shows the prize mark, and 0, 1 or 3 do
            // the opposite. Any other value leaves the button text as a recycled view had it.
            int sendState = gift.getSendState();

            boolean claimAvailable;
            if (sendState == 2) {
                claimAvailable = true;
            } else {
                claimAvailable = false;
            }
            Button btn = (Button) view.findViewById(R.id.btn_claim);
            // GiftItemClickListener unboxes this position tag to find the gift.
            btn.setTag(position);
            if (sendState == 0) {
                btn.setText("");
            } else if (sendState == 1) {
                btn.setText("");
            } else if (sendState == 2) {
                btn.setText("");
            } else if (sendState == 3) {
                btn.setText("");
            }
            ll = view.findViewById(R.id.claim_ll);
            ll.setVisibility(claimAvailable ? View.GONE : View.VISIBLE);
            ll = view.findViewById(R.id.prize_mark_ll);
            ll.setVisibility(claimAvailable ? View.VISIBLE : View.GONE);

            view.setTag(position);
            view.setOnClickListener(getClickListener());
            View detailView = view.findViewById(R.id.view_detail);
            // The detail view gets the same tag and listener as the row, so either one opens the
            // same gift.
            detailView.setTag(position);
            detailView.setOnClickListener(getClickListener());
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Recycled views are reused as they are, because bindItem resets every field it shows.
            if (convertView == null) {
                view = createItemView();
            }

            bindItem(view, position);
            return view;
        }
    }
}
