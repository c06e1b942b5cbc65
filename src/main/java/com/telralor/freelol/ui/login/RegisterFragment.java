/*
 * Runs one form for two flows, new-account registration and password reset, chosen by the
 * REGTYPE_KEY intent extra. The user enters a phone number, password, verification code and
 * optional invite code. The code button validates the phone, asks AccountManager to send a code,
 * and starts a per-second countdown that survives view recreation through GlobalAttr. Submit
 * validates the form and sends it to AccountManager with this fragment as listener; the outcome
 * arrives through onRegisterDone or onPasswordSet. A successful registration fetches prize info
 * and then opens RegisterSuccessFragment, while a successful reset returns the phone number to the
 * calling activity.
 */
package com.telralor.freelol.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.GlobalAttr;
import com.telralor.freelol.R;
import com.telralor.freelol.login.AccountManager;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.prize.luckydraw.LuckyDrawManager;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.common.view.LoadingImageView;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.freelol.util.AppUtils;
import com.telralor.freelol.util.FragmentNavigator;
import com.telralor.freelol.util.NumberUtil;
import com.telralor.freelol.util.TaskScheduler;
import com.telralor.game.chongnengbase.ToastUtil;
import com.telralor.game.chongnengbase.ui.EditDelCtrl;
import com.telralor.game.chongnengbase.ui.SwitchView;

import org.apache.log4j.Logger;

public class RegisterFragment extends FragmentRoot implements AccountManager.AccountListener, TaskScheduler.TaskListener{
	private static final Logger LOGGER = Logger.getLogger(RegisterFragment.class);
	public static final String REGTYPE_KEY = "regtype_key";
	public static final int REG_TYPE_REGISTER = 1;
	public static final int REG_TYPE_RESET = 2;
	public static final String PHONE_KEY = "register_PhoneKey";
	private View rootView;
	private EditDelCtrl phoneNumberInput = null;
	private EditDelCtrl passwordInput;
	SwitchView pswdSwitch;
	private EditText vcodeEdit;
	private Button vcodeButton;
	/**
	 * Holds the code button's text colour, captured when a countdown starts and put back when it
	 * ends.
	 */
	private int savedTextColor = 0;
	private final int maxCountdown = 120;	// 倒数秒数
	/**
	 * Seconds left before the code button is enabled again; 0 means no countdown is running.
	 */
	private int countdown = 0;
	Button submitButton = null;
	/**
	 * Created lazily by the first startCountdown call.
	 */
	private TaskScheduler countdownTimer = null;
	/**
	 * Task id that ties schedule, cancelTask and onTask together for the countdown.
	 */
	private final int COUNTDOWN_WHAT = 2015;
	/**
	 * GlobalAttr key that holds the remaining countdown seconds while the view is destroyed.
	 */
	private final String VCODE_TIME_KEY = "RegisterVCode_Time";
	private EditText inviteCodeEdit;
	/**
	 * true for registration, false for password reset; set from the intent in createContentView.
	 */
	private boolean isRegister = true;
	LoadingImageView activityPic;

	// 供监听器类调用私有方法
	static void callOpenServiceAgreement(RegisterFragment fragment, TextView text) {
		fragment.openServiceAgreement(text);
	}

	static boolean callValidateAll(RegisterFragment fragment, boolean showToast) {
		return fragment.validateAll(showToast);
	}

	static void callSetPasswordHidden(RegisterFragment fragment, boolean hidden) {
		fragment.setPasswordHidden(hidden);
	}

	public RegisterFragment() {
		super(LOGGER);
	}
	
	@Override
	public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		this.rootView = inflater.inflate(R.layout.fragment_register2, container, false);
		// Any extra value other than REG_TYPE_REGISTER, such as REG_TYPE_RESET, selects reset
		// mode; a missing extra means registration.
		isRegister  = (getActivity().getIntent().getIntExtra(REGTYPE_KEY, REG_TYPE_REGISTER) == REG_TYPE_REGISTER);

