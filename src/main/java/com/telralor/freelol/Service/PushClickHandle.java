/*
 * Routes push messages and taps on their notifications. handlePush decides what to do from three
 * things: whether the UI has started, whether the app is in front, and the bar and cmd fields of
 * the message's custom JSON. It then posts a notification, opens DisplayContentActivity directly,
 * or runs a relogin command. A tapped notification relaunches this activity, whose onCreate either
 * opens the display screen or, if the UI has not started, starts LaunchActivity with the same
 * title and content, then finishes at once.
 */
package com.telralor.freelol.Service;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.data.CacheData;
import com.telralor.freelol.util.AppUtils;
import com.telralor.freelol.util.JsonUtil;
import com.telralor.freelol.util.NumberUtil;
import com.telralor.freelol.ui.welcome.LaunchActivity;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 在状态栏推送的通知被用户点击了.
 */
public class PushClickHandle extends Activity {
	final static int CMD_REFRESH = 1001; // 让游戏重新登录，刷新下
	final static int CMD_RESET = 1002; // 清除游戏缓存，重新登录
	final static int BAR_SHOW_UI = 1; // push显示到状态栏。点击后，显示UI
		
	final static int CMD_NONE = 0; // 不使用无效值
	final static int DEFAULT_BAR = -1; // 默认值
	
