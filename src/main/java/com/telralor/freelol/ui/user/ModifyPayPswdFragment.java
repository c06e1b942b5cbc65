/*
 * Lets the player set a new payment password after proving phone ownership with a verification
 * code. The layout shows the bound phone partly masked, a password field with a mask switch, a
 * code field and a get-code button that is greyed out during a countdown. onTask, driven by a
 * TaskScheduler, advances that countdown. The remaining seconds survive leaving the screen:
 * onDestroyView stores them in GlobalAttr under timeKey, and bindViews resumes from them. submit
 * validates both fields and posts the code and the encoded password to the modify_tradepassword
 * endpoint.
 */
package com.telralor.freelol.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.GlobalAttr;
import com.telralor.freelol.R;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.login.AccountManager;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.freelol.util.AppUtils;
import com.telralor.freelol.util.NumberUtil;
import com.telralor.freelol.util.TaskScheduler;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.chongnengbase.ui.EditDelCtrl;
import com.telralor.game.chongnengbase.ui.SwitchView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;

public class ModifyPayPswdFragment extends FragmentRoot implements AccountManager.AccountListener,
        TaskScheduler.TaskListener {

    private static final Logger LOG = Logger.getLogger(ModifyPayPswdFragment.class);

    View rootView;

    EditDelCtrl payPswdInput;

    SwitchView payPswdSwitch;

    private EditText vcodeInput;
    private Button getVcodeButton;
    /**
     * Overwritten in startCountdown with the button's real color just before it is greyed, and
     * restored from here when the countdown ends.
     */
    private int defaultTextColor = 0x000000;
    private final int countdownSeconds = 120; // 验证码，收取验证码的秒数
    /**
     * Seconds left before the get-code button is enabled again. 0 means no countdown is running.
     */
    private int remainingSeconds = 0;
    private TaskScheduler countdownTimer = null;  // 验证码倒计时timer
    /**
     * Id under which the countdown task is scheduled and cancelled. onTask ignores any other task
     * id.
     */
    private final int timerRequestCode = 2014 + 1;
    private final String timeKey = "ModifyPayVCode_Time";

    public ModifyPayPswdFragment() {
        super(LOG);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.modify_pay_pswd_by_phone, null);

        showTitle();

        bindViews();

        bindListeners();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A running countdown is stopped and its seconds saved, so with 37 left a new instance
        // resumes at 37 rather than 120. Otherwise any saved value is removed.
        if (remainingSeconds > 0) {
            countdownTimer.cancelTask(timerRequestCode);
            GlobalAttr.setValue(timeKey, String.valueOf(remainingSeconds));
        } else {
            if (countdownTimer != null) {
                countdownTimer.cancelTask(timerRequestCode);
            }
            GlobalAttr.removeValue(timeKey);
        }
    }

    void showTitle() {
        TitleBar t = new TitleBar(getActivity());
        t.setTitle("修改支付密码");
        t.showBackButton();
        t.setRightVisible(false);
    }

    @Override
    public void onStateChanged(int state) {
        showTitle();
    }

    private void bindViews() {
        String phone = GameApp.getDeviceManager(getActivity()).getPlayerInfo().getUserId();
        // An id of at least 11 characters shows its first three characters and the character at
        // index 10, with dots between them. A shorter id leaves the layout's own text.
        if (phone.length() >= 11) {
            ((TextView) rootView.findViewById(R.id.current_bind_phone)).setText(
                    String.format("当前已绑定的手机：%s·······%s", phone.substring(0, 3), phone.charAt(10))
            );
        }

        payPswdInput = (EditDelCtrl) rootView.findViewById(R.id.new_pay_pswd);
        payPswdSwitch = (SwitchView) rootView.findViewById(R.id.new_pswd_switch);

        payPswdSwitch.setOnStateChangedListener(switchListener);

        vcodeInput = (EditText) rootView.findViewById(R.id.verification_tv);
        getVcodeButton = (Button) rootView.findViewById(R.id.get_verification_code_btn);


        String lastTime = GlobalAttr.getValue(timeKey);
        // Only a value that parses to more than 0 restarts the countdown. A missing or
        // non-positive value leaves the button enabled.
        if (lastTime != null) {
            int tm = NumberUtil.parseInt(lastTime);
            if (tm > 0) {
                remainingSeconds = tm;
                startCountdown();
            }
        }
    }

    private void bindListeners() {
        ((Button) rootView.findViewById(R.id.btn_ok)).setOnClickListener(new ModifyPayPswdClickListener(this));

        getVcodeButton.setOnClickListener(new ModifyPayPswdSubmitListener(this));
    }

    final void startCountdown() {
        getVcodeButton.setEnabled(false);
        defaultTextColor = getVcodeButton.getCurrentTextColor();
        getVcodeButton.setTextColor(0xff888888);

        // A value restored by bindViews is kept, and only a fresh start takes the full 120
        // seconds.
        if (remainingSeconds == 0) {
            remainingSeconds = countdownSeconds;
        }
        if (countdownTimer == null) {
            countdownTimer = new TaskScheduler(this);
        } else {
            // Cancelling the old task first keeps a second start from running two tickers that
            // would both decrement remainingSeconds.
            countdownTimer.cancelTask(timerRequestCode);
        }
        countdownTimer.schedule(timerRequestCode, 0, 1000);
    }

    @Override
    public void onTask(int taskType) {
        if (timerRequestCode == taskType) {
            String strText = null;
            // The label shows the count before it is decremented. Starting at 120 it reads 120
            // down to 1, and on the next tick the default label returns and remainingSeconds is
            // clamped back to 0.
            if (remainingSeconds - 1 >= 0) {
                strText = String.format("%s秒后重新获取", remainingSeconds);
            } else {
                strText = getString(R.string.register_getVcode);
            }

            getVcodeButton.setText(strText);

            --remainingSeconds;
            if (remainingSeconds < 0) {
                remainingSeconds = 0;
                countdownTimer.cancelTask(taskType);
                getVcodeButton.setEnabled(true);
                getVcodeButton.setTextColor(defaultTextColor);
            }
        }
    }

    /**
     * Same masking switch as the login screen, for the single payment field. The selection is put
     * back after the type change only when the field has focus.
     */
    void toggleVisibility(boolean hidePswd) {
        EditText editText = payPswdInput.getEdit();
        int startSe = editText.getSelectionStart();
        int endSe = editText.getSelectionEnd();

        // 0x80: 隐藏密码, 0x90: 显示密码
        int inputType = editText.getInputType();
        if (hidePswd) {
            inputType = ((~0x90) & inputType) | 0x00000080;
        } else {
            inputType = ((~0x80) & inputType) | 0x00000090;
        }

        editText.setInputType(inputType);

        if (editText.hasFocus()) {
            editText.setSelection(startSe, endSe);
        }
    }

    SwitchView.StateChangeListener switchListener = new ModifyPayPswdSwitchListener(this);

    final void submit() {
        if (validateInputs()) { // 校验是否符合格式
            // The loading overlay goes up before posting. The request carries the code as typed
            // and the password passed through AppUtils.encodeToken, and the reply goes to
            // ModifyPayPswdCallback.
            showLoading(true, false);
            String url = ApiClient.apiHttpsBase + "/mall/index.php/user/modify_tradepassword";

            List<NameValuePair> param = new ArrayList<NameValuePair>();
            param.add(new BasicNameValuePair("vcode", vcodeInput.getText().toString()));

            String encodePswd = AppUtils.encodeToken(payPswdInput.getText().toString());
            param.add(new BasicNameValuePair("new_tradepassword", encodePswd));

            GameApp.getDataManager(getActivity()).postForm(url, param, true,
                    new ModifyPayPswdCallback(this)
            );
        }
    }

    private boolean validateInputs() {
        boolean bValOk = false;

        // The code is checked before the password, and only the first failing rule is toasted.
        // Both need at least 6 characters.
        if (vcodeInput.getText().toString().length() < 6) {
            ToastUtil.showToast(getActivity(), "输入验证码不正确!");
        } else if (payPswdInput.getText().toString().length() < 6) {
            ToastUtil.showToast(getActivity(), "支付密码长度不能小于6位!");
        } else {
            bValOk = true;
        }

        return bValOk;
    }

    @Override
    public void onRegisterDone(boolean result, String sMsg) {
        // Only a failure is shown, and a successful result does nothing here.
        if (!result) {
            ToastUtil.showToast(getActivity(), sMsg);
        }
    }

    @Override
    public void onPasswordSet(boolean result, String sMsg) {

    }

    @Override
    public void onVcodeSent(boolean result, String sMsg) {

    }

    @Override
    public void onModifyDone(boolean result, String sMsg) {

    }
}
