/*
 * Shows a player's prizes, optionally filtered by a claim state, and opens a claim screen for a
 * chosen prize. The first load creates a PrizeListLoader with statusFilter and this fragment as
 * observer. Its replies arrive in onResult, which shows either the pull-to-refresh list or an
 * empty-state panel depending on the loader's count. PrizeAdapter reads rows straight from that
 * loader and binds each row's icon, texts, validity date and claim button from its PrizeRecord.
 * dataLoaded makes the first load happen once, and onEvent clears it so the next state change
 * refreshes.
 */
package com.telralor.freelol.ui.user;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.freelol.R;
import com.telralor.freelol.config.GameDataManager;
import com.telralor.freelol.data.sale.ClaimCallback;
import com.telralor.freelol.data.sale.GoodsListObserver;
import com.telralor.freelol.network.user.PrizeListLoader;
import com.telralor.freelol.network.user.PrizeRecord;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.component.ListLoadingView;
import com.telralor.freelol.ui.component.pulltorefresh.PullToRefreshListView;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.freelol.util.FragmentNavigator;
import com.telralor.freelol.util.NumberUtil;
import com.telralor.freelol.util.ResourceUtil;

public class MyPrizesView extends FragmentRoot implements
        ClaimCallback, GoodsListObserver {

    View rootView;
    int statusFilter = -1;

    PrizeListLoader prizeModel;
    ListLoadingView pullHelper;
    PrizeAdapter prizeAdapter;
    /**
     * Set before the first load in ensureLoaded, cleared by onEvent, and checked in onStateChanged
     * to trigger a refresh.
     */
    boolean dataLoaded = false;
    private View.OnClickListener itemClickListener;

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.my_discountcard_listview, container, false);
        // statusFilter is -1 (all) unless the prize pager set its tab's state; passed to the
        // loader as-is in loadPrizes.

        setupTitleBar();

        // showEmptyState also builds the list and adapter, so it must run before ensureLoaded,
        // whose load uses pullHelper.
        showEmptyState();
        ensureLoaded();

        return rootView;
    }

    private void setupTitleBar() {
        TitleBar t = new TitleBar(getActivity());
        t.showBackButton();
        t.setTitle("我的奖品");
        t.showRightIcon(R.drawable.default_ptr_rotate, new MyPrizesClickListener(this));
    }

    @Override
    public void onStateChanged(int state) {
        setupTitleBar();

        // After onEvent has cleared the flag, this reloads through refresh, which reuses the
        // loader built by loadPrizes instead of creating a new one.
        if (!dataLoaded) {
            dataLoaded = true;
            refresh();
        }
    }

    void showEmptyState() {
        ((TextView) rootView.findViewById(R.id.error_info)).setText("您当前还没有奖品哦!");

        setupList();
    }

    void setupList() {
        PullToRefreshListView listView =
                (PullToRefreshListView) rootView.findViewById(R.id.discount_card_lv);
        pullHelper = new MyPrizesRefreshHandler(this, listView);
        // The list starts invisible and stays so until onResult chooses between the list and the
        // empty panel.
        pullHelper.setVisibility(View.INVISIBLE);

        // Only whole-list refreshes are used, since every request here passes refresh as true.
        pullHelper.setLoadMoreEnabled(false);

        prizeAdapter = new PrizeAdapter();
        pullHelper.setAdapter(prizeAdapter);
    }

    void loadPrizes() {
        // Each call builds a fresh loader. The filter is set before requestData so the first load
        // already uses it.
        prizeModel = new PrizeListLoader();
        prizeModel.setObserver(this);
        prizeModel.setStateFilter(statusFilter);

        requestData(true);
    }

    void requestData(boolean refresh) {
        // A pull-to-refresh already shows its own indicator, so the full loading overlay is shown
        // only for loads the user did not pull.
        if (!pullHelper.isRefreshing()) {
            showLoading(true, false);
        }
        prizeModel.load(refresh);
    }

    public void refresh() {
        requestData(true);
    }

    @Override
    public void onResult(Object obj, boolean result, String nextOrMsg) {
        showLoading(false, false);
        if (pullHelper.isRefreshing()) {
            pullHelper.onRefreshComplete();
        }

        // Example: a reply with 0 prizes sets the list to GONE and shows error_info_ll with the
        // empty message. With 3 prizes the panel is hidden and the adapter is told to redraw.
        boolean bModel = prizeModel.getCount() > 0;
        pullHelper.setVisibility(bModel ? View.VISIBLE : View.GONE);
        ((LinearLayout) rootView.findViewById(R.id.error_info_ll)).setVisibility(bModel ? View.GONE : View.VISIBLE);

        if (bModel) {
            prizeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 确认初始化只加载一次，从有reset消息的情况下再次加载
     */
    public void ensureLoaded() {
        if (!dataLoaded) {
            dataLoaded = true;
            loadPrizes();
        }
    }

    @Override
    public void onEvent(Class<?> cls) {
        dataLoaded = false;
    }

    void openClaimPage(PrizeRecord prize) {
        ClaimPrizeFragment fragment = new ClaimPrizeFragment();
        fragment.setPrize(prize);
        // The claim screen reports back through this fragment's ClaimCallback.
        fragment.setClaimCallback(this);

        FragmentNavigator.goToFragment(MyPrizesView.this, fragment, 0, false);
    }

    class PrizeAdapter extends BaseAdapter {
        final MyPrizesView outer = MyPrizesView.this;

        private PrizeAdapter() {
        }

        @Override
        public Object getItem(int position) {
            return getPrize(position);
        }

        @Override
        public int getCount() {
            // Returns 0 before loadPrizes has created the loader, so setupList can attach the
            // adapter before any data exists.
            return (MyPrizesView.this.prizeModel == null) ? 0 : MyPrizesView.this.prizeModel.getCount();
        }

        public PrizeRecord getPrize(int position) {
            PrizeRecord prize = MyPrizesView.this.prizeModel.getPrize(position);
            return prize;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private View createItemView() {
            View item = LayoutInflater.from(getActivity()).inflate(R.layout.prize_one_item, null);
            return item;
        }

        private void bindItem(View item, int pos) {
            int sendState;
            boolean claimed;
            PrizeRecord prize = getPrize(pos);

            // 图标
            ImageView imageView = (ImageView) item.findViewById(R.id.game_image);
            // The icon is looked up by name as the drawable "game_" plus the prize's game code. An
            // empty code hides the icon.
            if (prize.game.length() > 0) {
                imageView.setImageResource(
                        ResourceUtil.getResourceId(getActivity(), "drawable", "game_" + prize.game));
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }

            // 标题 和 子标题
            ((TextView) item.findViewById(R.id.prize_title)).setText(prize.title);
            ((TextView) item.findViewById(R.id.prize_sub_title)).setText(prize.subtitle);

            // The quantity is shown as "×qty" only when parseCents gives a positive amount.
            // Otherwise the text is blanked, so a recycled row shows no old value.
            if (NumberUtil.parseCents(prize.qty) > 0) {
                ((TextView) item.findViewById(R.id.qty_info)).setText("×" + prize.qty);
            } else {
                ((TextView) item.findViewById(R.id.qty_info)).setText("");
            }

            if (prize.prizeType == 1) {
                String title = "";
                if (prize.game.length() > 0) {
                    title = GameDataManager.getInstance().getGameName(prize.game);
                }
                ((TextView) item.findViewById(R.id.game_server_info)).setText(title);
            }

            // 有效期
            View dateInfoView = item.findViewById(R.id.date_info_ll);
            // The validity date is shown only for prizes not yet claimed.
            if (prize.isClaimed()) {
                dateInfoView.setVisibility(View.GONE);
            } else {
                dateInfoView.setVisibility(View.VISIBLE);
                ((TextView) dateInfoView.findViewById(R.id.date_info)).setText(String.format("有效期至:%s", prize.endDate));
            }

            // 奖品来源
            ((TextView) item.findViewById(R.id.prize_from)).setText(prize.getPrizeFromName());

            // 兑奖操作
            sendState = prize.getSendState();
            // claimed (send state 2) decides whether the claim panel or the claimed mark is
            // visible. This is separate from isClaimed, which drives the button.
            claimed = sendState == 2;
            Button claimButton = (Button) item.findViewById(R.id.btn_claim);
            // The row position rides on the button tag so the one shared click listener can tell
            // which prize was tapped.
            claimButton.setTag(pos);
            if (prize.isClaimed() == false) {
                claimButton.setEnabled(true);
                claimButton.setText("兑奖");
                claimButton.setOnClickListener(getClaimListener());
            } else {
                claimButton.setEnabled(false);
                String btnText = null;
                // States 0 to 3 map to waiting, processing and done. Any other value leaves
                // whatever text the button already had.
                if (sendState == 0) {
                    btnText = "等待处理";
                } else if (sendState == 1) {
                    btnText = "处理中";
                } else if (sendState == 2 || sendState == 3) {
                    btnText = "已完成";
                }
                if (btnText != null) {
                    claimButton.setText(btnText);
                }
            }

            // 兑奖 未兑奖界面
            item.findViewById(R.id.claim_ll).setVisibility(claimed ? View.GONE : View.VISIBLE);
            // 已兑奖标记
            item.findViewById(R.id.prize_mark_ll).setVisibility(claimed ? View.VISIBLE : View.GONE);

            item.setTag(pos);
        }

        private View.OnClickListener getClaimListener() {
            // Created on first use and shared by every row of this adapter.
            if (claimListener == null) {
                claimListener = new MyPrizesItemClickListener(this);
            }
            return claimListener;
        }

        private View.OnClickListener claimListener = null;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View item = convertView;
            // Recycled rows are rebound in full by bindItem, and only a missing view is inflated.
            if (item == null) {
                item = createItemView();
            }

            bindItem(item, position);

            return item;
        }
    }

}