	/**
	 * These key strings equal DisplayContentActivity's TITLE_KEY and CONTENT_KEY, so extras
	 * forwarded to either screen use the same names.
	 */
	private static final String EXTRA_TITLE = "Title_Key";
	private static final String EXTRA_CONTENT = "Content_Key";
	private static final String EXTRA_CLICK_SHOW_UI = "ClickShowUI_Key";
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.printFormatted("[dev] PushClickHandle onCreate, pid = %d", android.os.Process.myPid());
		Intent intent = this.getIntent();
		// Tapping while the app is in the background, or without the click flag, only closes this
		// invisible activity.
		if (GameApp.isUiStarted()) {
			if (isAppForeground(this)) {
				if (intent.getBooleanExtra(EXTRA_CLICK_SHOW_UI, false)) {
					startDisplayActivity(this, intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_CONTENT));
				}
			}
		} else {
			Intent start = new Intent();
			start.setClass(this, LaunchActivity.class);
			
			String title = intent.getStringExtra(EXTRA_TITLE);
			if (title == null) {
				title = "";
			}
			
			String content = intent.getStringExtra(EXTRA_CONTENT);
			if (content == null) {
				content = "";
			}
		    start.putExtra(EXTRA_TITLE, title);
		    start.putExtra(EXTRA_CONTENT, content);
		    
			this.startActivity(start);
		}
		// Finishing in every branch keeps this trampoline activity out of the back stack.
		this.finish();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		AppUtils.printFormatted("[dev] PushClickHandle onNewIntent, pid = %d", android.os.Process.myPid());
	}
	
	public static void startDisplayActivity(Context context, String title, String content) {
		Intent start = new Intent(context, DisplayContentActivity.class);
		// handlePush runs in a receiver, whose context can start an activity only in a new task.
		start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

	    start.putExtra(DisplayContentActivity.TITLE_KEY, title);
	    start.putExtra(DisplayContentActivity.CONTENT_KEY, content);
	    
		context.startActivity(start);
	}
	
	/**
	 * Runs only while the UI is started: REFRESH triggers a relogin, RESET also clears the cached
	 * data afterwards, and any other value is ignored.
	 */
	private static void handleCommand(int cmd) {
		if (GameApp.isUiStarted()) {
			if (cmd == CMD_REFRESH) {
				GameApp.getDeviceManager(null).relogin();
			} else if (cmd == CMD_RESET) {
				GameApp.getDeviceManager(null).relogin();
				GameApp.getDeviceManager(null).setCacheData((CacheData) null);
			}
		}
	}
	
	/*
	 * 处理xg push
	 */
	public static void handlePush(Context context, XGPushTextMessage msg) {
		String strTitle = msg.getTitle();
		// An empty title falls back to a generic message-notice label.
		if (strTitle.length() == 0) {
			strTitle = "消息通知";
		}
		String strCustomContent = msg.getCustomContent();
		// For example, custom content that is not valid JSON gives bar -1 and cmd 0; with the UI
		// not started, -1 is not 0, so a notification is still posted.
		int showBar = parseBar(strCustomContent);
		int cmd = parseCmd(strCustomContent);

		if (GameApp.isUiStarted()) {
			if (isAppForeground(context)) {
				// In the foreground, bar 1 posts a notification, no command shows the text at
				// once, and any other command is executed.
				if (showBar == BAR_SHOW_UI) {
					PushClickHandle.showClickNotification(context, strTitle, msg.getContent(), true);
				} else if (cmd == CMD_NONE) {
					PushClickHandle.startDisplayActivity(context, strTitle, msg.getContent());
				} else {
					PushClickHandle.handleCommand(cmd);
				}
			} else {
				// 显示通知栏
				if (showBar == BAR_SHOW_UI) {
					PushClickHandle.showClickNotification(context, strTitle, msg.getContent(), true);
				} else if (cmd != CMD_NONE) {
					PushClickHandle.handleCommand(cmd);
				}
			}
		} else {
			// 不管是否手工显示状态栏，都显示
			if (showBar != 0) { // 显示到通知栏
				PushClickHandle.showClickNotification(context, strTitle, msg.getContent(), true);
			}
		}
	}
	
	/**
	 * A missing bar field or unparseable JSON yields -1, the same value as DEFAULT_BAR.
	 */
	private static int parseBar(String strCustomContent) {
		int bar = -1;
		try {
			JSONObject jsonCustomContent = new JSONObject(strCustomContent);
			bar = JsonUtil.getInt(jsonCustomContent, "bar", DEFAULT_BAR);
		} catch (JSONException e) {
		}
		return bar;
	}
	
	/**
	 * A missing cmd field or unparseable JSON yields CMD_NONE.
	 */
	private static int parseCmd(String strCustomContent) {
		int cmd = CMD_NONE;
		
		try {
			JSONObject jsonCustomContent = new JSONObject(strCustomContent);
			cmd = JsonUtil.getInt(jsonCustomContent, "cmd", CMD_NONE);
		} catch (JSONException e) {
		}
		return cmd;
	}
	
	/*
	 * 检查应用APP是否在前台
	 */
    public static boolean isAppForeground(Context context) {
    	// Looks at the single topmost running task and reports whether its top activity belongs to
    	// the app's own hard-coded package name.
    	ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    	
    	ActivityManager.RunningTaskInfo task = mActivityManager.getRunningTasks(1).get(0);
    	String topActivity=task.topActivity.getPackageName();
    	
    	if (topActivity != null && topActivity.equals("com.telralor.freelol")) {
    		return true;
    	}
    	
		return false;
    }
	
	
    @SuppressWarnings("deprecation")
	static void showClickNotification(Context context, String title, String content, boolean clickShowUIFlag) {
    	NotificationManager service = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(context, PushClickHandle.class);
	    intent.putExtra(EXTRA_TITLE, title);
	    intent.putExtra(EXTRA_CONTENT, content);
	    intent.putExtra(EXTRA_CLICK_SHOW_UI, clickShowUIFlag);
	    // The current time, truncated to int, serves as both the PendingIntent request code and
	    // the notification id, so notifications posted at different moments keep their own extras
	    // and stack rather than replace each other.
	    int key = (int)System.currentTimeMillis();
		PendingIntent pendingIntent = PendingIntent.getActivity(context, key, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setTicker(NumberUtil.ellipsize(content, 20))
				.setContentTitle(title)
				.setContentText(content)
				.setVibrate(new long[]{0, 15000, 2000, 3000})
				.setContentIntent(pendingIntent)
				.build();
		
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.defaults |= Notification.DEFAULT_SOUND;
		service.notify(key, notification);
	}
}
