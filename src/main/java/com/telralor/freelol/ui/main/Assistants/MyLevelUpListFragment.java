/*
 * Lists the user's level-up orders and opens MyLevelUpFrag to edit one or to create a new one. On
 * creation it builds the views, attaches the item click listener and requests the list. parseList
 * fills levelUpItems, then refreshAdapter either shows the orders through LevelUpAdapter or, when
 * there are none, opens an empty editor. The fragment registers itself as the editor's callback,
 * so onEvent sets reloadOnResume and the next onStateChanged fetches the list again.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.freelol.R;
import com.telralor.freelol.network.HttpRequest;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.freelol.util.AppUtils;
import com.telralor.freelol.util.FragmentNavigator;
import com.telralor.freelol.util.NumberUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLevelUpListFragment extends FragmentRoot implements com.telralor.freelol.data.sale.ClaimCallback {


    View rootView;

    /* package */ ListView levelUpListView;

    /* package */ ArrayList<AssistantOrder> levelUpItems = null;
    /* package */ LevelUpAdapter adapter;

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.listview_common, container, false);
        initViews();
        bindListeners();
        loadList();
        return rootView;
    }

    /* package */ boolean initialLoad = true;

    @Override
    public void onStateChanged(int createReason) {
        // When the reason is 0 and no orders are loaded, the fragment leaves through the back
        // action instead of showing an empty list.
        boolean failed = createReason == 0 && (levelUpItems == null || levelUpItems.size() == 0);
        if (failed) {
            getActivity().onBackPressed();
            return;
        }

        setupTitleBar();
        if (reloadOnResume) {
            reloadOnResume = false;
            loadList();
        }
    }

    private void setupTitleBar() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setTitle("");
        titleBar.showBackButton();
        titleBar.setRightVisible(false);
    }

    private void initViews() {
        setupTitleBar();

        levelUpListView = ((ListView) rootView.findViewById(R.id.product_game_lv));

    }

    private void bindListeners() {
        levelUpListView.setOnItemClickListener(new MyLevelUpListItemClickListener(this));
    }

    /**
     * A null order opens the editor in new-order mode. This fragment is passed as the callback so
     * the editor's events trigger a reload here.
     */
    void openEditor(AssistantOrder info) {
        MyLevelUpFrag mlu = new MyLevelUpFrag();
        mlu.setLevelUpInfo(info);
        mlu.setCallback(this);
        FragmentNavigator.goToFragment(this, mlu, 0, false);
    }

    private void emptyHook() {
    }

    private void loadList() {
        showLoading(true, false);
        String url = ApiClient.apiHttpsBase + "/mall/index.php/freelol/list_my_levelup";
        HttpRequest request = new HttpRequest(url, true, 0);
        request.setListener(new MyLevelUpListCallback(this));
        request.send();
    }

    void parseList(String response) {
        // The existing list is cleared in place, and the adapter reads this same field. A non-OK
        // status therefore leaves it empty. The list is created lazily, so it stays null until the
        // first order is parsed.
        if (levelUpItems != null) {
            levelUpItems.clear();
        }
        try {
            JSONObject jsonResp = new JSONObject(response);
            if (AppUtils.parseStatusOk(jsonResp, response)) {
                JSONArray jsonItemArray = jsonResp.getJSONArray("items");
                int itemCount = jsonItemArray.length();
                for (int i = 0; i < itemCount; ++i) {
                    Object itemObj = jsonItemArray.get(i);

                    AssistantOrder info = AssistantOrder.fromJson((JSONObject) itemObj);
                    if (levelUpItems == null) {
                        levelUpItems = new ArrayList<AssistantOrder>();
                    }
                    levelUpItems.add(info);
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /* package */ boolean reloadOnResume = false;

    /* package */ void refreshAdapter() {
        // With no orders, the editor for a new order opens instead of the list.
        if (levelUpItems == null || levelUpItems.size() == 0) {
            openEditor(null);
            return;
        }

        // The adapter is created once. Later calls make it recompute its counts from levelUpItems
        // before the list is notified.
        if (adapter == null) {
            adapter = new LevelUpAdapter();
            levelUpListView.setAdapter(adapter);
        } else {
            adapter.refresh();
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Row layout: position 0 is a header, position 1 is the new-request row, position headerCount
     * (2) is a second header, and orders follow from position 3. With 2 orders, getCount is 2 + 3
     * = 5, and positions 3 and 4 map to orders 0 and 1.
     */
    class LevelUpAdapter extends BaseAdapter {
        private static final int VIEW_TYPE_HEADER = 0;
        private static final int VIEW_TYPE_ITEM = 1;

        private int headerCount = 2;

        private int rowCount = 0;

        public LevelUpAdapter() {
            refresh();
        }

        public void refresh() {
            headerCount = 2;
            int hasItemCount = levelUpItems.size();
            if (hasItemCount > 0) {
                // One extra row is counted for the second header at position headerCount.
                hasItemCount++;
                rowCount = hasItemCount;

            } else {
                rowCount = 0;
            }
        }

        @Override
        public int getCount() {
            return headerCount + rowCount;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return isHeaderPosition(position) ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
        }

        public boolean isHeaderPosition(int position) {
            // Headers sit at position 0 and at position headerCount. Every other position is an
            // item row.
            return (position == 0 || position == headerCount) ? true : false;
        }

        @Override
        public Object getItem(int position) {
            // No item object is returned. Each row carries its order, or null for the new-request
            // row, as the view tag set in bindView.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private View createView(int position) {
            View viewItem = null;
            if (getItemViewType(position) == VIEW_TYPE_ITEM) {
                viewItem = LayoutInflater.from(getActivity()).inflate(R.layout.listview_common_one_item, null);
                viewItem.findViewById(R.id.lv_item_subtitle).setVisibility(View.VISIBLE);
            } else {
                viewItem = LayoutInflater.from(getActivity()).inflate(R.layout.listview_title_item, null);
                viewItem.findViewById(R.id.split).setVisibility(View.VISIBLE);
            }

            return viewItem;
        }

        public void bindView(View viewItem, int position) {
            if (getItemViewType(position) == VIEW_TYPE_ITEM) {
                TextView titleView = (TextView) viewItem.findViewById(R.id.lv_item_title);
                TextView subTitleView = (TextView) viewItem.findViewById(R.id.lv_item_subtitle);

                // The only item position below headerCount is 1. That is the new-request row, and
                // its tag is null.
                if (position < headerCount) {
                    titleView.setText("\u53d1\u5e03\u65b0\u7684\u6c42\u52a9");
                    subTitleView.setText("");
                    viewItem.setTag(null);
                } else {
                    // Subtracts the two leading rows and the second header: position 3 maps to
                    // order 0.
                    int modelIdx = position - headerCount - 1;
                    AssistantOrder info = (AssistantOrder) levelUpItems.get(modelIdx);
                    titleView.setText(NumberUtil.ellipsize(info.roleName, 15));

                    viewItem.setTag(info);

                    subTitleView.setText(info.createDate);
                    subTitleView.setText(String.format("", info.levelFrom, info.server, info.region));
                }

            } else {
                TextView titleView = (TextView) viewItem.findViewById(R.id.text);
                // Position headerCount and position 0 get different header texts.
                titleView.setText(position == headerCount ? "" : "\u53d1\u5e03\u65b0\u7684\u6c42\u52a9");

            }
        }

        @Override
        public View getView(int position, View viewItem, ViewGroup parent) {

            // A recycled view is bound again for its new position. Because getViewTypeCount
            // reports two types, a recycled view is always of the matching layout.
            if (viewItem == null) {
                viewItem = createView(position);
            }

            bindView(viewItem, position);

            return viewItem;
        }
    }

    @Override
    public void onEvent(Class<?> eventType) {
        // Only sets a flag, so the list is refetched on the next onStateChanged.
        reloadOnResume = true;
    }
}
