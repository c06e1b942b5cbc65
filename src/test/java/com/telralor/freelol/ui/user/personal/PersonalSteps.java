package com.telralor.freelol.ui.user.personal;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.freelol.CommonFragmentActivity;
import com.telralor.freelol.GameApp;
import com.telralor.freelol.login.LoginManager;
import com.telralor.freelol.ui.component.pulltorefresh.PullToRefreshListView;
import com.telralor.freelol.util.AppUtils;
import com.telralor.game.chongnengbase.ui.EditDelCtrl;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Shared steps of the personal-area tests: the stand-in server, the seeded player logged in, a page as the app opens it. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // as MainScreenTest: the stand-in's JDK TLS in this JVM
public abstract class PersonalSteps {
    /**
     * The seeded player's phone and plain password; the app sends the password only as a token.
     */
    static final String PHONE = "13700000003", PASSWORD = "player123";
    StubServer server;

    @Before
    public void startServer() throws Exception {
        // App singletons outlive a test in this JVM; each test starts the way a fresh process does (as MainScreenTest).
        for (String c : new String[]{"com.telralor.freelol.config.GameDataManager", "com.telralor.freelol.config.NoticeManager",
                "com.telralor.freelol.format.RuleManager", "com.telralor.freelol.network.user.SignIn"}) {
            // Nulling each singleton's static instance makes the next getInstance build a new one.
            setStatic(c, "instance", null);
        }
        // Reset the HTTP client state so a client is built afresh for this test's server rather
        // than reused from an earlier test.
        setStatic("com.telralor.game.chongnengbase.HttpClientFactory", "certLoaded", false);
        setStatic("com.telralor.game.chongnengbase.HttpClientFactory", "sharedClient", null);
        // the game list the main screen's start-up loads (MainActivity through GameDataLoader)
        com.telralor.freelol.config.GameDataManager.getInstance().init(
                new com.telralor.freelol.gamedata.GameDataLoader(RuntimeEnvironment.getApplication()));
        // The server must be started before the JVM is pointed at it.
        server = StubServer.start();
        server.pointJvmAtMe();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Sets a static field, private ones included; passing null as the target only works for static
     * fields.
     */
    static void setStatic(String cls, String field, Object value) throws Exception {
        java.lang.reflect.Field f = Class.forName(cls).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Up to 1000 rounds of idle plus a 10 ms sleep, about 10 s. The sleep gives background network
     * threads time to post their results. After the loop comes one last idle and a check whose
     * failure message names what was awaited.
     */
    static void idleUntil(String what, BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("waited for " + what, done.getAsBoolean());
    }

    static void awaitToast(String text) {
        // Only the most recent toast is compared, so a same-text toast left from an earlier step
        // would pass at once.
        idleUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Logs in the seeded player through the app's LoginManager; its roles load after it. */
    static void login() {
        LoginManager lm = GameApp.getSettingsManager(RuntimeEnvironment.getApplication());
        // The password goes through the same token encoding the app applies.
        lm.login(PHONE, AppUtils.encodeToken(PASSWORD), null);
        // Login counts as done only once the "lol" role list has also arrived.
        idleUntil("login", () -> lm.isLoggedIn() && GameApp.getDeviceManager(null).getRoleList("lol") != null);
    }

    /** A page as the personal page opens it: CommonFragmentActivity.createIntent with the fragment's class. */
    static FragmentActivity open(Class<? extends Fragment> page) {
        Intent intent = CommonFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), page.getName());
        FragmentActivity a = Robolectric.buildActivity(CommonFragmentActivity.class, intent).setup().get();
        // Idle so the fragment's start-up work runs before the caller looks at it.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** The fragment on top of the activity's container. */
    static Fragment top(FragmentActivity a) {
        List<Fragment> list = a.getSupportFragmentManager().getFragments();
        // The last fragment added is the one on top; this throws if there is none.
        return list.get(list.size() - 1);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void type(View root, int id, String s) {
        View v = root.findViewById(id);
        // An EditDelCtrl wraps its EditText, so text goes to the inner field.
        if (v instanceof EditDelCtrl) ((EditDelCtrl) v).getEdit().setText(s); else ((TextView) v).setText(s);
    }

    /** Row i of a list as its adapter draws it. */
    static View row(android.widget.AbsListView list, int i) {
        // A null convertView makes the adapter build a new row rather than return the one on
        // screen; clicks act through the listeners the adapter wires.
        return list.getAdapter().getView(i, null, list);
    }

    static ListView pullList(View root, int id) {
        return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A row a user taps: after layout it is shown and has a size, then the tap. */
    static void tapRow(View root, int id) {
        assertShownWithSize(root.findViewById(id));
        click(root, id);
    }

    static void assertShownWithSize(View v) {
        // Idling 100 ms lets a layout pass run, so isShown and getHeight reflect the real screen.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertTrue("shown", v.isShown());
        assertTrue("has a height", v.getHeight() > 0);
    }
}