        // setupTitle runs after inflation because in reset mode it looks up a view in rootView.
        setupTitle();
		initViews();

		setupPage();
		return this.rootView;
	}
	
	void setupTitle() {
		TitleBar titleBar = new TitleBar(getActivity());
        if (this.isRegister) {
            titleBar.setTitle("注册");
        } else {
            titleBar.setTitle("重设登录密码");
            ((TextView)rootView.findViewById(R.id.register_tip_tv)).setText("新密码：");
        }
        titleBar.showBackButton();
        titleBar.setRightVisible(false);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A running countdown is cancelled and its remaining seconds are stored, so setupPage on
		// the next view resumes it; otherwise any stored value is removed. countdown is above 0
		// only after startCountdown has created countdownTimer.
		if (countdown > 0) {
			countdownTimer.cancelTask(COUNTDOWN_WHAT);
			GlobalAttr.setValue(VCODE_TIME_KEY, String.valueOf(countdown));
		} else {
			GlobalAttr.removeValue(VCODE_TIME_KEY);
		}
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStateChanged(int state) {
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private void initViews() {
		this.phoneNumberInput = (EditDelCtrl)this.rootView.findViewById(R.id.register_phone_number);
		this.passwordInput = (EditDelCtrl)this.rootView.findViewById(R.id.register_password);
		this.pswdSwitch = (SwitchView)this.rootView.findViewById(R.id.pswd_switch);
		this.vcodeEdit = (EditText)this.rootView.findViewById(R.id.register_vcode);
		this.inviteCodeEdit = (EditText)this.rootView.findViewById(R.id.register_tjcode);
		this.vcodeButton = (Button)this.rootView.findViewById(R.id.get_verification_code_btn);
		this.submitButton = (Button)this.rootView.findViewById(R.id.register_btn_done);
		activityPic = (LoadingImageView) rootView.findViewById(R.id.activity_pic);
	}
	
	private void setupPage() {
		submitButton.setText(this.isRegister ? R.string.register_regbtn : R.string.resetpassword_regbtn);

		// Reset mode hides the agreement section and prefills the phone number passed by the
		// caller, if there is one.
		if (!this.isRegister) {
			View protocalView = this.rootView.findViewById(R.id.protocol_container);
			protocalView.setVisibility(View.GONE);

			String phoneNumber = getActivity().getIntent().getStringExtra(PHONE_KEY);
			if (phoneNumber != null && !phoneNumber.equals("")) {
				phoneNumberInput.setText(phoneNumber);
			}
		}
		
		// One watcher instance is shared by the phone, password and code fields.
		RegisterInputWatcher textWatcher = new RegisterInputWatcher(this);
		phoneNumberInput.setExternalTextWatcher(textWatcher);
		passwordInput.setExternalTextWatcher(textWatcher);
                
        this.pswdSwitch.setOnStateChangedListener(new RegisterSwitchListener(this));
                
		vcodeButton.setOnClickListener(new RegisterVcodeClickListener(this));
		
		vcodeEdit.addTextChangedListener(textWatcher);
		submitButton.setEnabled(false);
		submitButton.setOnClickListener(new RegisterSubmitClickListener(this));

		TextView agreement = (TextView) rootView.findViewById(R.id.register_protocol);
		agreement.setOnClickListener(new ProtocolClickListener(this));

		// Resumes a countdown left by onDestroyView; a stored value of 0 or less is ignored.
		String strSeconds = GlobalAttr.getValue(VCODE_TIME_KEY);
		if (strSeconds != null) {
			int seconds = NumberUtil.parseInt(strSeconds);
			if (seconds > 0) {
				countdown = seconds;
				startCountdown();
			}
		}
		activityPic.setScaleType(ImageView.ScaleType.FIT_XY);
		activityPic.setLoadingListener(new ActivityPicLoadListener(this));
	}
	
	/**
	 * Disables and greys the code button and starts the ticks. A countdown of 0 starts from
	 * maxCountdown, while a resumed value is kept. A later call cancels the pending task before
	 * rescheduling it.
	 */
	final void startCountdown() {
		vcodeButton.setEnabled(false);
		savedTextColor = vcodeButton.getCurrentTextColor();
		vcodeButton.setTextColor(Color.GRAY);
		
		if (countdown == 0) {
			countdown = maxCountdown;
		}
		if (countdownTimer == null) {
			countdownTimer = new TaskScheduler(this);
		} else {
			countdownTimer.cancelTask(COUNTDOWN_WHAT);
		}
		countdownTimer.schedule(COUNTDOWN_WHAT, 0, 1000);
	}
	
	private void setPasswordHidden(boolean hidden) {
        // Swaps the password variation bits while keeping the rest of the input type. For example,
        // showing 0x81 (text, password) gives 0x81 & ~0x80 | 0x90 = 0x91, and hiding it again
        // gives 0x91 & ~0x90 | 0x80 = 0x81. The selection is read first and restored after
        // setInputType when the field has focus.
        EditText passwordEditText = this.passwordInput.getEdit();
        int start = passwordEditText.getSelectionStart();
        int end = passwordEditText.getSelectionEnd();
        int inputType = passwordEditText.getInputType();
        if (hidden) {
            inputType = (inputType & ~InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        } else {
            inputType = (inputType & ~InputType.TYPE_TEXT_VARIATION_PASSWORD) | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        }
        
        passwordEditText.setInputType(inputType);
        if (passwordEditText.hasFocus()) {
            passwordEditText.setSelection(start, end);
        }
    }

	private void openServiceAgreement(TextView text) {
		// The agreement page URL is built from ApiClient.staticBase.
		String url = String.format("%s/app_html/service.html", ApiClient.staticBase);
		AppUtils.openUrl(getActivity(), this, url);
	}
	
	@Override
	public void onTask(int what) {
		if (what == COUNTDOWN_WHAT) {
			String text;
			
			if ((countdown - 1) >= 0) {
				text = String.format("%s秒后重新获取", countdown);
			} else {
				text = getString(R.string.register_getVcode);
			}  
			vcodeButton.setText(text);

			--countdown;
			
			if (countdown < 0) {
				countdown = 0;
				countdownTimer.cancelTask(what);
				vcodeButton.setEnabled(true);
				vcodeButton.setTextColor(savedTextColor);
			}
		}
	}
	
	private boolean validateAll(boolean showToast) {
	    // Checks the password, then the code, then the phone, and stops at the first failure, so
	    // at most one toast is shown per submit.
	    return validatePassword(showToast) && validateVcode(showToast) && validatePhone(showToast);
	}

	final boolean validatePhone(boolean showToast) {
        boolean valid = true;
        String message = null;
        if (!AppUtils.isValidPhone(phoneNumberInput.getText().toString())) {
            message = getString(R.string.register_phonenumber_invalid);
            valid = false;
        }

        if (showToast && message != null) {
            // The message length in characters is passed as the toast duration value.
            ToastUtil.showToastWithDuration(getActivity(), message, message.length());
        }
        return valid;
    }
	
	private boolean validatePassword(boolean showToast) {
        String password = passwordInput.getText().toString();
        boolean valid = true;
        String message = null;
        // Only the length is checked, so any 6 characters pass.
        if (password.length() < 6) {
            message = "密码长度不能小于6位!";
            valid = false;
        }

        if (showToast && message != null) {
            ToastUtil.showToastWithDuration(getActivity(), message, message.length());
        }
        return valid;
    }
	
	private boolean validateVcode(boolean showToast) {
	    String message = null;
	    boolean valid = true;
	    
	    if (vcodeEdit.getText().toString().length() == 0) {
	        message = "验证码不能为空!";
	        valid = false;
	    }
	    
	    if (showToast && message != null) {
            ToastUtil.showToastWithDuration(getActivity(), message, message.length());
        }
	    
	    return valid;
	}
	
	final void submit() {
	    // Builds the form from the four inputs; the invite code may be empty. The request kind
	    // follows isRegister.
	    AccountManager.FormData regForm = new AccountManager.FormData();
	    regForm.account = phoneNumberInput.getText().toString();
	    regForm.password = passwordInput.getText().toString();
	    regForm.vcode = vcodeEdit.getText().toString();
	    regForm.referrer = inviteCodeEdit.getText().toString();

	    AccountManager accountManager = GameApp.getConfigManager(getActivity());
	    if (this.isRegister) {
	    	accountManager.register(regForm, this);
	    } else {
	    	accountManager.findPassword(regForm, this);
	    }
	}
	
	@Override
	public void onRegisterDone(boolean success, String data) {
		if (!success) {
			String message;
			// A null or empty server message falls back to a generic failure text.
			if (data == null || data.length() == 0) {
				message = "注册失败了:(";
			} else {
				message = data;
			}
			ToastUtil.showToast(getActivity(), message);
		}
		else {
			// 注册成功
			proceedAfterSubmit();
		}
	}

	private void proceedAfterSubmit() {
		requestVcodeCheck();
	}
	
	private void requestVcodeCheck(){
		// Prize info is fetched by phone number, and RegisterVerifyCallback opens the success page
		// once it answers.
		LuckyDrawManager.getInstance().fetchRegisterPrizeInfo(phoneNumberInput.getText().toString(), new RegisterVerifyCallback(this));
	}
	
	final void openSuccessPage() {
		RegisterSuccessFragment fragment = new RegisterSuccessFragment();
        fragment.setPhone(phoneNumberInput.getText().toString());
        FragmentNavigator.goToFragment(this, fragment, 0, false);
	}
	
	@Override
	public void onPasswordSet(boolean success, String data) {
		String message;
		
		// Success with no data shows the success text, and any non-empty data is shown as it is.
		// Failure with no data uses the failure text. The message is only toasted on failure.
		if (success && (data == null || data.length() == 0)) {
			message = "修改密码成功";
		} else {
			message = data;
		}
		if (!success && (message == null || message.length() == 0)) {
			message = "重置密码失败了:(";
		}

		// Re-enables submit, which RegisterSubmitClickListener disabled when it sent the form.
		submitButton.setEnabled(true);
		if (success) {
		    Intent intent = new Intent();
            // The phone number goes back under PHONE_KEY, the same key setupPage reads to prefill
            // this page in reset mode.
            intent.putExtra(PHONE_KEY, phoneNumberInput.getText().toString());
            getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
		} else {
			ToastUtil.showToast(getActivity(), message);
		}
	}
	
	@Override
	public void onModifyDone(boolean success, String data) {
		;
	}
	
	@Override
	public void onVcodeSent(boolean success, String data) {
		// A failure is toasted only when the server sent text; success shows nothing.
		if (!success && data.length() > 0) {
			ToastUtil.showToast(getActivity(), data);
		}
	}
	
	public void sendVerifyCode() {
		// Sends a registration or password-reset code to the typed phone number; the reply arrives
		// in onVcodeSent.
		AccountManager accountManager = GameApp.getConfigManager(getActivity());
		if (this.isRegister) {
			accountManager.sendRegisterVcode(phoneNumberInput.getText().toString(), this);
		} else {
			accountManager.sendFindPasswordVcode(phoneNumberInput.getText().toString(), this);
		}
	}
	
	void showDialog() {
	    // The popup reports back through PopupDismissListener.
	    RedPacketPopup dialog = new RedPacketPopup(getActivity(), new PopupDismissListener(this));
        dialog.setPopupShown(rootView, true);
	}
}
