/*
 * Shows the current user's own level-up request and the list of players who applied to help with
 * it. setOrderInfo must be called before the view is built, since setupHeader reads the order's
 * range text at once. On creation the header row is drawn, the title bar is set up and
 * loadLevelUpDetail requests the order details for productNo; parseOrderInfo replaces orderInfo
 * from a response and refreshInfoList rebuilds the applicant rows from it. onEvent marks the data
 * as stale and forwards the event to resultListener2, and onStateChanged reloads once when that
 * mark is set.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telralor.freelol.R;
import com.telralor.freelol.data.sale.ClaimCallback;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.network.HttpRequest;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.main.GoodsDetailViews;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.freelol.util.AppUtils;
import com.telralor.freelol.util.FragmentNavigator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的上分求助及想帮我的玩家
 */

public class AssistantMeUsersFragment extends FragmentRoot implements ClaimCallback {

    View rootView;
    private int titleColor = 0;
    /**
     * Set from outside before creation, then replaced by parseOrderInfo, which can leave it null.
     */
    AssistantOrder orderInfo;
    String productNo;
    /**
     * Optional listener that onEvent forwards every event to; null means nothing is forwarded.
     */
    ClaimCallback resultListener2;

    ViewGroup infoContainer;
    public void setOrderInfo(AssistantOrder order){
        orderInfo = order;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public void setResultListener(ClaimCallback listener){
        resultListener2 = listener;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.lol_assistant_users, container, false);
        // setupHeader also stores infoContainer, which refreshInfoList needs, so it must run
        // before any loaded data is shown.
        setupHeader();

        showLevelUpDialog();
        bindViews();
        loadLevelUpDetail();

        return rootView;
    }

    private void showLevelUpDialog() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setTitle("我要上分");
        titleBar.showBackButton();

        titleBar.showRightIcon(R.drawable.default_ptr_rotate, new UsersLoadClickListener(this));
    }

    private boolean setupHeader() {
        titleColor = this.getResources().getColor(R.color.lightblue);
        ViewGroup displayArea = (ViewGroup) rootView.findViewById(R.id.levelup_info_ll);
        // Header section titled "我的求助内容" holding a single row with the order's range and a "查看"
        // arrow.
        ViewGroup contentLine = GoodsDetailViews.createDisplayArea(displayArea, true, "我的求助内容", 1);

        final View itemView = GoodsDetailViews.bindAttrRowSimple(getActivity(), contentLine, 0, orderInfo.getRangeText(), "查看");
        itemView.findViewById(R.id.item_arrow).setVisibility(View.VISIBLE);
        itemView.setOnClickListener(new UsersSelectClickListener(this));

        infoContainer = (ViewGroup)rootView.findViewById(R.id.assistant_info_ll);

        return true;
    }

    /**
     * Shows a toast and stops when no order is loaded; otherwise opens MyLevelUpFrag for the given
     * product number with this fragment as its callback, so its events return through onEvent.
     */
    final void logLifecycle(String text){

        if (orderInfo == null){
            ToastUtil.showToast(getActivity(), "数据不存在!");
            return;
        }

        MyLevelUpFrag frag = new MyLevelUpFrag();
        frag.setProductNo(text);
        frag.setCallback(this);
        FragmentNavigator.goToFragment(this, frag, 0, false);
    }

    /**
     * Set by onEvent and cleared after one reload in onStateChanged, so several events before the
     * screen changes state cause only one request.
     */
    boolean pendingRefresh = false;
    @Override
    public void onStateChanged(int nLastState) {
        showLevelUpDialog();
        if (pendingRefresh){
            loadLevelUpDetail();
            pendingRefresh = false;
        }
    }

    private void bindViews() {
    }


    /**
     * orderInfo is cleared first. The result is true whenever the text is valid JSON, even when
     * the status check fails and orderInfo stays null; a JSONException gives false with orderInfo
     * null.
     */
    final boolean parseOrderInfo(String strResult){
        orderInfo = null;
        boolean bParseOK = false;

        try {
            JSONObject jsonDoc = new JSONObject(strResult);
            if (AppUtils.parseStatusOk(jsonDoc, strResult)) {
                orderInfo =  AssistantOrder.fromJson(jsonDoc);
            }
            bParseOK = true;
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        return bParseOK;
    }

    private void loadLevelUpDetail() {
        showLoading(true, false);

        String strURL = ApiClient.apiHttpsBase + "/mall/index.php/freelol/get_my_levelup_detail";
        HttpRequest request = new HttpRequest(strURL, true, 0);
        request.addParam("productno", productNo);

        request.setListener(new UsersRequestCallback(this));
        request.send();
    }

    /**
     * Old rows are removed first so repeated loads do not stack. A null order leaves the area
     * empty, zero applicants gives one "暂时还没有哦" row, and otherwise there is one "选择" row per
     * applicant at index i.
     */
    final void refreshInfoList(){
        infoContainer.removeAllViews();
        if (orderInfo != null)
        {
            ViewGroup contentLine = GoodsDetailViews.createDisplayArea(infoContainer, true, "想帮我的", 0);
            int nCount = orderInfo.getUserCount();
            if (nCount == 0)
            {
                GoodsDetailViews.bindAttrRow(getActivity(), contentLine, 0, "暂时还没有哦", titleColor, null, "", titleColor);
            }
            else
            {
                for (int i = 0; i < nCount; ++i)
                {
                    AssistantUser user = orderInfo.assistantUsers.get(i);
                    View itemView = GoodsDetailViews.bindAttrRow(getActivity(), contentLine, i, user.getDisplayName(), titleColor, null, "选择", titleColor);

                    itemView.findViewById(R.id.item_arrow).setVisibility(View.VISIBLE);
                    itemView.setOnClickListener(new UserItemClickListener(this, user));
                }
            }
        }
    }

    /**
     * Opens MyLevelUpFrag with the whole loaded order instead of a product number, after turning
     * on the loading indicator.
     */
    private void openLevelUpPage() {
        showLoading(true, false);
        MyLevelUpFrag frag = new MyLevelUpFrag();
        frag.setLevelUpInfo(orderInfo);

        FragmentNavigator.goToFragment(this, frag, 0, false);
    }

    /**
     * The detail screen gets both the chosen applicant and the current order, which it needs
     * before its view is created.
     */
    void openDetailFragment(AssistantUser user) {
        AssistantMeDetailFragment frag = new AssistantMeDetailFragment();
        frag.setApplyInfo(user);
        frag.setOrderInfo(orderInfo);

        FragmentNavigator.goToFragment(this, frag, 0, false);
    }

    final void reloadData(){
        loadLevelUpDetail();
    }

    /**
     * The reload is deferred through pendingRefresh rather than run here, so it happens when this
     * fragment's state next changes.
     */
    @Override
    public void onEvent(Class<?> clsFragment) {
        pendingRefresh = true;
        if (resultListener2 != null){
            resultListener2.onEvent(clsFragment);
        }
    }
}
