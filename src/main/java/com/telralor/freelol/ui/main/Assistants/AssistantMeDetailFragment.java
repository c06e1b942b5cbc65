/*
 * Shows one player's application to help with the current user's own level-up request, with
 * buttons to agree or reject it. The caller must pass the applicant and the order through
 * setApplyInfo and setOrderInfo before the view is created, because bindViews and fillInfoRows
 * read both without null checks. createContentView inflates the layout, sets up the title bar,
 * looks up the views, fills six information rows and then attaches the button listeners.
 * sendAgreeReply posts the product number, the applicant's uuid and a 0 or 1 agree flag to the
 * server.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.data.sale.ClaimCallback;
import com.telralor.freelol.d.assistant.Product;
import com.telralor.freelol.network.user.PlayerInfo;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.network.HttpRequest;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.main.GoodsDetailViews;
import com.telralor.freelol.ui.main.TitleBar;

/**
 * 申请者详情，可同意或拒绝申请
 */
public class AssistantMeDetailFragment extends FragmentRoot {
    View rootView;
    LinearLayout displayArea = null;

    /**
     * The order and the applicant are set from outside and read again by sendAgreeReply, so they
     * must stay the same objects for the life of the screen.
     */
    AssistantOrder orderInfo;
    AssistantUser applyInfo;

    Button agreeBtn;
    Button rejectBtn;

    private int titleColor = 0;

    public void setApplyInfo(AssistantUser applyInfo) {
        this.applyInfo = applyInfo;
    }

    public void setOrderInfo(AssistantOrder orderInfo) {
        this.orderInfo = orderInfo;
    }


    /**
     * Builds a TitleBar from the activity with the title "详情", a back button and no right-hand
     * control; onStateChanged calls it again so the bar is set up afresh on each state change.
     */
    private void showDetailDialog() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setTitle("详情");
        titleBar.showBackButton();
        titleBar.setRightVisible(false);
    }

    private void initTitleColor() {
        titleColor = this.getResources().getColor(R.color.lightblue);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root layout's params are not resolved against any
        // container.
        rootView = inflater.inflate(R.layout.assistant_detail, null);

        // bindViews must run before bindListeners, since the buttons that get listeners are only
        // looked up there.
        showDetailDialog();
        bindViews();
        bindListeners();
        return rootView;
    }

    private void bindViews() {
        displayArea = (LinearLayout) rootView.findViewById(R.id.displayArea);
        agreeBtn = (Button) rootView.findViewById(R.id.agree_btn);
        rejectBtn = (Button) rootView.findViewById(R.id.reject_btn);

        // The agree/reject bar is visible only when the order state equals 1; any other value, for
        // example 2, hides it.
        if (orderInfo.state != 1){
            rootView.findViewById(R.id.agree_bar).setVisibility(View.GONE);
        }
        else{
            rootView.findViewById(R.id.agree_bar).setVisibility(View.VISIBLE);
        }

        fillInfoRows();
    }

    private void bindListeners(){
        agreeBtn.setOnClickListener(new DetailExpandClickListener(this));
        rejectBtn.setOnClickListener(new DetailCollapseClickListener(this));
    }

    @Override
    public void onStateChanged(int nLastState) {
        showDetailDialog();
    }

    public void onUserListChanged(ClaimCallback callback) {
    }

    public void onRowUpdated(Product product, int nRow) {

    }

    /**
     * Rows go into a display area created without a header, at indexes 0 to 5 in this order.
     * Numbers become text by string concatenation, and the level row joins the two levels with an
     * arrow, so levels "A" and "B" show as "A->B". String.format with "%s" prints "null" if
     * createDate is null.
     */
    private void fillInfoRows() {
        FragmentActivity owner = getActivity();
        ViewGroup contentLine = GoodsDetailViews.createDisplayArea(displayArea, false, null, 0);
        GoodsDetailViews.bindAttrRowSimple(owner, contentLine, 0, "Ta的昵称", applyInfo.nickname);

        GoodsDetailViews.bindAttrRow(owner, contentLine, 1, "Ta的最高段位: ", null, null, applyInfo.remark, Color.RED);

        GoodsDetailViews.bindAttrRow(owner, contentLine, 2, "Ta的荣誉点: ", null, null,  ""+applyInfo.honorCredit, Color.RED);

        GoodsDetailViews.bindAttrRow(owner, contentLine, 3, "Ta成功帮人的次数: ", null, null,  ""+applyInfo.orderSuccess, Color.RED);

        GoodsDetailViews.bindAttrRowSimple(owner, contentLine, 4, "我要上分的段位: ", "" + orderInfo.levelFrom + "->" + orderInfo.levelTo );
        GoodsDetailViews.bindAttrRowSimple(owner, contentLine, 5, "申请日期", String.format("%s", applyInfo.createDate));
    }

    /**
     * Returns the uuid of the stored player, or null when the device manager has no player info
     * yet.
     */
    public static String getUserUuid(Context context){
        PlayerInfo pi = GameApp.getDeviceManager(context).getPlayerInfo();
        if (pi != null)
        {
            return pi.uuid;
        }
        return null;
    }

    /*回复上分申请（同意或拒绝）*/
    void sendAgreeReply(boolean nAgreed) {
        // The loading indicator is shown before sending; DetailRequestCallback receives the result
        // for this fragment.
        showLoading(true, false);
        String strURL = ApiClient.apiHttpsBase + "/mall/index.php/freelol/reply_apply_my_need";
        HttpRequest request = new HttpRequest(strURL, true, 1);
        request.addParam("productno", orderInfo.productNo);
        request.addParam("apply_uuid", applyInfo.uuid);
        // The boolean becomes the text "1" for agree and "0" for reject.
        request.addParam("agree", nAgreed?"1":"0");

        request.setListener(new DetailRequestCallback(this));
        request.send();
    }

}
