/*
 * Lets the player change the login password using two password fields, old and new, each with a
 * switch that masks or unmasks it, and an OK button. Tapping OK leads to submit. submit validates
 * both fields, disables the button and passes the player's user id and both passwords to the
 * config manager's modifyPassword, with this fragment as the AccountListener. The reply arrives in
 * onModifyDone, the only listener callback here with a body.
 */
package com.telralor.freelol.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.login.AccountManager;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.chongnengbase.ui.EditDelCtrl;
import com.telralor.game.chongnengbase.ui.SwitchView;

import org.apache.log4j.Logger;

public class ModifyLoginPswdFragment extends FragmentRoot implements AccountManager.AccountListener {

    private static final Logger LOG = Logger.getLogger(ModifyLoginPswdFragment.class);


    View rootView;

    /**
     * Slot numbers shared by pswdInputs and pswdSwitches. The old field and its switch sit at 0,
     * the new ones at 1.
     */
    final private int oldPswdIndex = 0;
    final private int newPswdIndex = 1;

    public ModifyLoginPswdFragment() {
        super(LOG);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.modify_login_pswd, null);

        showTitle();

        // bindViews has to run before bindListeners, which reads pswdSwitches and would otherwise
        // meet null entries.
        bindViews();

        bindListeners();

        return rootView;
    }

    void showTitle() {
        TitleBar t = new TitleBar(getActivity());
        t.setTitle("修改登录密码");
        t.showBackButton();
        t.setRightVisible(false);
    }

    @Override
    public void onStateChanged(int state) {
        showTitle();
    }

    private void bindViews() {
        pswdInputs[oldPswdIndex] = (EditDelCtrl) rootView.findViewById(R.id.old_pswd);
        pswdInputs[newPswdIndex] = (EditDelCtrl) rootView.findViewById(R.id.new_pswd);

        pswdSwitches[oldPswdIndex] = (SwitchView) rootView.findViewById(R.id.old_pswd_switch);
        pswdSwitches[newPswdIndex] = (SwitchView) rootView.findViewById(R.id.new_pswd_switch);
    }

    private void bindListeners() {
        ((Button) rootView.findViewById(R.id.btn_ok)).setOnClickListener(new ModifyLoginPswdClickListener(this));

        for (int i = 0; i < 2; i++) {
            pswdSwitches[i].setOnStateChangedListener(switchListener);
        }
    }

    /**
     * The arrays exist from construction because field initializers run before createContentView.
     * bindViews only fills their two slots.
     */
    EditDelCtrl pswdInputs[] = new EditDelCtrl[2];

    SwitchView pswdSwitches[] = new SwitchView[2];

    void toggleVisibility(int index, boolean hidePswd) {
        // The selection is read before the input type changes and put back afterwards, and only
        // when the field has focus, so masking or unmasking does not move the caret.
        EditText editText = pswdInputs[index].getEdit();
        int startSe = editText.getSelectionStart();
        int endSe = editText.getSelectionEnd();

        // 0x80: 隐藏密码, 0x90: 显示密码
        int inputType = editText.getInputType();
        if (hidePswd) {
            // Clearing ~0x90 also clears the 0x80 bit, because 0x90 contains it. For example, 0x91
            // becomes 0x01 and then 0x81, and the other branch turns 0x81 into 0x01 and then 0x91,
            // keeping the text-class bits.
            inputType = ((~0x90) & inputType) | 0x00000080;
        } else {
            inputType = ((~0x80) & inputType) | 0x00000090;
        }

        editText.setInputType(inputType);

        if (editText.hasFocus()) {
            editText.setSelection(startSe, endSe);
        }
    }

    /**
     * Built at construction with this fragment, and bindListeners hands this one instance to both
     * switches.
     */
    SwitchView.StateChangeListener switchListener = new ModifyLoginPswdSwitchListener(this);

    final void submit() {
        // Once validation passes, the OK button is disabled and only onModifyDone enables it
        // again, so repeated taps cannot queue more requests.
        if (validateInputs()) {
            ((Button) rootView.findViewById(R.id.btn_ok)).setEnabled(false);

            AccountManager.FormData data = new AccountManager.FormData();

            data.account = GameApp.getDeviceManager(getActivity()).getPlayerInfo().getUserId();
            data.oldPassword = pswdInputs[oldPswdIndex].getText().toString();
            data.password = pswdInputs[newPswdIndex].getText().toString();

            GameApp.getConfigManager(getActivity()).modifyPassword(data, this);
        }
    }

    private boolean validateInputs() {
        EditDelCtrl[] inputCtrlArrs = {pswdInputs[oldPswdIndex], pswdInputs[newPswdIndex]};

        String[] prompts = {"旧密码", "新密码",};

        boolean bValOk = true;

        // Checks the old field, then the new one, and stops at the first failure, so only one
        // toast appears. An empty field gets the "cannot be empty" message, not the length one.
        for (int i = 0; i < inputCtrlArrs.length; ++i) {
            if (inputCtrlArrs[i].getText().toString().isEmpty()) {
                ToastUtil.showToast(getActivity(), prompts[i] + "不能为空!");
                bValOk = false;
                break;
            } else if (inputCtrlArrs[i].getText().toString().length() < 6) {
                ToastUtil.showToast(getActivity(), prompts[i] + "长度不能小于6位!");
                bValOk = false;
                break;
            }
        }

        if (bValOk) {
            if (pswdInputs[newPswdIndex].getText().length() < 6) {
                bValOk = false;
                ToastUtil.showToast(getActivity(), "密码长度需要6个字符以上");
            }
        }

        return bValOk;
    }

    @Override
    public void onRegisterDone(boolean result, String sMsg) {

    }

    @Override
    public void onPasswordSet(boolean result, String sMsg) {

    }

    @Override
    public void onVcodeSent(boolean result, String sMsg) {

    }

    @Override
    public void onModifyDone(boolean result, String sMsg) {
        // A failed reply with a null or empty message gets a default text, so the toast is never
        // blank.
        if (result == false) {
            if (sMsg == null || sMsg.length() == 0) {
                sMsg = "修改密码失败了:(";
            }
        }

        ToastUtil.showToast(getActivity(), sMsg);

        ((Button) rootView.findViewById(R.id.btn_ok)).setEnabled(true);

        // Only a success goes back to the previous screen. On failure the player stays, with the
        // button enabled again to retry.
        if (result ) {
            getActivity().onBackPressed();
        }
    }
}
