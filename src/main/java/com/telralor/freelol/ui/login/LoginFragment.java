/*
 * Runs the account-and-password login screen. createContentView inflates and looks up the views,
 * then attaches listener objects, each built with this fragment; onActivityCreated then creates
 * the loading dialog, asks the settings manager for recent accounts and checks for an app update.
 * doLogin checks the network and inputs, picks the password to send and starts the login with a
 * LoginResultHandler, whose outcome goes to onLoginResult. The static flags are shared by every
 * LoginFragment instance in the process, so dropdown and remove-button state carry over to a new
 * screen.
 */
package com.telralor.freelol.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.common.LoadingDialog;
import com.telralor.freelol.ui.common.dialog.DialogActivity;
import com.telralor.freelol.ui.common.view.LoadingImageView;
import com.telralor.freelol.ui.main.TextSyncHelper;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.freelol.update.UpdateChecker;
import com.telralor.game.chongnengbase.NetworkUtils;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.freelol.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class LoginFragment extends FragmentRoot {

    static final Logger log = Logger.getLogger(LoginFragment.class);

    /**
     * Static, so the dropdown's expanded state outlives this fragment; setAccountListVisible keeps
     * it in step with accountListOpenFlag.
     */
    private static boolean accountListExpanded = false;

    /**
     * Keys into the per-account HashMaps in accountItems and accountMap; doLogin reads the
     * password with the literal "item_password", which is the same text as KEY_PASSWORD.
     */
    private static final String KEY_ACCOUNT_ID = "item_account_id";
    private static final String KEY_PASSWORD = "item_password";
    private static final String KEY_PASSWORD_LENGTH = "item_password_length";
    private static final String KEY_DELETE = "item_delete";

    private static final String KEY_RSP_CODE = "login_rsp_code";
    private static final String KEY_LOGIN_ACCOUNT_ID = "login_accountid";
    private static final String KEY_LOGIN_ERROR_MSG = "login_error_msg";

    private static final String PASSWORD_MASK = "********";
    static boolean accountListOpenFlag = false;

    /**
     * Inside onActivityResult, the parameter of the same name hides this static field.
     */
    static int resultCode = -1;

    /**
     * Each flag is set once, on the first updateRemoveButtons call of its kind, and never reset,
     * so only the first call in the process forces that button hidden.
     */
    static boolean firstAccountRemoveDone = false;
    static boolean firstPasswordRemoveDone = false;

    /**
     * Bound to passwordInput in bindListeners; doLogin asks isValid() to choose between encoding
     * the typed text and sending the stored password.
     */
    TextSyncHelper passwordHelper;
    LoadingImageView activityPic;

    View rootView;
    private Button loginButton = null;

    EditText accountIdInput = null;
    EditText passwordInput = null;
    Button accountIndicator = null;
    private Button accountIdRemoveButton1 = null;
    private Button accountIdRemoveButton2 = null;
    Button passwordRemoveButton = null;
    ListView accountList = null;
    private ImageView accountListShadow = null;

    private TextView forgetPasswordLink = null;
    private TextView freeRegisterLink = null;
    /**
     * Built in onActivityCreated, which runs after createContentView, so it is null until then;
     * doLogin and onDestroy both use it.
     */
    LoadingDialog loadingDialog2 = null;

    /**
     * Its size decides which account remove button getActiveRemoveButton uses: button1 when there
     * is at least one entry, button2 when there are none.
     */
    ArrayList<HashMap<String, Object>> accountItems = new ArrayList<HashMap<String, Object>>();
    /**
     * Looked up by account id in doLogin; it starts null, so it must hold an entry for the typed
     * id before that branch runs.
     */
    HashMap<String, HashMap<String, Object>> accountMap = null;

    /**
     * 0x1001 is 4097; onActivityResult matches on it to recognise results from RegisterActivity.
     */
    private final int registerRequestCode = 0x1001;

    boolean inputChanged = false;

    public LoginFragment() {
        super(log);
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews and bindListeners both read rootView, so it must be assigned first.
        rootView = inflater.inflate(R.layout.login_fgt, container, false);

        initViews();
        bindListeners();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the loading dialog so it does not stay on screen after the fragment is gone.
        loadingDialog2.setShowing(null, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadingDialog2 = new LoadingDialog(getActivity(), R.string.doing_login);

        // The recent-account list is loaded through the settings manager, and its results go to a
        // LoginAccountListener holding this fragment.
        GameApp.getSettingsManager(this.getActivity()).loadRecentAccounts(new LoginAccountListener(this));
        checkAppUpdate(); //检查app升级
    }

    public void showLoginMessage() {

        // A TitleBar is built on the hosting activity each time, then given the login title and a
        // back button; onStateChanged calls this again to reapply them.
        TitleBar titleBar = new TitleBar(getActivity());

        titleBar.setTitleResource(R.string.login);

        titleBar.showBackButton();
    }

    @Override
    public void onStateChanged(int state) {
        showLoginMessage();
    }


    /**
     * Only looks up views; listeners are attached separately in bindListeners, which depends on
     * every field assigned here.
     */
    private void initViews() {
        log.debug("LoginFragment initView!");
        showLoginMessage();

        this.accountIdInput = (EditText) rootView.findViewById(R.id.account_id);
        this.passwordInput = (EditText) rootView.findViewById(R.id.password);
        this.passwordHelper = new TextSyncHelper();

        this.accountIndicator = (Button) rootView.findViewById(R.id.account_indicator);
        this.accountIdRemoveButton1 = (Button) rootView.findViewById(R.id.account_id_remove1);
        this.accountIdRemoveButton2 = (Button) rootView.findViewById(R.id.account_id_remove2);
        this.passwordRemoveButton = (Button) rootView.findViewById(R.id.password_remove);
        this.accountList = (ListView) rootView.findViewById(R.id.account_list);

        this.loginButton = (Button) rootView.findViewById(R.id.login_btn);
        this.accountListShadow = (ImageView) rootView.findViewById(R.id.account_list_shadow);
        this.forgetPasswordLink = (TextView) rootView.findViewById(R.id.forgetpasswd_link);
        this.freeRegisterLink = (TextView) rootView.findViewById(R.id.freeregister_link);
        this.activityPic = (LoadingImageView)rootView.findViewById(R.id.activity_pic);

    }

    @Override
    public boolean onViewTouched(View v, MotionEvent motionEvent) {

        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

            // Only a touch-down while the dropdown is expanded can collapse it; other actions and
            // a collapsed list pass through untouched.
            if (accountListExpanded) {

                int[] lv = new int[2];
                accountList.getLocationInWindow(lv);
                int x = (int) motionEvent.getX();
                int y = (int) motionEvent.getY();
                // Hit test against the list's window position and size. For example, a list at
                // (40, 200) that is 300 by 400 covers x 40 to 340 and y 200 to 600, so a touch at
                // (10, 300) fails x < 40 and collapses the list. A touch exactly on an edge counts
                // as inside.
                if (x < lv[0] || x > lv[0] + accountList.getWidth() || y < lv[1] || y > lv[1] + accountList.getHeight()) {
                    setAccountListVisible(false);
                }
            }

        }
        // Returns false so the touch is never consumed and the touched view still handles it.
        return false;
    }

    private void bindListeners() {

        // The helper must be bound before doLogin calls isValid on it.
        this.passwordHelper.bind(this.passwordInput, null);

        accountIdInput.setOnTouchListener(new AccountFieldTouchListener(this));
        passwordInput.setOnTouchListener(new PasswordFieldTouchListener(this));
        loginButton.setOnClickListener(new LoginSubmitClickListener(this));
        accountList.setOnItemClickListener(new AccountItemClickListener(this));
        accountIndicator.setOnClickListener(new AccountDropdownToggleListener(this));
        accountIdRemoveButton1.setOnClickListener(new ClearAccountClickListener(this));
        accountIdRemoveButton2.setOnClickListener(new ClearAccountInputListener(this));
        passwordRemoveButton.setOnClickListener(new ClearPasswordClickListener(this));
        freeRegisterLink.setOnClickListener(new LoginModeOneClickListener(this));
        forgetPasswordLink.setOnClickListener(new LoginModeTwoClickListener(this));
        this.activityPic.setScaleType(ImageView.ScaleType.FIT_XY);
        this.activityPic.setLoadingListener(new PicLoadListener(this));
    }

    /**
     * Both static flags, the indicator arrow, the list and its shadow change together. When
     * hidden, the list is GONE, which frees its layout space, while the shadow is only INVISIBLE.
     */
    void setAccountListVisible(boolean b) {
        if (b) {
            accountListOpenFlag = true;
            accountListExpanded = true;
            accountIndicator.setBackgroundResource(R.drawable.indicator_up);
            accountList.setVisibility(View.VISIBLE);
            accountListShadow.setVisibility(View.VISIBLE);
        } else {
            accountListOpenFlag = false;
            accountListExpanded = false;
            accountIndicator.setBackgroundResource(R.drawable.indicator_down);
            accountList.setVisibility(View.GONE);
            accountListShadow.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides the unused account remove button as a side effect. Callers therefore only ever see one
     * account remove button, and which one depends on whether any saved accounts exist.
     */
    private Button getActiveRemoveButton() {
        Button ret;
        if (accountItems.size() > 0) {
            accountIdRemoveButton2.setVisibility(View.GONE);
            ret = accountIdRemoveButton1;
        } else {
            accountIdRemoveButton1.setVisibility(View.GONE);
            ret = accountIdRemoveButton2;
        }
        return ret;
    }

    /**
     * The account remove button and the password remove button are never both shown: showing one
     * hides the other. When inputComplete is false, only the button for the given field is hidden.
     */
    final void updateRemoveButtons(boolean inputComplete, boolean isAccount) {
        if (isAccount) {
            if (inputComplete) {
                getActiveRemoveButton().setVisibility(View.VISIBLE);
                passwordRemoveButton.setVisibility(View.GONE);
            } else {
                getActiveRemoveButton().setVisibility(View.GONE);
            }
            // Runs after the branch above, so on the first account call the button ends up hidden
            // even when inputComplete is true. For example, a first call (true, true) shows the
            // button and then hides it; a second identical call leaves it visible.
            if (!firstAccountRemoveDone) {
                getActiveRemoveButton().setVisibility(View.GONE);
                firstAccountRemoveDone = true;
            }
        } else {
            if (inputComplete) {
                passwordRemoveButton.setVisibility(View.VISIBLE);
                getActiveRemoveButton().setVisibility(View.GONE);
            } else {
                passwordRemoveButton.setVisibility(View.GONE);
            }
            if (!firstPasswordRemoveDone) {
                passwordRemoveButton.setVisibility(View.GONE);
                firstPasswordRemoveDone = true;
            }
        }
    }

    /**
     * The checks go in order: no network, then an empty account, then an empty password. Only when
     * all three pass does the fragment show the loading dialog and send the request, so an empty
     * field never reaches the settings manager.
     */
    final void doLogin() {
        String accountId = accountIdInput.getText().toString();
        String password = passwordInput.getText().toString();

        if (NetworkUtils.getNetworkType(this.getActivity()) == NetworkUtils.NetworkType.NET_TYPE_NO) {
            // The dialog is hidden here only in the no-network case; the empty-field cases never
            // showed it.
            loadingDialog2.setShowing(null, false);
            ToastUtil.showToastWithDuration(getActivity(), "网络不可用，请检测网络设置!", 3000);
        } else if (accountId.isEmpty()) {
            // The toast is shown for the same duration as a login error message.
            ToastUtil.showToastWithDuration(getActivity(), getString(R.string.please_input_accountid), 2000);
        } else if (password.isEmpty()) {
            ToastUtil.showToastWithDuration(getActivity(), getString(R.string.please_input_password), 2000);
        } else {
            // When the helper is not valid, the typed text is encoded with AppUtils.encodeToken
            // before it is sent. Otherwise the typed text is ignored and the saved account's
            // stored password value is sent as is.
            if (!passwordHelper.isValid()) {
               password = AppUtils.encodeToken(password); //将账号密码编码后发送
            } else {
               password = accountMap.get(accountId).get("item_password").toString();
            }

            // The dialog is anchored to rootView and stays up until something hides it;
            // onLoginResult does not hide it.
            loadingDialog2.setShowing(rootView, true);
            GameApp.getSettingsManager(this.getActivity()).login(accountId, password, new LoginResultHandler(this));
        }
    }

    /**
     * rsp_code 1 means success; any other code only shows errmsg for 2000 ms and leaves the screen
     * open for another try.
     */
    void onLoginResult(int rsp_code, String errmsg) {

        if (rsp_code == 1) { // 登陆成功

            // The literal 1 differs from RESULT_OK (-1), which LoginActivity sets in onCreate, and
            // from RESULT_CANCELED (0), which it sets on Back, so the caller sees 1 only after a
            // successful login.
            getActivity().setResult(1);
            getActivity().finish();


        } else {
            ToastUtil.showToastWithDuration(getActivity(), errmsg, 2000);

        }

    }

    /**
     * Does nothing unless the pay manager reports an update; an update type other than FORCE or
     * OPTIONAL shows nothing either. The type is compared with the ordinal of
     * UpdateChecker.UpdateType.
     */
    private void checkAppUpdate() {
        if (GameApp.getPayManager(getActivity()).isUpdateAvailable()) // 需要更新
        {
            if (GameApp.getPayManager(getActivity()).getUpdateInfo().updateType == UpdateChecker.UpdateType.FORCE.ordinal()) // 强制更新，不能跳过
            {
                log.debug("=====> LoginFragment Check Update, update type:FORCE!");
                DialogActivity.Builder builder = DialogActivity.Builder.create(DialogActivity.Style.DEFAULT, getActivity());
                View contxtView = getLayoutInflater(null).inflate(R.layout.dialog_force_update, null, false);
                builder.setContentView(contxtView);
                builder.setShowTitleBar(true);
                builder.setShowMessage(true);
                builder.setShowOkButton(true);
                builder.setAutoDismiss(true);
                // Without a cancel button, the OK button is the only way to close this dialog; its
                // click goes to UpdateDialogListener.
                builder.setShowCancelButton(false);

                builder.setShowTitle(true);
                builder.setTitle(getText(R.string.checkupdate_title).toString());
                builder.setMessage(GameApp.getPayManager(getActivity()).getUpdateInfo().updateDescription);
                builder.setOnButtonClickListener(new UpdateDialogListener(this));
                builder.show();
            } else if (GameApp.getPayManager(getActivity()).getUpdateInfo().updateType == UpdateChecker.UpdateType.OPTIONAL.ordinal()) // 可选更新，跳过当前版本
            {
                // The optional prompt needs both conditions: this must be the first launch, and
                // this versionCode must not have been prompted before.
                if (GameApp.getPayManager(getActivity()).isFirstLaunch()) {
                    if (!GameApp.getPayManager(getActivity()).isPromptedVersion(GameApp.getPayManager(getActivity()).getUpdateInfo().versionCode)) {
                        log.debug("=====> LoginFragment Check Update, update type:OPTIONAL!");
                        DialogActivity.Builder builder = DialogActivity.Builder.create(DialogActivity.Style.DEFAULT, getActivity());
                        View contxtView = getLayoutInflater(null).inflate(R.layout.dialog_optional_update, null, false);
                        builder.setContentView(contxtView);
                        builder.setShowTitleBar(true);
                        builder.setShowMessage(true);
                        builder.setShowOkButton(true);
                        builder.setAutoDismiss(true);
                        builder.setShowCancelButton(true);

                        builder.setShowTitle(true);
                        builder.setTitle(getText(R.string.checkupdate_title).toString());
                        builder.setMessage(GameApp.getPayManager(getActivity()).getUpdateInfo().updateDescription);
                        final ImageView checkView = (ImageView) contxtView.findViewById(R.id.updatedialog_checkbox);
                        final ImageView checkedView = (ImageView) contxtView.findViewById(R.id.updatedialog_checkbox_selected);
                        // The listener gets checkedView, and the two swap listeners below switch
                        // between the unchecked and checked images when either is tapped, so the
                        // checkbox state is whichever of the two is showing.
                        builder.setOnButtonClickListener(new UpdatePromptDialogListener(this, checkedView));
                        checkView.setOnClickListener(new ViewSwapClickListener(this, checkView, checkedView));
                        checkedView.setOnClickListener(new ViewSwapAltClickListener(this, checkedView, checkView));
                        builder.show();

                        // Cleared only after the dialog is shown, so a later call in the same
                        // process takes the non-first-launch branch and logs instead of prompting.
                        GameApp.getPayManager(getActivity()).setFirstLaunch(false);
                    } else
                        log.debug("=====> LoginFragment Check Update current update ver:" + GameApp.getPayManager(getActivity()).getUpdateInfo().version + " is not prompt");
                } else  // 如果不是本次进程第一次启动，则跳过
                {
                    log.info("=====> LoginFragment Check Update is no need to prompt in current process!");
                }
            }

        }
    }


    /**
     * Shows one row per entry in items, and items is the list passed to the constructor, not a
     * copy. Each row shows the entry's KEY_ACCOUNT_ID value and has a delete button.
     */
    public class AccountAdapter extends BaseAdapter {

        protected ArrayList<HashMap<String, Object>> items = null;
        protected Context context;
        protected int layoutId;
        final LoginFragment fragment = LoginFragment.this;

        public AccountAdapter(Context context, ArrayList<HashMap<String, Object>> items, int layoutId) {
            this.context = context;
            this.items = items;
            this.layoutId = layoutId;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Always returns null, so rows cannot be read back through the adapter; row data comes
         * from items by position.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup list) {
            ViewHolder holder;

            // Rows are recycled. A new view is inflated and its holder stored as the tag only when
            // there is no convertView; otherwise the tag supplies the cached child views.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(layoutId, null);

                holder = new ViewHolder();
                holder.accountText = (TextView) convertView.findViewById(R.id.item_account_id);
                holder.deleteButton = (Button) convertView.findViewById(R.id.item_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.accountText.setText((String) items.get(position).get(KEY_ACCOUNT_ID));

            // A new listener is attached on every bind, because a recycled row may now stand for a
            // different position.
            holder.deleteButton.setOnClickListener(new ItemDeleteListener(position));

            return convertView;
        }

        class ViewHolder {
            public TextView accountText;
            public Button deleteButton;
        }

        /**
         * Holds the row position it was built for; the confirmation message and
         * RemoveAccountDialogListener both work from that position.
         */
        class ItemDeleteListener implements View.OnClickListener {
            int position = 0;
            final AccountAdapter adapter = AccountAdapter.this;

            public ItemDeleteListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View launchfier) {
                DialogActivity.Builder builder = DialogActivity.Builder.create(DialogActivity.Style.DEFAULT, getActivity());
                builder.setShowTitleBar(true);
                builder.setShowMessage(true);
                builder.setShowOkButton(true);
                builder.setAutoDismiss(true);
                builder.setShowCancelButton(true);

                builder.setShowTitle(true);
                builder.setTitle(getText(R.string.delete_account).toString());
                // The message is the delete-confirmation text followed by the account id and a
                // full-width question mark.
                builder.setMessage(getText(R.string.delete_account_verify).toString() + items.get(position).get(KEY_ACCOUNT_ID).toString() + "？");
                builder.setOnButtonClickListener(new RemoveAccountDialogListener(this));
                builder.show();

                // The list is collapsed and refreshed as soon as the dialog is shown, without
                // waiting for the user's answer.
                setAccountListVisible(false);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * nMode is passed as the "regtype_key" extra. Only mode 2 also carries the current account
     * input, as "register_PhoneKey".
     */
    void startRegisterActivity(int nMode){
        Intent intent = new Intent();
        intent.setClass(getActivity(), RegisterActivity.class);
        intent.putExtra("regtype_key",nMode);
        if(nMode ==2)
            intent.putExtra("register_PhoneKey",accountIdInput.getText().toString());
        startActivityForResult(intent, registerRequestCode);
    }

    /**
     * Acts only on RESULT_OK from the register request; data must then carry a non-null
     * "register_PhoneKey" string, because its length() is called.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == this.registerRequestCode && resultCode == Activity.RESULT_OK){
            String accountId = data.getStringExtra("register_PhoneKey");
            accountIdInput.setText(accountId);
            // Moves the cursor to the end of the filled-in account id.
            accountIdInput.setSelection(accountId.length());
        }
    }
}
