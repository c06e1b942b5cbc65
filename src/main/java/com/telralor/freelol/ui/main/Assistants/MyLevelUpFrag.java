/*
 * Lets the user create, edit or delete one level-up assistance order, with levelUpInfo null
 * meaning a new order. createContentView inflates the layout, finds the widgets, fills in
 * new-order defaults, attaches watchers and click handlers, and starts loading the region
 * selector. logLifecycle combines the selected server, region, ranks and type with the loaded cost
 * table to fill the credit and finish-time fields. requestDetail fetches an existing order, and
 * parseDetail and fillForm copy it into the widgets. submit and deleteLevelUp post changes.
 * onEvent sets pendingReload so that the next onStateChanged refetches the detail.
 */
package com.telralor.freelol.ui.main.Assistants;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.network.HttpRequest;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.config.GameDataManager;
import com.telralor.freelol.config.GameSettings.DuanWeiList;
import com.telralor.freelol.network.user.PlayerInfo;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.common.ConfirmDialog;
import com.telralor.freelol.ui.main.GoodsDetailViews;
import com.telralor.freelol.ui.main.ServerFilterPanel;
import com.telralor.freelol.ui.main.SuperAutoComplete;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.freelol.util.AppUtils;
import com.telralor.freelol.util.CryptoUtils;
import com.telralor.freelol.util.FragmentNavigator;
import com.telralor.freelol.util.JsonUtil;
import com.telralor.freelol.util.NumberUtil;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.chongnengbase.ui.EditDelCtrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyLevelUpFrag extends com.telralor.freelol.roots.FragmentRoot implements com.telralor.freelol.data.sale.ClaimCallback {

    /* package */ View rootView;

    /**
     * Loaded from resources in initViews and used as both colors of each assistant row that
     * fillForm builds.
     */
    private int themeColor = 0;
    /* package */ ServerFilterPanel regionSelector;

    /* package */ SuperAutoComplete rankInput;
    /* package */ SuperAutoComplete bfTypeInput;
    /* package */ TextView purchaseCreditView;
    /* package */ TextView finishTimeView;
    /* package */ com.telralor.freelol.ui.user.seller.sellgoods.ExpandablePanel useGoldSetting;

    /* package */ boolean pendingReload = false;

    /* package */ EditDelCtrl roleNameInput;
    /* package */ EditDelCtrl gameAccountInput;
    /* package */ EditDelCtrl gamePasswordInput;
    /* package */ EditDelCtrl qqInput;
    /* package */ EditDelCtrl phoneInput;

    /* package */ EditDelCtrl productContentInput;
    /* package */ TextView productContentHints;
    /* package */ String productContentTemplate;

    /* package */ Button publishButton;
    /* package */ Button deleteButton;
    /* package */ ViewGroup assistantInfoLayout;

    /* package */ AssistantOrder levelUpInfo;
    /* package */ DuanweiCostInfo assistantService;

    /* package */ String productNo = "";

    /**
     * requestDetail reads this value, and bindListeners checks it when the view is created, so set
     * it before the fragment is shown.
     */
    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }
    /**
     * Copies the order's product number so that later detail requests target that order. A null
     * order leaves productNo unchanged, which keeps the form in new-order mode.
     */
    public void setLevelUpInfo(AssistantOrder levelUpInfo) {
        this.levelUpInfo = levelUpInfo;
        if (this.levelUpInfo != null) {
            productNo = this.levelUpInfo.productNo;
        }
    }

    /* package */ com.telralor.freelol.data.sale.ClaimCallback callback;

    /**
     * onEvent forwards events to this callback only while it reports itself active.
     */
    public void setCallback(com.telralor.freelol.data.sale.ClaimCallback callback) {
        this.callback = callback;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView must be assigned first because initViews looks up every widget through it.
        // bindListeners must come after initViews because it attaches to the widgets found there.
        rootView = inflater.inflate(R.layout.my_level_up, container, false);
        initViews();
        setupTitleBar();
        bindListeners();
        return rootView;
    }

    /**
     * Builds a new TitleBar on each call. onStateChanged calls this again, so the bar is rebuilt
     * whenever the fragment's state changes.
     */
    private void setupTitleBar() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setTitle("");
        titleBar.showBackButton();
        titleBar.showRightIcon(com.telralor.freelol.R.drawable.default_ptr_rotate, new LevelUpActionClick(this));
    }

    private boolean initViews() {

        themeColor = getResources().getColor(com.telralor.freelol.R.color.lightblue);

        // Only constructed here. Its views are bound later through init in bindListeners, and then
        // it is loaded.
        regionSelector = new ServerFilterPanel();

        ((TextView)rootView.findViewById(R.id.role_duanwei_des)).setText("");
        rankInput = (SuperAutoComplete) rootView.findViewById(R.id.target_duanwei);
        bfTypeInput = (SuperAutoComplete) rootView.findViewById(R.id.bf_type_edit);
        purchaseCreditView = ((TextView)rootView.findViewById(R.id.purchase_credit_edit));
        // Display-only: its text is computed by logLifecycle, or taken from the order in fillForm.
        purchaseCreditView.setEnabled(false);
        finishTimeView = ((TextView)rootView.findViewById(R.id.finish_time));

        LinearLayout use_game_gold_ll = (LinearLayout) rootView.findViewById(R.id.use_game_gold_setting_ll);
        useGoldSetting = new com.telralor.freelol.ui.user.seller.sellgoods.ExpandablePanel();
        useGoldSetting.setViews(use_game_gold_ll, use_game_gold_ll, null);

        roleNameInput = (EditDelCtrl) rootView.findViewById(R.id.role_name);
        phoneInput = (EditDelCtrl) rootView.findViewById(R.id.my_phone_number);
        gameAccountInput = (EditDelCtrl) rootView.findViewById(R.id.game_account);
        gamePasswordInput = (EditDelCtrl) rootView.findViewById(R.id.game_password);
        qqInput = (EditDelCtrl) rootView.findViewById(R.id.my_qq_number);

        productContentInput = (EditDelCtrl) rootView.findViewById(R.id.product_content);
        productContentHints = (TextView) rootView.findViewById(R.id.product_content_hints);
        // Captures the layout's original hint text before clearForm overwrites the hint view.
        // updateRemainingChars uses this text as a format string, so this capture must run before
        // clearForm.
        productContentTemplate = productContentHints.getText().toString();

        assistantInfoLayout = (ViewGroup) rootView.findViewById(R.id.assistant_info_ll);

        publishButton = (Button) rootView.findViewById(R.id.publish_product_btn);
        deleteButton = (Button) rootView.findViewById(R.id.del_product_btn);

        clearForm();
        return true;
    }

    /* package */ boolean updateRegionOptions() {
        // Returns true when no starting rank is chosen yet. Returns false when the game's rank
        // list is empty, or when the chosen rank is the last one or is not found. Otherwise the
        // target rank is locked to the single rank right after the chosen one. Example: for names
        // [A, B, C] and chosen B, targetIdx becomes 1 at i=1, then at i=2 C is added and the loop
        // breaks, so the only suggestion is C. If C is chosen, the loop ends with nothing added
        // and the method returns false.
        String targetServer = regionSelector.getRank();
        if (targetServer.length() == 0) {
            return true;
        }

        DuanWeiList duanweiList = GameDataManager.getInstance().findGame("").getDuanWei();
        int duanweiCount = duanweiList.size();
        if (duanweiCount == 0) {
            return false;
        }

        List<String> allDuanweiList = duanweiList.getNames();
        ArrayList<String> suggestList = new ArrayList<String>();
        int targetIdx = -1;
        int i = 0;
        for(i = 0; i < duanweiCount; ++i) {
            String d = allDuanweiList.get(i);
            if (targetIdx != -1) {
                suggestList.add(d);
                break;
            }

            // Records the index of the matching rank. The next iteration then adds the following
            // name and stops.
            targetIdx = d.equals(targetServer) ? i : targetIdx;
        }
        if (suggestList.size() == 0) {
            return false;
        }
        rootView.findViewById(R.id.target_duanwei_ll).setVisibility(View.VISIBLE);

        // The target rank field is disabled and preselected with the only suggestion. The cost is
        // then recomputed for the current type.
        rankInput.disable();
        rankInput.setSuggestions(suggestList, null);
        rankInput.setSelectedItem(0);
        logLifecycle(bfTypeInput.getText().toString());

        return true;
    }

    /**
     * Offers exactly two fixed choices and selects the first. Key input is disabled, so only these
     * suggestions can appear.
     */
    private void initTypeSelector() {
        String[] types = {"", ""};
        bfTypeInput.disableKeyInput();
        bfTypeInput.setSuggestions(types, null);
        bfTypeInput.setSelectedItem(0);
    }

    @Override
    public void onStateChanged(int state) {
        // If onEvent flagged a reload, the detail is refetched once and the flag is cleared.
        setupTitleBar();
        if (pendingReload) {
            requestDetail();
            pendingReload = false;
        }
    }

    private void bindListeners() {
        regionSelector.init(this, rootView, new LevelUpToggleListener(this));

        regionSelector.getRankView().addTextChangedListener(new LevelUpRankWatcher(this));
        regionSelector.getServerView().addTextChangedListener(new LevelUpServerWatcher(this));

        productContentInput.setExternalTextWatcher(new LevelUpContentWatcher(this));
        publishButton.setOnClickListener(new LevelUpSaveClick(this));
        bfTypeInput.addTextChangedListener(new LevelUpBfWatcher(this));

        deleteButton.setOnClickListener(new MyLevelUpClickListener(this));

        rootView.findViewById(R.id.target_duanwei_help).setOnClickListener(new MyLevelUpTipClickListener(this));
        // The QQ field is prefilled from the device manager only for a new order with no product
        // number and no stored QQ.
        if (productNo.length() == 0 && (levelUpInfo == null || levelUpInfo.qq.length() == 0 )) {
            GameApp.getDeviceManager(null).loadGame(new LevelUpQqFiller(this));
        }

        // The loading indicator is shown before the region selector starts loading its data.
        showLoading(true, false);
        regionSelector.load();
    }

    /* package */  void logLifecycle(String bfType) {
        // Fills the credit and finish-time fields. It does nothing until initAssistantService has
        // assigned the cost table, and it also returns early when no type or starting rank is
        // selected.
        if (assistantService == null) {
            return;
        }
        if (bfType.length() == 0) {
            return;
        }

        String targetServer = regionSelector.getRank();
        String targetDuanwei = rankInput.getText().toString();
        if (targetServer.length() == 0) {
            return;
        }

        // Looks up the cost for the server, region, starting rank and target rank. When no entry
        // matches, a toast is shown and both fields keep their previous text.
        DuanweiCostInfo.CostItem item = assistantService.findItem(regionSelector.getServer(), regionSelector.getRegion(), targetServer, targetDuanwei);
        if (item == null) {
            com.telralor.game.chongnengbase.ToastUtil.showToast(getActivity(), "\u6682\u4e0d\u652f\u6301\u6b64\u6bb5\u4f4d\u7684\u4e0a\u5206");
            return;
        }
        // Without player info the score stays 0, so any positive requirement counts as not enough.
        PlayerInfo userInfo = GameApp.getDeviceManager(null).getPlayerInfo();
        int userScore = 0;
        if (userInfo != null) {
            userScore = userInfo.getRankScore();
        }
        int finishTime = 0;
        boolean isLimitBf = false;
        if (bfType.equals("")) {
            isLimitBf = true;
        }
        // The type decides which pair of cost fields is used, both for the credit here and for the
        // finish time below.
        int needScore = isLimitBf ? item.bfPurchaseCredit : item.purchaseCredit;
        boolean enough = needScore <= userScore;
        String desc = "" + needScore + "" + userScore + ")";
        purchaseCreditView.setText(desc);
        if (!enough) {
            purchaseCreditView.setTextColor(getResources().getColor(R.color.red));
        }

        finishTime = isLimitBf ? item.bfFinishTime: item.finishTime;
        // The cost item's time is divided by 24 and shown as whole days, truncating: 50 gives 2.
        // submit multiplies the days by 24 again.
        finishTimeView.setText("" + finishTime / 24);

    }

    /**
     * Remaining characters out of a limit of 300, clamped at 0: 120 typed gives 180, and 320 typed
     * gives 0. The result is formatted into the captured template.
     */
    void updateRemainingChars(int editCount) {
        int rc = 300 - editCount;
        if (rc < 0) {
            rc = 0;
        }
        String dest = String.format(productContentTemplate, rc);
        productContentHints.setText(dest);

    }

    /* package */  void initAssistantService() {
        // Replaces any earlier cost table. logLifecycle stays inactive until this field is set.
        assistantService = new DuanweiCostInfo();
        assistantService.loadCostInfo(new LevelUpCostCallback(this));
    }

    /* package */  void requestDetail() {
        String url = ApiClient.apiHttpsBase + "/mall/index.php/freelol/get_my_levelup_detail";
        HttpRequest req = new HttpRequest(url, true, 0);
        // Without a product number, the request carries no productno parameter at all.
        if (productNo.length() > 0) {
            req.addParam("productno", productNo);
        }
        req.setListener(new LevelUpResultListener(this));
        req.send();
    }

    /* package */  void parseDetail(String previousResult) {
        // levelUpInfo is cleared first, so a non-OK status or a JSON error leaves the form in
        // new-order mode. fillForm runs in every case.
        levelUpInfo = null;
        try {
            JSONObject jsonResp = new JSONObject(previousResult);
            if (AppUtils.parseStatusOk(jsonResp, previousResult)) {
                levelUpInfo = AssistantOrder.fromJson(jsonResp);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        fillForm();
    }

    private void clearForm() {
        initTypeSelector();

        // The phone field is prefilled with the player's user id. Any saved order later overwrites
        // it in fillForm.
        String phone = GameApp.getDeviceManager(getActivity()).getPlayerInfo().getUserId();
        phoneInput.setText(phone);
        purchaseCreditView.setText("");

        gameAccountInput.setText("");
        gamePasswordInput.setText("");
        qqInput.setText("");
        productContentHints.setText("");
        // Restores the hint to the full 300 remaining.
        updateRemainingChars(0);

        assistantInfoLayout.setVisibility(View.GONE);

        publishButton.setText("");
        deleteButton.setVisibility(View.GONE);
    }

    private void fillForm() {
        // Old assistant rows are removed so that repeated fills do not stack duplicates.
        assistantInfoLayout.removeAllViews();

        if (levelUpInfo == null) {
            // The confirm-password row is shown only for new orders, matching the check in
            // validateInput.
            rootView.findViewById(R.id.confirm_game_password_ll).setVisibility(View.VISIBLE);
        } else {
            publishButton.setText("");
            deleteButton.setVisibility(View.VISIBLE);

            regionSelector.setServer(levelUpInfo.server);
            regionSelector.clearServer();
            regionSelector.setRegion(levelUpInfo.region);
            regionSelector.clearRegion();
            // The order's starting rank goes to the selector and its target rank goes to
            // rankInput.
            regionSelector.setRank(levelUpInfo.levelFrom);
            regionSelector.clearRank();
            rankInput.setText(levelUpInfo.levelTo);
            String typeDesc = levelUpInfo.bfType == 1 ? "" : "";
            bfTypeInput.setText(typeDesc);
            // bfType 0 selects the regular credit and any other value selects the alternate one,
            // matching the branch used in logLifecycle.
            if (levelUpInfo.bfType == 0) {
                purchaseCreditView.setText("" + levelUpInfo.purchaseCredit);
            } else {
                purchaseCreditView.setText("" + levelUpInfo.bfPurchaseCredit);
            }

            // The stored finish time is parsed and turned into whole days: "72" becomes 3.
            int finishDays = NumberUtil.parseInt(levelUpInfo.finishTime) / 24;
            finishTimeView.setText("" + finishDays);
            useGoldSetting.applyExpanded(levelUpInfo.isAllowUseJinbi, false);
            roleNameInput.setText(levelUpInfo.roleName);
            // Account, password, QQ and phone are stored encrypted. They are decrypted for display
            // and encrypted again in submit.
            String account = CryptoUtils.decrypt(levelUpInfo.account);
            gameAccountInput.setText(account);
            String password = CryptoUtils.decrypt(levelUpInfo.password);
            gamePasswordInput.setText(password);
            String qq = CryptoUtils.decrypt(levelUpInfo.qq);
            qqInput.setText(qq);
            String phone = CryptoUtils.decrypt(levelUpInfo.phone);
            phoneInput.setText(phone);
            productContentInput.setText(levelUpInfo.additionInfo);

            // update assistant areas
            assistantInfoLayout.setVisibility(View.GONE);
            // Adds one row per assistant user into a single display area. Each row shows the
            // user's display name, and its click listener holds that user.
            int assistantCount = levelUpInfo.getUserCount();
            if (assistantCount == 0) {
                assistantInfoLayout.setVisibility(View.GONE);

            } else {
                assistantInfoLayout.setVisibility(View.VISIBLE);

                ViewGroup parent = GoodsDetailViews.createDisplayArea(assistantInfoLayout, true, "", 0);
                for(int i = 0; i < assistantCount; ++i) {
                    AssistantUser ai = levelUpInfo.assistantUsers.get(i);

                    View layout = GoodsDetailViews.bindAttrRow(this.getActivity(), parent, i, ai.getDisplayName(), themeColor, null, "", themeColor);
                    layout.findViewById(R.id.item_arrow).setVisibility(View.VISIBLE);
                    layout.setOnClickListener(new LevelUpRetryClick(this, ai));
                }
            }

        }
    }

    /**
     * Passes both the chosen assistant user and the current order to the detail fragment before
     * navigating.
     */
    void openDetail(AssistantUser applyInfo) {
        AssistantMeDetailFragment fragment = new AssistantMeDetailFragment();
        fragment.setApplyInfo(applyInfo);
        fragment.setOrderInfo(levelUpInfo);

        FragmentNavigator.goToFragment(this, fragment, 0, false);
    }

    /**
     * The while(true) loop runs once and acts as a block that can be left early. The first failing
     * check shows its toast and breaks. The password and confirmation checks apply only when no
     * order is loaded, and both end at the final break.
     */
    private boolean validateInput() {
        boolean ok = true;
        while (true) {
            // A finish time that parses to 0 or less is rejected.
            if (NumberUtil.parseInt(finishTimeView.getText().toString()) <= 0) {
                ToastUtil.showToast(getActivity(), "\u5b8c\u6210\u65f6\u95f4\u4e0d\u80fd\u4e3a0");
                ok = false;
                break;
            }
            if (roleNameInput.getText().toString().length() == 0) {
                ToastUtil.showToast(getActivity(), "\u6e38\u620f\u89d2\u8272\u4e0d\u80fd\u4e3a\u7a7a");
                ok = false;
                break;
            }
            if (gameAccountInput.getText().length() == 0) {
                ToastUtil.showToast(getActivity(), "\u6e38\u620f\u8d26\u53f7\u4e0d\u80fd\u4e3a\u7a7a");
                ok = false;
                break;
            }
            if (qqInput.getText().length() == 0) {
                com.telralor.game.chongnengbase.ToastUtil.showToast(getActivity(), "");
                ok = false;
                break;
            }

            if (levelUpInfo == null) {
                if (gamePasswordInput.getText().length() == 0) {
                    ToastUtil.showToast(getActivity(), "\u6e38\u620f\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
                    ok = false;
                } else {
                    EditDelCtrl passwordInput2 = (EditDelCtrl) rootView.findViewById(R.id.confirm_game_password);
                    if (!passwordInput2.getText().toString().equals(gamePasswordInput.getText().toString())) {
                        ToastUtil.showToast(getActivity(), "\u4e24\u6b21\u5bc6\u7801\u4e0d\u4e00\u81f4!");
                        ok = false;
                    }
                }
            }
            break;
        }

        return ok;
    }

    /* package */ void submit() {
        if (validateInput()) {
            showLoading(true, false);
            String url = ApiClient.apiHttpsBase + "/mall/index.php/freelol/add_my_levelup_info";

            HttpRequest req = new HttpRequest(url, true, 1);
            // The product number is sent only when editing an order that is already loaded.
            if (levelUpInfo != null) {
                req.addParam("productno", levelUpInfo.productNo);
            }
            req.addParam("role_name", roleNameInput.getText().toString());
            req.addParam("server", regionSelector.getServer());
            req.addParam("region", regionSelector.getRegion());

            // Order fields are collected into a map and sent as one JSON string in the jsondata
            // parameter. Role, server and region are sent as separate parameters.
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("purchase_credit", purchaseCreditView.getText().toString());
            data.put("", regionSelector.getRank());
            data.put("", rankInput.getText().toString());
            data.put("bf_type", bfTypeInput.getText().toString().equals("") ? "1" : "0");
            // Days are converted back to the stored unit: 3 becomes "72".
            data.put("finish_time", "" + (NumberUtil.parseInt(finishTimeView.getText().toString()) * 24));
            data.put("account", CryptoUtils.encrypt(gameAccountInput.getText().toString()));
            data.put("password", CryptoUtils.encrypt(gamePasswordInput.getText().toString()));
            data.put("qq", CryptoUtils.encrypt(qqInput.getText().toString()));

            String phone = phoneInput.getText().toString();
            // The phone entry is left out of the JSON entirely when the field is empty.
            if (phone.length() > 0) {
                data.put("phone", CryptoUtils.encrypt(phone));
            }
            data.put("addition_info", JsonUtil.unquote(productContentInput.getText().toString()));
            // The expanded state of the gold-usage panel is sent as "1" or "0".
            data.put("is_allow_use_jinbi", useGoldSetting.isExpanded() ? "1" : "0");

            String s = JsonUtil.toJsonFromMap(data);
            req.addParam("jsondata", s);

            req.setListener(new LevelUpSubmitListener(this));
            req.send();
        }
    }

    /**
     * When no parsed object is passed in, the raw response is parsed here. A parse error leaves
     * jsonResp null, and the helpers receive it as null. A positive need_purchase_credit replaces
     * the toast with a confirm dialog whose action is a TaskTabNavigator.
     */
    void handleResponse(JSONObject jsonResp, String response) {
        if (jsonResp == null) {
            try {
                jsonResp = new JSONObject(response);
            } catch (JSONException e) {
            }
        }
        String msg = AppUtils.parseMessage(jsonResp, response, (levelUpInfo == null) ? "" : "");

        boolean showDefultMsg = true;

        int needCredit = JsonUtil.getInt(jsonResp, "need_purchase_credit");
        if (needCredit > 0) {
            showDefultMsg = false;
            String creditDesc = "" + needCredit;

            ConfirmDialog cfDlg = new ConfirmDialog(getActivity(), creditDesc, new TaskTabNavigator(this));
            cfDlg.setOkText("");
            cfDlg.show(this.rootView);
        }
        if (showDefultMsg) {
            com.telralor.game.chongnengbase.ToastUtil.showToast(getActivity(), msg);
        }
    }

    /* package */  void deleteLevelUp() {
        // Refuses to send a request when no order is loaded or its product number is empty, and
        // shows a toast instead.
        if (levelUpInfo == null || levelUpInfo.productNo.equals("")) {
            com.telralor.game.chongnengbase.ToastUtil.showToast(this.getActivity(), "\u6570\u636e\u8fc7\u65f6\u4e86,\u8bf7\u5237\u65b0\u540e\u91cd\u8bd5!");
            return;
        }

        showLoading(true, false);
        String url = ApiClient.apiHttpsBase + "/mall/index.php/freelol/remove_my_levelup_info";

        HttpRequest req = new HttpRequest(url, true, 1);
        req.addParam("productno", levelUpInfo.productNo);
        req.setListener(new LevelUpCommitListener(this));
        req.send();
    }

    /* package */ void reload() {
        requestDetail();
    }

    @Override
    public void onEvent(Class<?> eventType) {
        // Only sets a flag, so the detail is refetched on the next onStateChanged rather than
        // immediately.
        pendingReload = true;

        if (this.callback != null) {
            if (callback.isActive()) {
                callback.onEvent(eventType);
            }
        }
    }

}
