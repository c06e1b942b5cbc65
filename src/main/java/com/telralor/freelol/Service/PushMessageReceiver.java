package com.telralor.freelol.Service;

import android.content.Context;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushTextMessage;

/**
 * Receives XG push text messages and hands them to PushClickHandle.
 */
public class PushMessageReceiver extends XGPushBaseReceiver {
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		// Every text message goes to PushClickHandle with the receiver's context.
		PushClickHandle.handlePush(context, message);
	}
}
