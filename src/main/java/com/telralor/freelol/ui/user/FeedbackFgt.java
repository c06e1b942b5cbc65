/*
 * Collects free-text feedback plus optional phone and QQ and posts them as a form to the
 * user_suggest endpoint. bindViews attaches a FeedbackTextWatcher, given the message box and its
 * tip label, and puts a FeedbackBackClickListener on the submit button. submitFeedback rereads all
 * three inputs at call time and sends them through the data manager's postForm, with
 * FeedbackSubmitCallback receiving the result.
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
import com.telralor.freelol.R;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.main.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.apache.log4j.Logger;

public class FeedbackFgt extends FragmentRoot {

	View rootView;
	private static final Logger logger3= Logger.getLogger( PersonalInfoManageFgt.class ); 
	
	/**
	 * Hands the static logger to FragmentRoot's constructor.
	 */
	public FeedbackFgt() {
		super(logger3);
	}
	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.feedback_fgt, null);
		initTitleBar();
		bindViews();
		
		return rootView;
	}

	
	@Override
	public void onStateChanged(int state) {
		initTitleBar();
	}

	void initTitleBar() {
		TitleBar titleBar = new TitleBar(this.getActivity());
		titleBar.setTitle("意见反馈");
		titleBar.showBackButton();
		titleBar.setRightVisible(false);
	}

	private void bindViews() {
		TextView textTip=(TextView)rootView.findViewById(R.id.input_tip);
		EditText editText=(EditText)rootView.findViewById(R.id.feeback_info);
		editText.addTextChangedListener(new FeedbackTextWatcher(this,editText,textTip));
		Button feedbackButton = (Button) rootView.findViewById(R.id.feedback_btn);
		feedbackButton.setOnClickListener(new FeedbackBackClickListener(this));
	}

	void submitFeedback() {
		// Inputs are looked up from rootView on each call rather than cached, so this must run
		// after createContentView.
		String feedback_msg = ((EditText) rootView.findViewById(R.id.feeback_info)).getText().toString();
		String phone = ((EditText) rootView.findViewById(R.id.feedback_phone)).getText().toString();
		String qq = ((EditText) rootView.findViewById(R.id.feedback_qq)).getText().toString();
		
		String url = ApiClient.apiHttpsBase + "/mall/index.php/user/user_suggest";
		
		List nameValuePairList = new ArrayList<>();
		// Each value falls back to an empty string when null, so all three keys are posted every
		// time, even when blank.
		nameValuePairList.add( new BasicNameValuePair("msg", feedback_msg != null ? feedback_msg : ""));
		nameValuePairList.add( new BasicNameValuePair("phone", phone != null ? phone : ""));
		nameValuePairList.add( new BasicNameValuePair("qq", qq != null ? qq : ""));
		
		GameApp.getDataManager(getActivity()).postForm(url, nameValuePairList, true, new FeedbackSubmitCallback(this));
	}
}
