/*
 * Lets the user see or submit an entry in a queue for an item. createContentView inflates the
 * layout, builds the title bar, finds the inputs and wires the buttons. It then starts a region
 * list load through SearchCompleteController and requests the user's existing entry, and
 * MyInfoCallback passes the reply to parseInfo and then fillMyExperienceInfo. With an entry, the
 * inputs are filled and locked and the main button shares a like link; without one, joinExperience
 * validates and posts the form. abandonExperience confirms before cancelExperience posts a cancel.
 * setMode and setItemInfo take effect only when called before the view is created.
 */
package com.telralor.freelol.ui.main.Assistants.experience;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telralor.freelol.R;
import com.telralor.freelol.network.HttpRequest;
import com.telralor.freelol.network.ParamMap;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.common.ConfirmDialog;
import com.telralor.freelol.ui.main.SuperAutoComplete;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.freelol.ui.main.Assistants.ConfirmPopupHelper;
import com.telralor.freelol.ui.user.seller.SearchCompleteController;
import com.telralor.freelol.util.AppUtils;
import com.telralor.freelol.util.CryptoUtils;
import com.telralor.freelol.util.JsonUtil;
import com.telralor.freelol.util.NumberUtil;
import com.telralor.game.chongnengbase.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MyExperienceFgt extends FragmentRoot {
    /**
     * MODE_NEW shows the info and operate sections up front and requires an account and password.
     * Any other mode skips those two checks and, with no entry, hides the form.
     */
    final static public int MODE_NEW = 0;
    final static public int MODE_VIEW = 1;

    View rootView;
    SuperAutoComplete gameRegionInput;
    SuperAutoComplete gameServerInput;
    EditText roleInput;
    EditText accountInput;
    EditText passwordInput;

    /**
     * Read by bindViews, fillMyExperienceInfo and checkInputs.
     */
    int mode = MODE_NEW;
    /**
     * Item being joined. setItemInfo sets it, and it is overwritten from the server reply when an
     * entry exists. itemId is sent with both join and cancel requests.
     */
    String itemName = "", itemId = "";
    String rank = "", rankExtra = "";
    /**
     * Stays null until a reply parses; while null, fillMyExperienceInfo treats the user as having
     * no entry.
     */
    ParamMap experienceInfo; // 我的上车信息.
    /**
     * Entry state from the server. States 2 and 3 show a state label, and 2 or more hides the
     * action buttons and the queue position.
     */
    int state = 1;

    /**
     * Created once in bindViews and reused if the view is created again.
     */
    SearchCompleteController sellerHelper; // 卖上车界面输入游戏信息的帮助类

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * The rank label is filled in bindViews, so these values reach the screen only if set before
     * createContentView. itemId is also compared with the server's entry later.
     */
    public void setItemInfo(String itemId, String itemName, String rank, String rankExtra) {
        this.itemId = itemId;
        this.itemName = itemName;
        this.rank = rank;
        this.rankExtra = rankExtra;
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.my_experience, container, false);

        // bindViews must run before bindClicks, because bindClicks resets the inputs that
        // bindViews looks up. The entry request starts last so its callback finds every view
        // bound.
        showLoadingDialog();
        bindViews();
        bindClicks();

        // 加载数据
        loadMyExperience();
        return rootView;
    }

    @Override
    public void onStateChanged(int isNightState) {
        // A state change rebuilds the title bar exactly as on creation.
        showLoadingDialog();
    }

    /**
     * Builds a TitleBar with a back button and a refresh icon whose click reloads the user's
     * entry.
     */
    void showLoadingDialog() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setTitle("");
        titleBar.showBackButton();
        titleBar.showRightIcon(R.drawable.default_ptr_rotate, new RefreshClickListener(this));
    }

    final void reload() {
        loadMyExperience();
    }

    private void bindViews() {
        // Shows rank whenever rankExtra is non-null, which also holds for the default empty
        // string.
        if (rankExtra != null) {
            TextView tv = (TextView) rootView.findViewById(R.id.experience_duanwei);
            tv.setText(rank);
        }

        if (sellerHelper == null) {
            sellerHelper = new SearchCompleteController();
        }

        this.gameRegionInput = (SuperAutoComplete) rootView.findViewById(R.id.role_game_region);
        this.gameServerInput = (SuperAutoComplete) rootView.findViewById(R.id.role_game_server);
        this.roleInput = (EditText) rootView.findViewById(R.id.role);
        this.accountInput = (EditText) rootView.findViewById(R.id.game_account);
        this.passwordInput = (EditText) rootView.findViewById(R.id.game_password);

        // In MODE_NEW the info and operate sections appear immediately, so the form can be filled
        // before any entry loads.
        if (this.mode == MODE_NEW) {
            rootView.findViewById(R.id.my_experience_info_ll).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.experience_operate_ll).setVisibility(View.VISIBLE);
        }
    }

    private void reloadRegions() {
        loadRegionData();
    }

    private void loadRegionData() {
        // SetupCallback binds the two auto-complete inputs when the source arrives, or toasts on
        // failure.
        sellerHelper.bindSource(new SetupCallback(this), "");
    }

    /**
     * Empties both auto-complete inputs and their item lists before reloading regions, so earlier
     * choices are cleared before new data binds.
     */
    private void resetInputs(String defGameName) {
        gameRegionInput.clearItems();
        gameRegionInput.setText("");

        gameServerInput.clearItems();
        gameServerInput.setText("");
        reloadRegions();
    }

    /**
     * Called by SetupCallback after each region load, success or not; the body is empty.
     */
    final void onEmptyAction() {
    }

    private void bindClicks() {
        resetInputs("");

        // Moves focus to a non-input view, so no text field holds focus when the screen opens.
        rootView.findViewById(R.id.no_focus).requestFocus();

        Button btn = (Button) rootView.findViewById(R.id.experience_btn);
        // Initial handler for the main button; fillMyExperienceInfo swaps it for ZanClickListener
        // when an entry exists.
        btn.setOnClickListener(new JoinClickListener(this));

        btn = (Button) rootView.findViewById(R.id.cancel_experience_btn);
        btn.setOnClickListener(new AbandonClickListener(this));

        rootView.findViewById(R.id.hint_text).setOnClickListener(new HintClickListener(this));
    }

    private boolean isViewValid(@Nullable View view) {
        return view != null;
    }

    /**
     * Returns true for null or empty text; getValidationError uses it to detect a missing field.
     */
    private boolean logLifecycle(String v) {
        if (v == null || v.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Returns the first error found, checking region before server, or null when both are filled.
     */
    private String getValidationError() {
        String region = gameRegionInput.getText().toString();
        String server = gameServerInput.getText().toString();

        if (logLifecycle(region)) {
            return "错误:游戏大区不能为空!";
        } else if (logLifecycle(server)) {
            return "错误:游戏服务器不能为空!";
        }

        return null;
    }

    void loadMyExperience() {
        // Loading is shown before the request, and MyInfoCallback hides it and redraws the screen
        // whether or not the request succeeded.
        showLoading(true, false);
        String url = ApiClient.apiHttpsBase + "/mall/index.php/freelol/get_my_experience_info";
        HttpRequest httpRequest = new HttpRequest(url, true, 1);
        httpRequest.execute(new MyInfoCallback(this));
    }

    /**
     * A non-empty item_id in experienceInfo means the user already has an entry, so the form is
     * filled from it and locked. With no entry, MODE_VIEW hides the form and shows the hint, and
     * MODE_NEW keeps the layout bindViews set.
     */
    final void fillMyExperienceInfo() {
        String item_id = "";
        if (experienceInfo == null) {

        } else {
            item_id = experienceInfo.get("item_id", "");
        }
        if (item_id.length() > 0) {
            rootView.findViewById(R.id.my_experience_info_ll).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.experience_hint).setVisibility(View.GONE);
            rootView.findViewById(R.id.experience_operate_ll).setVisibility(View.VISIBLE);

            // Warns when the opened item differs from the joined one. For example, itemId "12"
            // with item_id "7" shows the toast, while an empty itemId never does.
            if (itemId.length() > 0 && !itemId.equals(item_id)) {
                ToastUtil.showToast(getActivity(), "您已申请过了, 请不要多次申请!");
            }

            // state is updated before updateArrangeLabel runs, because that method reads this
            // field rather than a parameter.
            state = NumberUtil.parseInt(experienceInfo.get("state", ""));

            updateStateLabel(state);

            // The fragment's item fields are replaced by the server's values, so a later cancel
            // targets the joined item's id.
            this.itemId = experienceInfo.get("item_id", ""); // item_id
            this.itemName = experienceInfo.get("item_name", ""); // item_name
            this.rank = experienceInfo.get("", ""); // 段位
            this.rankExtra = experienceInfo.get("", ""); // 段位
            TextView tv = (TextView) rootView.findViewById(R.id.experience_duanwei);
            tv.setText(rank);

            // A missing user_arrange defaults to -1, which hides the position row.
            this.updateArrangeLabel(NumberUtil.parseInt(experienceInfo.get("user_arrange", "-1")));

            String role = experienceInfo.get("role", "");
            roleInput.setText(role);
            roleInput.setEnabled(false);

            String server = experienceInfo.get("server", "");
            gameServerInput.setText(server);
            gameServerInput.disable();

            String region = experienceInfo.get("region", "");
            gameRegionInput.setText(region);
            gameRegionInput.disable();

            String account = experienceInfo.get("account", "");
            // The account is held encrypted and decrypted only for display; joinExperience
            // encrypts it with the same helper.
            account = CryptoUtils.decrypt(account);
            accountInput.setText(account);
            accountInput.setEnabled(false);

            String pwd = experienceInfo.get("password", "");
            // The stored value is replaced by a fixed mask on screen, and joinExperience compares
            // against this exact text.
            pwd = "******";
            passwordInput.setText(pwd);
            passwordInput.setEnabled(false);

            Button btn = (Button) rootView.findViewById(R.id.experience_btn);
            btn.setText("");
            // From here the main button shares a like link instead of joining.
            btn.setOnClickListener(new ZanClickListener(this));

            int position = state;
            // States 2 and above hide both the share and cancel buttons, leaving the entry
            // read-only.
            if (position >= 2) {
                btn.setVisibility(View.GONE);

                btn = (Button) rootView.findViewById(R.id.cancel_experience_btn);
                btn.setVisibility(View.GONE);
            }
        } else if (this.mode == MODE_VIEW) {
            rootView.findViewById(R.id.my_experience_info_ll).setVisibility(View.GONE);
            rootView.findViewById(R.id.experience_hint).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.experience_operate_ll).setVisibility(View.GONE);
        }
    }

    /**
     * Only states 2 and 3 make the label visible; every other value hides it.
     */
    private void updateStateLabel(int state) {
        TextView tv_state = (TextView) rootView.findViewById(R.id.experience_state);
        if (state == 2) {
            tv_state.setVisibility(View.VISIBLE);
            tv_state.setText("");
        } else if (state == 3) {
            tv_state.setVisibility(View.VISIBLE);
            tv_state.setText("");
        } else {
            tv_state.setVisibility(View.GONE);
        }
    }

    /**
     * The position is shown 1-based: arrange 0 displays "1" and arrange 4 displays "5". Negative
     * values, and any entry with state 2 or more, hide the row.
     */
    private void updateArrangeLabel(int arrange) {
        if (state >= 2) {
            rootView.findViewById(R.id.my_arrange_info_ll).setVisibility(View.GONE);
        } else if (arrange >= 0) {
            rootView.findViewById(R.id.my_arrange_info_ll).setVisibility(View.VISIBLE);
            TextView tv_my_arrange = (TextView) rootView.findViewById(R.id.my_arrange);
            tv_my_arrange.setText((arrange + 1) + "");
        } else {
            rootView.findViewById(R.id.my_arrange_info_ll).setVisibility(View.GONE);
        }
    }

    /**
     * Parses the raw reply when no object is given and copies all its fields into a new
     * experienceInfo. If msg is not valid JSON, the exception is printed before experienceInfo is
     * replaced, so the previous value remains.
     */
    void parseInfo(JSONObject j, String msg) {
        try {
            if (j == null) {
                j = new JSONObject(msg);
            }

            experienceInfo = new ParamMap();
            experienceInfo.putAll(j);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks fields in order: server, region, role, and then account and password only in
     * MODE_NEW. It toasts the first missing field and returns false. For example, with both server
     * and role empty, only the server message appears.
     */
    boolean checkInputs() {
        boolean isOk = false;
        if (this.gameServerInput.getText().toString().length() == 0) {
            ToastUtil.showToast(getActivity(), "服务器不能为空!");

        } else if (this.gameRegionInput.getText().toString().length()==0){
            ToastUtil.showToast(getActivity(), "大区不能为空!");

        } else if (this.roleInput.getText().toString().length()==0) {
            ToastUtil.showToast(getActivity(), "角色不能为空!");

        } else if (this.mode != MODE_NEW) {
            isOk = true;

        } else if (this.accountInput.getText().toString().length() == 0) {
            ToastUtil.showToast(getActivity(), "游戏账号不能为空!");

        } else if (this.passwordInput.getText().toString().length() == 0) {
            ToastUtil.showToast(getActivity(), "游戏密码不能为空!");

        } else {
            isOk = true;
        }

        return isOk;
    }

    /**
     * Sends the item id, server, region, role and encrypted account; ExperienceCallback handles
     * the reply.
     */
    final void joinExperience() {
        if (checkInputs() == false) {
            return;
        }
        // Loading is shown only after validation passes, so a failed check leaves the screen
        // interactive.
        showLoading(true, false);
        String url = ApiClient.apiHttpsBase + "/mall/index.php/freelol/join_experience";
        HttpRequest httpRequest = new HttpRequest(url, true, 1);
        httpRequest.addParam("item_id", itemId);
        httpRequest.addParam("server", this.gameServerInput.getText().toString());
        httpRequest.addParam("region", this.gameRegionInput.getText().toString());
        httpRequest.addParam("role", this.roleInput.getText().toString());
        String param = this.accountInput.getText().toString();
        param = CryptoUtils.encrypt(param);
        httpRequest.addParam("account", param);

        param = this.passwordInput.getText().toString();
        // an unchanged masked password is not sent again
        if (!param.equals("******")) {
            httpRequest.addParam("password", CryptoUtils.encrypt(param));
        }

        httpRequest.execute(new ExperienceCallback(this));
    }

    /**
     * Parses msg when no object is given, ignoring parse errors. A positive need_purchase_credit
     * in the reply opens a purchase confirmation popup with that amount instead of the toast;
     * otherwise the parsed message is toasted.
     */
    final void showResultMessage(JSONObject j, String msg) {
        if (j == null) {
            try {
                j = new JSONObject(msg);
            } catch (JSONException e) {
            }
        }

        msg = AppUtils.parseMessage(j, msg, "");
        boolean isEmptyMsg = true;
        int needPurchaseCredit = JsonUtil.getInt(j, "need_purchase_credit");
        if (needPurchaseCredit > 0) {
            isEmptyMsg = false;
            ConfirmPopupHelper.showConfirmPopup("" + needPurchaseCredit, getActivity(), rootView);
        }

        if (isEmptyMsg) {
            ToastUtil.showToast(getActivity(), msg);
        }
    }

    /**
     * Only opens a confirmation warning that the queue position will be lost; the cancel request
     * itself is made in cancelExperience.
     */
    final void abandonExperience() {
        ConfirmDialog dlg = new ConfirmDialog(getActivity(), "放弃后您的排位顺序将不被保留, 确认要放弃?", new ExperienceBackListener(this));
        dlg.show(rootView);
    }

    /**
     * Posts a cancel for itemId, which after an entry loads is the joined item's id.
     * CancelRequestCallback then hides loading and toasts the reply.
     */
    final void cancelExperience() {
        showLoading(true, false);
        String url = ApiClient.apiHttpsBase + "/mall/index.php/freelol/cancel_experience";
        HttpRequest httpRequest = new HttpRequest(url, true, 1);
        httpRequest.addParam("item_id", itemId);
        httpRequest.execute(new CancelRequestCallback(this));
    }
}
