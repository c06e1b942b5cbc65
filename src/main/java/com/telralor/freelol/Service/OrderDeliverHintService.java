/*
 * Background service that reminds a seller to ship. Once started, it polls the server every
 * pollIntervalMs through DeliverPollTask, and DeliverOrderCallback compares the newest order's pay
 * time with lastOrderTime. A newer order raises a system notification that opens
 * SellerOrderActivity. The handler, the stopped flag and lastOrderTime are shared with those two
 * helpers, and onDestroy sets stopped so the polling chain ends on its next run.
 */
package com.telralor.freelol.Service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.ui.user.seller.SellerOrderActivity;

// 提示卖家发货的服务
public class OrderDeliverHintService extends Service {
	/**
	 * 5 × 60 × 1000 = 300000 ms.
	 */
	final int pollIntervalMs = 5 * 60 * 1000; // 轮询请求间隔(毫秒数)
	
	boolean stopped = false; 
	Handler handler = new Handler();
	Runnable pollTask = new DeliverPollTask(this);
	
	String lastOrderTime = "";

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// It returns no binder, so clients use it by starting it rather than binding to it.
		return null;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
		this.stopped = false;
		// The first query waits a full interval, so nothing is fetched at start.
		this.handler.postDelayed(pollTask, pollIntervalMs); // 启动轮询任务
	}

	@Override
	public void onDestroy() {
		this.stopped = true;
		super.onDestroy();
	}

	void queryLastDeliverOrder() {
		String url = ApiClient.apiHttpsBase + "/mall/index.php/order/get_last_deliver_order/";
		GameApp.getDataManager(GameApp.getInstance()).postForm(url, null, true, new DeliverOrderCallback(this));
	}
	
	@SuppressWarnings("deprecation")
	void showDeliverNotification() {
		NotificationManager service = (NotificationManager) getApplicationContext().getSystemService( Context.NOTIFICATION_SERVICE);
		PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(getApplicationContext(), SellerOrderActivity.class), 0);
		
		Notification notification = new Notification.Builder(getApplicationContext())
				.setSmallIcon(R.drawable.ic_launcher)
				.setTicker("星辰助手：您有新的订单")
				.setContentTitle("您有新的订单")
				.setContentText("请及时发货，谢谢!")
				.setVibrate(new long[]{0, 15000, 2000, 3000})
				.setContentIntent(contentIntent)
				.setNumber(1)
				.build();
		
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.defaults |= Notification.DEFAULT_SOUND;
		// The fixed id 1 means each new order notification replaces the previous one instead of
		// stacking.
		service.notify(1, notification);
	}
}
