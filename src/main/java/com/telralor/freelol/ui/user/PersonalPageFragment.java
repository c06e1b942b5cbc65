/*
 * Builds the personal page: a header showing login state, nickname, studio role and credits, plus
 * rows that open order lists, assets, gifts, tasks, help and settings pages. The view tree is
 * inflated once and cached in rootView. Each build or state change runs refreshUserSession, which
 * re-applies the login state when the cached user key is empty or the user changed, and
 * loadUserTips, which requests badge counts when logged in. Every row click goes through
 * handleClick, which sends logged-out users to login for all but four rows, and then dispatchClick
 * and dispatchAssistantClick route the click by view identity. The seller and help-other panels
 * never stay open together, and their open state is written back to RoleManager.
 */
package com.telralor.freelol.ui.user;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telralor.freelol.CommonFragmentActivity;
import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.network.HttpRequest;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.network.user.PlayerInfo;
import com.telralor.freelol.network.user.RoleManager;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.login.LoginActivity;
import com.telralor.freelol.ui.main.Assistants.MyLevelUpListFragment;
import com.telralor.freelol.ui.main.Assistants.PublishHelpOtherFrag;
import com.telralor.freelol.ui.main.Assistants.Task.LolTaskTabViewFragment;
import com.telralor.freelol.ui.main.Assistants.credit_detail.CreditFragment;
import com.telralor.freelol.ui.main.Assistants.gift.CreditGiftTabViewFragment;
import com.telralor.freelol.ui.main.Assistants.order.LolPlayerOrderActivity;
import com.telralor.freelol.ui.main.Assistants.order.LolSellerOrderActivity;
import com.telralor.freelol.ui.main.UserInfoChecker;
import com.telralor.freelol.ui.main.help.HelpFragment;
import com.telralor.freelol.ui.tuiguang.LolUserSignFgt;
import com.telralor.freelol.ui.user.player.ManageGameRoleActivity;
import com.telralor.freelol.ui.user.seller.SellerAuthHelper;
import com.telralor.freelol.util.JsonUtil;
import com.telralor.freelol.util.ResourceUtil;
import com.telralor.game.chongnengbase.ui.TipsTextView;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalPageFragment extends FragmentRoot {
    /**
     * Request code passed when the settings page is opened for a result.
     */
    private static final int REQUEST_PERSONAL_SET = 0x1001;
    /**
     * Request code shared by the avatar page and the info-manage page.
     */
    private static final int REQUEST_PERSONAL_INFO = 0x1003;
    private static final Logger LOG = Logger.getLogger(PersonalPageFragment.class);

    /**
     * Inflated only on the first createContentView call and returned again on later calls, so the
     * bound view fields keep pointing at the views on screen.
     */
    View rootView;

    RelativeLayout loginInfoLayout;
    LinearLayout unloginInfoLayout;
    ImageView avatarView;
    LinearLayout setLayout;
    LinearLayout contactUsLayout;
    LinearLayout helpLayout;
    TipsTextView assetView;
    TipsTextView giftView;
    TipsTextView signView;
    LinearLayout assistantExpandLayout;
    TipsTextView waitAcceptView;
    TipsTextView waitReceiveView;
    TipsTextView confirmView;
    TipsTextView refundView;
    LinearLayout roleManageLayout;
    TipsTextView sellerWaitSendView;
    TipsTextView sellerWaitConfirmView;
    TipsTextView sellerSubcontractView;
    TipsTextView sellerRefundView;
    LinearLayout helpOtherExpandLayout;
    LinearLayout levelUpLayout;
    LinearLayout helpOtherLayout;
    LinearLayout doTaskLayout;
    TipsTextView msgView;
    TipsTextView prizeView;

    /**
     * Starts empty so the first refreshUserSession always applies the login state; after that it
     * holds the last user key seen.
     */
    private String cachedUserKey = "";
    /**
     * False during the first refreshUserInfo inside createContentView. In that call, if the stored
     * help-other flag would open that panel, updateLoginState keeps both panels closed unless
     * SellerAuthHelper.isLoggedIn().
     */
    private boolean initialized = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call builds the view. bindViews must fill the fields before
        // refreshUserInfo uses them, and initialized is set last so updateLoginState can tell that
        // this is the first build.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.personalpage_fragment, null);
            this.reloadData();
            this.bindViews();

            this.refreshUserInfo();
            this.initialized = true;
        }

        return rootView;
    }

    /**
     * Re-applies the login state if the user changed, requests fresh badge counts, and resets the
     * avatar.
     */
    private void refreshUserInfo() {
        this.refreshUserSession();
        this.loadUserTips();

        // avatarDefault is a drawable resource name that ResourceUtil turns into an id at runtime.
        avatarView.setImageResource(ResourceUtil.getResourceId(getActivity(), "drawable", GameApp.getRoleManager(getActivity()).getPlayerInfo().avatarDefault));
    }

    /**
     * The state value is ignored; any change reruns reloadData and refreshUserInfo on the existing
     * views.
     */
    @Override
    public void onStateChanged(int state) {
        this.reloadData();
        this.refreshUserInfo();
    }

    /**
     * Empty hook, called before bindViews and before each state-change refresh.
     */
    void reloadData() {
    }

    /**
     * Package-private entry that reruns refreshUserInfo without reloadData.
     */
    void refresh() {
        this.refreshUserInfo();
    }

    /**
     * 初始化各种控件.
     */
    private void bindViews() {
        //个人信息
        loginInfoLayout = (RelativeLayout) rootView.findViewById(R.id.personal_login_info_manage);
        // The logged-in and logged-out header rows share the click listener, so handleClick
        // applies its login gate to both.
        unloginInfoLayout = (LinearLayout) rootView.findViewById(R.id.personal_unlogin_info_manage);
        loginInfoLayout.setOnClickListener(this.clickListener);
        unloginInfoLayout.setOnClickListener(this.clickListener);

        avatarView = (ImageView) rootView.findViewById(R.id.personal_login_avatar);
        avatarView.setOnClickListener(this.clickListener);
        // The avatar is set here and set again by the refreshUserInfo that follows in
        // createContentView.
        avatarView.setImageResource(ResourceUtil.getResourceId(getActivity(), "drawable", GameApp.getRoleManager(getActivity()).getPlayerInfo().avatarDefault));

        //设置
        setLayout = (LinearLayout) rootView.findViewById(R.id.personal_set_ll);
        setLayout.setOnClickListener(this.clickListener);


        contactUsLayout = (LinearLayout) rootView.findViewById(R.id.personal_conatct_us_ll);
        contactUsLayout.setOnClickListener(this.clickListener);

        helpLayout = (LinearLayout) rootView.findViewById(R.id.help_linearlayout);
        helpLayout.setOnClickListener(this.clickListener);

        //个人资产
        assetView = (TipsTextView) rootView.findViewById(R.id.personal_asset);
        assetView.setOnClickListener(this.clickListener);

        giftView = (TipsTextView) rootView.findViewById(R.id.personal_my_gift);
        giftView.setOnClickListener(this.clickListener);

        signView = (TipsTextView) rootView.findViewById(R.id.personal_sign);
        signView.setOnClickListener(this.clickListener);

        assistantExpandLayout = (LinearLayout) rootView.findViewById(R.id.assistant_me_expand_ll);
        // One of the four rows that handleClick lets through without a login.
        assistantExpandLayout.setOnClickListener(this.clickListener);

        waitAcceptView = (TipsTextView) rootView.findViewById(R.id.player_order_wait_accept);
        waitReceiveView = (TipsTextView) rootView.findViewById(R.id.player_order_wait_receive);
        confirmView = (TipsTextView) rootView.findViewById(R.id.player_order_confirm);
        refundView = (TipsTextView) rootView.findViewById(R.id.player_order_refund_btn);

        waitAcceptView.setOnClickListener(this.clickListener);
        waitReceiveView.setOnClickListener(this.clickListener);
        confirmView.setOnClickListener(this.clickListener);
        refundView.setOnClickListener(this.clickListener);


        // Not in handleClick's exempt list, so opening or closing help-other needs a login.
        helpOtherExpandLayout = (LinearLayout) rootView.findViewById(R.id.help_other_expand_ll);
        helpOtherExpandLayout.setOnClickListener(this.clickListener);

        roleManageLayout = (LinearLayout) rootView.findViewById(R.id.personal_role_mage_ll);
        roleManageLayout.setOnClickListener(this.clickListener);

        sellerWaitSendView = (TipsTextView) rootView.findViewById(R.id.order_seller_wait_send);
        sellerWaitConfirmView = (TipsTextView) rootView.findViewById(R.id.order_seller_wait_confirm);
        sellerSubcontractView = (TipsTextView) rootView.findViewById(R.id.order_seller_accept_subcontract);
        sellerRefundView = (TipsTextView) rootView.findViewById(R.id.order_seller_refund_btn);

        sellerWaitSendView.setOnClickListener(this.clickListener);
        sellerWaitConfirmView.setOnClickListener(this.clickListener);
        sellerSubcontractView.setOnClickListener(this.clickListener);
        sellerRefundView.setOnClickListener(this.clickListener);

        levelUpLayout = (LinearLayout) rootView.findViewById(R.id.publish_my_levelup_ll);
        levelUpLayout.setOnClickListener(this.clickListener);

        doTaskLayout = (LinearLayout) rootView.findViewById(R.id.do_task_ll);
        doTaskLayout.setOnClickListener(this.clickListener);

        helpOtherLayout = (LinearLayout) rootView.findViewById(R.id.help_other_ll);
        helpOtherLayout.setOnClickListener(this.clickListener);

        msgView = (TipsTextView) rootView.findViewById(R.id.personal_msg);
        msgView.setOnClickListener(this.clickListener);

        // 我的奖品: the prize pages (MyPrizesViewPageFgt) have this row as their entry
        prizeView = (TipsTextView) rootView.findViewById(R.id.personal_my_prize);
        prizeView.setOnClickListener(this.clickListener);


        // This view is not kept in a field, so handleClick never sees it; it has a listener of its
        // own.
        rootView.findViewById(R.id.role_auth_text).setOnClickListener(new PersonalPageHelpDialogListener(this));
    }

    /**
     * Fills the nickname, studio line and rank line from RoleManager's PlayerInfo; the studio and
     * rank lines are visible only for authorized players.
     */
    private void showUserProfile() {
        TextView tv = (TextView) rootView.findViewById(R.id.personal_nickname);
        PlayerInfo pi = GameApp.getRoleManager(getActivity()).getPlayerInfo();
        String strNickname = pi.getNickname();
        // An empty nickname shows a prompt to complete the profile instead.
        if (strNickname.isEmpty() ) {
            tv.setText("亲完善个人信息");
        } else {
            tv.setText(strNickname);
        }

        TextView tvStudioName = (TextView) rootView.findViewById(R.id.studio_name);
        TextView tvVip = (TextView) rootView.findViewById(R.id.personal_vip_level);
        if (pi.isAuthorized()) {
            String strAuthName = pi.getAuthCode();
            tvStudioName.setVisibility(View.VISIBLE);
            if (strAuthName.isEmpty()) {
                strAuthName = "未设置";
            }
            // Auth level 1 gets the first role suffix, and every other level gets the second.
            if (pi.getAuthLevel() == 1) {
                tvStudioName.setText(strAuthName + "(工作室会长)");
            } else {
                tvStudioName.setText(strAuthName + "(工作室成员)");
            }

            String strDuanwei = pi.getDuanweiName();
            // The rank line is shown only when the rank name is non-empty.
            if (!strDuanwei.isEmpty()) {
                tvVip.setVisibility(View.VISIBLE);
                tvVip.setText(strDuanwei);
            } else {
                tvVip.setVisibility(View.GONE);
            }

        } else {
            tvStudioName.setVisibility(View.GONE);
            tvVip.setVisibility(View.GONE);
        }

    }

    /**
     * Picks which panel opens. Help-other opens only when the user is logged in and its stored
     * flag is set; otherwise the seller panel follows its stored flag, even when logged out.
     * Example: logged in, player flag true, initialized true gives isPlayer true and isSeller
     * false. The same input on the first build, with SellerAuthHelper logged out, gives both
     * false.
     */
    void updateLoginState(final Boolean isLogon) {
        RoleManager roleManager = GameApp.getRoleManager(null);

        // Unboxing isLogon means a null argument throws NullPointerException.
        boolean isPlayer = isLogon;
        if (isPlayer) {
            isPlayer = roleManager.isPlayerDetailShow();
        }
        boolean isSeller = false;
        if (!isPlayer) {
            isSeller = roleManager.isSellerDetailShow();
        } else if (this.initialized || SellerAuthHelper.isLoggedIn()) {
            isSeller = false;
        } else {
            isSeller = false;
            isPlayer = false;
        }

        // isSeller and isPlayer are never both true, so these two calls ask for at most the chosen
        // panel to open.
        this.toggleAssistantInfo(isSeller);
        this.expandHelpOther(isPlayer);

        // The logged-in header shows the profile and credits; the logged-out header hides the
        // credits.
        if (isLogon) {
            this.loginInfoLayout.setVisibility(View.VISIBLE);
            this.unloginInfoLayout.setVisibility(View.GONE);

            this.showUserProfile();
            this.showCredits(true);     //  显示能量
        } else {
            this.loginInfoLayout.setVisibility(View.GONE);
            this.unloginInfoLayout.setVisibility(View.VISIBLE);

            this.showCredits(false);
        }
    }

    /**
     * Reads the rank score and rank weight fresh from PlayerInfo on each call, so values that
     * parseUserInfo stores show up when it calls this afterwards.
     */
    private void showCredits(boolean bShow) {
        TextView tvPurchase = (TextView) rootView.findViewById(R.id.user_purchase_credit);
        if (bShow) {
            int nCredit = GameApp.getRoleManager(null).getPlayerInfo().getRankScore();
            tvPurchase.setText("能量值: " + nCredit);
            tvPurchase.setVisibility(View.VISIBLE);
        } else {
            tvPurchase.setVisibility(View.GONE);
        }

        TextView tvHoner = (TextView) rootView.findViewById(R.id.user_honor_credit);
        if (bShow) {
            int nCredit = GameApp.getRoleManager(null).getPlayerInfo().getRankWeight();
            tvHoner.setText("荣誉点: " + nCredit);
            tvHoner.setVisibility(View.VISIBLE);
        } else {
            tvHoner.setVisibility(View.GONE);
        }

    }

    void onLoadComplete() {
    }

    /**
     * pagetype picks the list tab; dispatchAssistantClick passes 0, 1, 2 or 4 here.
     */
    void openPlayerOrders(int type) {
        Intent intent = new Intent(getActivity(), LolPlayerOrderActivity.class);
        intent.putExtra("pagetype", type);
        startActivity(intent);
    }

    /**
     * Shows or hides the seller panel, flips its arrow and stores the seller-detail flag that
     * updateLoginState reads later. Opening it also closes help-other, and that close path never
     * calls back here.
     */
    void toggleAssistantInfo(boolean isExpand) {
        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.assitant_me_info_ll);
        if (isExpand) {
            linearLayout.setVisibility(View.VISIBLE);
            this.setArrowIndicator(R.id.assistant_me_more_info_tip_tv, true);

            GameApp.getRoleManager(getActivity()).setSellerDetailShow(true);

            this.expandHelpOther(false);
        } else {
            linearLayout.setVisibility(View.GONE);
            this.setArrowIndicator(R.id.assistant_me_more_info_tip_tv, false);

            GameApp.getRoleManager(getActivity()).setSellerDetailShow(false);
        }
    }

    /**
     * Opening goes through UserInfoChecker with a PersonalPageLoginStateListener rather than
     * opening directly; closing calls toggleHelpOtherInfo(false) at once.
     */
    void expandHelpOther(boolean isExpand) {
        if (isExpand) {
            UserInfoChecker.checkUserInfo(this, this.rootView, new PersonalPageLoginStateListener(this));
        } else {
            this.toggleHelpOtherInfo(isExpand);
        }
    }

    /**
     * Puts an up or down arrow in the right-hand compound slot of the given TextView; if the view
     * is not found it is skipped.
     */
    void setArrowIndicator(int resId, boolean isUp) {
        int drawable = isUp ? R.drawable.indicator_up_normal : R.drawable.indicator_down_normal;
        Drawable d = getResources().getDrawable(drawable);
        TextView tv = (TextView) rootView.findViewById(resId);
        if (tv != null) {
            // setCompoundDrawables uses the drawable's bounds as they are, so without setBounds
            // the arrow would have empty bounds and would not be drawn.
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            tv.setCompoundDrawables(null, null, d, null);
        }
    }

    /**
     * Does for help-other and the player-detail flag what toggleAssistantInfo does for the seller
     * panel. Opening calls toggleAssistantInfo(false), whose close path does not call back, so the
     * recursion stops after one step.
     */
    void toggleHelpOtherInfo(boolean isExpand) {
        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.help_other_info_ll);
        if (isExpand) {
            linearLayout.setVisibility(View.VISIBLE);
            this.setArrowIndicator(R.id.help_other_more_info_tip_tv, true);

            GameApp.getRoleManager(getActivity()).setPlayerDetailShow(true);

            this.toggleAssistantInfo(false);
        } else {
            linearLayout.setVisibility(View.GONE);
            this.setArrowIndicator(R.id.help_other_more_info_tip_tv, false);

            GameApp.getRoleManager(getActivity()).setPlayerDetailShow(false);
        }
    }

    /**
     * dispatchAssistantClick passes 0 to 3 here.
     */
    void openSellerOrders(int type) {
        Intent intent = new Intent(getActivity(), LolSellerOrderActivity.class);
        intent.putExtra("pagetype", type);
        startActivity(intent);
    }


    void onOrderTab(int tabNo) {
    }

    /**
     * A field initializer runs at construction, so this listener exists before bindViews attaches
     * it to the rows.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleClick(v);
        }
    };

    /**
     * 查看是否需要登录
     */
    void handleClick(View v) {
        // Only these four rows work while logged out. Views are matched with == because they are
        // the same objects bindViews stored.
        View[] checkControls = {assistantExpandLayout, contactUsLayout, helpLayout, setLayout};
        boolean isNeedLogin = true;
        for (int n = 0; n < checkControls.length; n++) {
            if (v == checkControls[n]) {
                isNeedLogin = false;
                break;
            }
        }

        if (isNeedLogin) {
            boolean b = GameApp.getSettingsManager(getActivity()).isLoggedIn();
            if (b == false) {
                // When logged out, the clicked view is kept in a result listener registered on
                // this fragment and the login page opens; the click is not dispatched here.
                PersonalPageActivityResultListener listener = new PersonalPageActivityResultListener(this, v);
                this.setResultListener(listener);

                LoginActivity.startLogin(getActivity(), this);
                return;
            }
        }

        dispatchClick(v);
    }

    /**
     * Handles the header and panel-toggle views; any other view falls through to
     * dispatchAssistantClick.
     */
    void dispatchClick(View v) {
        if (v == assistantExpandLayout) {
            LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.assitant_me_info_ll);
            // Toggles by the panel's current visibility, so the layout's initial visibility
            // decides the first click.
            if (linearLayout.getVisibility() == View.VISIBLE) {
                this.toggleAssistantInfo(false);
            } else {
                this.toggleAssistantInfo(true);
            }
        } else if (v == helpOtherExpandLayout) {
            LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.help_other_info_ll);
            if (linearLayout.getVisibility() == View.VISIBLE) {
                this.expandHelpOther(false);
            } else {
                this.expandHelpOther(true);
            }
        } else if (v == avatarView) {
            // The avatar page and the info-manage page share REQUEST_PERSONAL_INFO.
            CommonFragmentActivity.startFragmentForResult(getActivity(), this, REQUEST_PERSONAL_INFO, PersonalHeadSetFgt.class.getName(), null);
        } else if (v == loginInfoLayout) {
            CommonFragmentActivity.startFragmentForResult(getActivity(), this, REQUEST_PERSONAL_INFO, PersonalInfoManageFgt.class.getName(), null);
        } else if (v == unloginInfoLayout) {
        } else if (v == setLayout) {
            CommonFragmentActivity.startFragmentForResult(getActivity(), this, REQUEST_PERSONAL_SET, PersonalSetFgt.class.getName(), null);
        } else {
            this.dispatchAssistantClick(v);
        }
    }

    /**
     * Routes the remaining rows by identity; a view that matches none of them does nothing.
     */
    private void dispatchAssistantClick(View v) {
        if (v == msgView) {
    		// The message, sign-in and contact pages are opened for a result with request code 0.
    		CommonFragmentActivity.startFragmentForResult(getActivity(), PersonalPageFragment.this, 0,
    				PersonalMsgFgt.class.getName(), null);
        } else if (v == assetView) {            //个人资产
        	CommonFragmentActivity.start(getActivity(), CreditFragment.class.getName());
        } else if (v == giftView) {
        	Intent intent = CommonFragmentActivity.createIntent(getActivity(), CreditGiftTabViewFragment.class.getName());
        	intent.putExtra("PAGE_TYPE_KEY", 1);
        	startActivity(intent);
        } else if (v == prizeView) {        // 我的奖品
            CommonFragmentActivity.start(getActivity(), MyPrizesViewPageFgt.class.getName());
        } else if (v == signView) {        // 每日签到
        	CommonFragmentActivity.startFragmentForResult(getActivity(), PersonalPageFragment.this, 0,
    				LolUserSignFgt.class.getName(), null);
        } else if (v == waitAcceptView) {        //等待接单
            this.openPlayerOrders(0);
        } else if (v == waitReceiveView) {        //等待收货
            this.openPlayerOrders(1);
        } else if (v == confirmView) {        //待确认
            this.openPlayerOrders(2);
        } else if (v == refundView) {        //申请退款
            this.openPlayerOrders(4);
        } else if (v == roleManageLayout) {       //角色管理
            this.openRoleManage();
        } else if (v == sellerSubcontractView) {     //分包
            this.openSellerOrders(0);
        } else if (v == sellerWaitSendView) {         //待发货
            this.openSellerOrders(1);
        } else if (v == sellerWaitConfirmView) {      //待确认
            this.openSellerOrders(2);
        } else if (v == sellerRefundView) {      //申请退款
            this.openSellerOrders(3);
        } else if (v == levelUpLayout) {          //我的升级
        	CommonFragmentActivity.start(getActivity(), MyLevelUpListFragment.class.getName());
        } else if (v == doTaskLayout) {        //做任务
            CommonFragmentActivity.start(getActivity(), LolTaskTabViewFragment.class.getName());
        } else if (v == helpOtherLayout) {
            CommonFragmentActivity.start(getActivity(), PublishHelpOtherFrag.class.getName());
        } else if (v == helpLayout) {        //帮助中心
        	CommonFragmentActivity.start(getActivity(), HelpFragment.class.getName());
        } else if (v == contactUsLayout) {        //联系我们
            CommonFragmentActivity.startFragmentForResult(getActivity(), PersonalPageFragment.this, 0,
                    ContactUsFgt.class.getName(), null);
        }
    }


    void openRoleManage() {
        Intent intent = new Intent(getActivity(), ManageGameRoleActivity.class);
        intent.putExtra("ActionKey", 0);
        startActivity(intent);
    }

    /**
     * When logged in, it queries the user_tips endpoint with a PersonalPageCallback bound to this
     * fragment. When logged out, it clears all eight order badges at once and leaves the message
     * badge as it was.
     */
    void loadUserTips() {
        if (GameApp.getSettingsManager(getActivity()).isLoggedIn()) {
            String url = ApiClient.apiHttpsBase + "/mall/index.php/freelol/user_tips";
            HttpRequest request = new HttpRequest(url, true, 0);
            request.setListener(new PersonalPageCallback(this));
            request.send();
        } else {
            updateOrderTips(null);
        }
    }

    /**
     * A null argument means no data, so every badge gets 0, which setTipCount shows as empty. The
     * subcontract badge takes the sellerWaitAccept count.
     */
    void updateOrderTips(final OrderTips tips) {
        setTipCount(waitAcceptView, (tips != null) ? tips.waitAccept : 0);
        setTipCount(waitReceiveView, (tips != null) ? tips.waitReceive : 0);
        setTipCount(confirmView, (tips != null) ? tips.confirm : 0);
        setTipCount(refundView, (tips != null) ? tips.refund : 0);

        setTipCount(sellerSubcontractView, (tips != null) ? tips.sellerWaitAccept : 0);
        setTipCount(sellerWaitSendView, (tips != null) ? tips.sellerDeliver : 0);
        setTipCount(sellerWaitConfirmView, (tips != null) ? tips.sellerConfirm : 0);
        setTipCount(sellerRefundView, (tips != null) ? tips.sellerRefund : 0);
    }

    /**
     * A count of 0 shows nothing, 1 to 99 shows the number, and 100 or more shows '99+'; for
     * example, 7 shows '7' and 150 shows '99+'.
     */
    void setTipCount(TipsTextView tips, int count) {
        String strTips = "";
        if (count == 0) {
            strTips = "";
        } else if (count < 100) {
            strTips += count;
        } else {
            strTips = "99+";
        }
        tips.setTipsText(strTips);
    }

    /**
     * Expects an 'ordertips' object holding the eight order counts and msg_count, plus top-level
     * purchase_credit and honor_credit. org.json's getJSONObject throws when 'ordertips' is
     * missing or is not an object, and the catch then skips the credit update as well.
     */
    void parseUserInfo(String strResult) {
        try {
            JSONObject jObject = new JSONObject(strResult);
            JSONObject jOrders = jObject.getJSONObject("ordertips");
            if (jOrders != null) {
                OrderTips tips = new OrderTips();
                tips.waitAccept = JsonUtil.getInt(jOrders, "buyer_wait_accept");
                tips.waitReceive = JsonUtil.getInt(jOrders, "buyer_receive");
                tips.confirm = JsonUtil.getInt(jOrders, "buyer_confirm");
                tips.refund = JsonUtil.getInt(jOrders, "buyer_refund");

                tips.sellerWaitAccept = JsonUtil.getInt(jOrders, "seller_wait_accept");
                tips.sellerDeliver = JsonUtil.getInt(jOrders, "seller_deliver");
                tips.sellerConfirm = JsonUtil.getInt(jOrders, "seller_confirm");
                tips.sellerRefund = JsonUtil.getInt(jOrders, "seller_refund");

                this.updateOrderTips(tips);

                int nMsgCount = JsonUtil.getInt(jOrders,  "msg_count");
                this.setTipCount(msgView, nMsgCount);
            }

            // Integer.MAX_VALUE is passed as the fallback and checked below, so a credit is stored
            // only when some other value comes back; for example, purchase_credit 120 sets the
            // rank score to 120.
            int nPurchaseCredit = JsonUtil.getInt(jObject, "purchase_credit", Integer.MAX_VALUE);
            int nHonorCredit = JsonUtil.getInt(jObject, "honor_credit", Integer.MAX_VALUE);
            PlayerInfo playerInfo = GameApp.getRoleManager(null).getPlayerInfo();
            if (playerInfo != null) {
                if (nPurchaseCredit != Integer.MAX_VALUE) {
                    playerInfo.setRankScore(nPurchaseCredit);
                }

                if (nHonorCredit != Integer.MAX_VALUE) {
                    playerInfo.setRankWeight(nHonorCredit);
                }

                // Redraws both credit lines from the updated PlayerInfo.
                showCredits(true);
            }

        } catch (JSONException e) {
            // Parse errors are only printed; anything not yet applied keeps its previous value.
            e.printStackTrace();
        }
    }

    /**
     * If the cached key is null or empty, or RoleManager.isUserChanged reports a different user,
     * it reads the last user key and re-applies the login state; otherwise the header is left as
     * it is. onLoadComplete runs in both cases.
     */
    private void refreshUserSession() {
        boolean needReset = this.cachedUserKey == null || this.cachedUserKey.length() == 0;
        if (needReset || RoleManager.isUserChanged(this.cachedUserKey)) {
            GameApp.getRoleManager(null);
            this.cachedUserKey = RoleManager.getLastUserKey();
            
            this.updateLoginState(GameApp.getSettingsManager(getActivity()).isLoggedIn());
        }
        
        this.onLoadComplete();
    }

    /**
     * Plain holder for badge counts parsed from 'ordertips'; every count defaults to 0.
     */
    class OrderTips {
        int waitAccept = 0;
        int waitReceive = 0;
        int confirm = 0;
        int refund = 0;

        int sellerWaitAccept = 0;
        int sellerDeliver = 0;
        int sellerConfirm = 0;
        int sellerRefund = 0;
    }
}
