/*
 * Sends push broadcasts into the app while LaunchActivity is reported as the top task, and checks
 * three outcomes. A plain message opens a dialog in DisplayContentActivity. A bar message posts a
 * notification whose click goes through PushClickHandle to the same dialog. A relogin command logs
 * the app in again under a new session.
 */
package com.telralor.freelol.Service;

import static com.telralor.freelol.BackgroundTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.telralor.freelol.BackgroundTestSupport;
import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.ui.welcome.LaunchActivity;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import stubserver.StubServer;

/** Push messages reaching the app in the foreground: the dialog, the notification, the relogin command. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    StubServer server;
    Application app;

    @Before
    public void start() throws Exception {
        server = BackgroundTestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(LaunchActivity.class).setup();
        // Faking the running-task list makes the app see itself in the foreground, which is the
        // state every test here relies on.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, LaunchActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
    }

    @After
    public void stop() {
        server.stop();
    }

    void push(String title, String content, String custom) {
        // The broadcast uses the push library's message action and extras, so the app's receiver
        // for that action handles it.
        app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE)
                .putExtra(XGPushBaseReceiver.EXTRA_TITLE, title)
                .putExtra(XGPushBaseReceiver.EXTRA_CONTENT, content)
                .putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, custom));
        // Idling the main looper runs the receiver, and any activity start or notification it
        // posts, before the test inspects them.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Starts the DisplayContentActivity the app asked for and returns the text its dialog shows. */
    String shownDialogText() {
        Intent next;
        // Started activities are consumed and discarded until the DisplayContentActivity start. If
        // none matches, next ends as null and the build below fails.
        while ((next = shadowOf(app).getNextStartedActivity()) != null
                && !next.getComponent().getClassName().equals(DisplayContentActivity.class.getName())) { }
        DisplayContentActivity display = Robolectric.buildActivity(DisplayContentActivity.class, next).setup()
                .windowFocusChanged(true).get();
        return ((TextView) display.dialog.findViewById(R.id.confirm_title)).getText() + "|"
                + ((TextView) display.dialog.findViewById(R.id.confirm_tip)).getText();
    }

    @Test
    public void plainMessageShowsTheDialog() {
        // The title is empty, so the expected text starts with the fixed title the dialog shows
        // when none is given.
        push("", "今晚维护", "{\"cmd\":0}");
        assertEquals("消息通知|今晚维护", shownDialogText());
    }

    @Test
    public void barMessageNotifiesAndItsClickShowsTheMessage() {
        push("新活动", "周末双倍积分", "{\"bar\":1}");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        Intent click = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(PushClickHandle.class.getName(), click.getComponent().getClassName());
        // Earlier activity starts are cleared, so shownDialogText finds only the one the click
        // handler starts.
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildActivity(PushClickHandle.class, click).setup();
        assertEquals("新活动|周末双倍积分", shownDialogText());
    }

    @Test
    public void reloginCommandLogsInAgain() throws Exception {
        BackgroundTestSupport.login("13800000001", "buyer123");
        // The login sent the token of the push registration.
        assertTrue(idleUntil(() -> GameApp.pushToken.equals(server.state().userByPhone("13800000001").device_id), 5000));
        assertEquals(40, GameApp.pushToken.length());
        // The session id from before the command is kept, so the wait below can tell a fresh login
        // from the old session.
        String firstSession = GameApp.getSettingsManager(null).getLastSessionId();
        push("", "", "{\"cmd\":1001}");
        // The relogin runs asynchronously, so the wait requires both a logged-in state and a
        // session id that differs from the first.
        assertTrue(idleUntil(() -> GameApp.getSettingsManager(null).isLoggedIn()
                && !firstSession.equals(GameApp.getSettingsManager(null).getLastSessionId()), 10000));
        assertTrue(server.state().sessions.containsKey(GameApp.getSettingsManager(null).getLastSessionId()));
        assertNotEquals(firstSession, GameApp.getSettingsManager(null).getLastSessionId());
    }
}
