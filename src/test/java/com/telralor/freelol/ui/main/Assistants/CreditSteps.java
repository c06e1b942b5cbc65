/*
 * Base class for the credit screen tests. Each test gets a new StubServer, a user logged in
 * through LoginManager, and a CommonFragmentActivity hosting the screen under test. The activity
 * field holds the last opened screen, and every view helper reads from its topmost visible
 * fragment, so open must run before top, view, text, type or click. idleUntil drives the main
 * looper between checks, since main-thread callbacks under Robolectric run only when the looper is
 * idled.
 */
package com.telralor.freelol.ui.main.Assistants;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.telralor.freelol.CommonFragmentActivity;
import com.telralor.freelol.GameApp;
import com.telralor.freelol.login.LoginManager;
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

import stubserver.State;
import stubserver.StubServer;

/** Shared steps of the honour, gift and task tests: the stand-in server, a logged-in user, a screen opened as the app opens it. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class CreditSteps {
    /**
     * Phone numbers of two accounts the stub server is expected to hold; their passwords appear in
     * the tests.
     */
    static final String SELLER = "13900000002", BUYER = "13800000001";
    StubServer server;
    FragmentActivity activity;

    @Before
    public void startServer() throws Exception {
        // Resets HttpClientFactory's static certLoaded and sharedClient by reflection before each
        // server starts. This keeps a client or certificate state built for an earlier test from
        // being reused against the new server.
        Class<?> f = Class.forName("com.telralor.game.chongnengbase.HttpClientFactory");
        for (String name : new String[]{"certLoaded", "sharedClient"}) {
            java.lang.reflect.Field field = f.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("certLoaded") ? (Object) false : null);
        }
        server = StubServer.start();
        server.pointJvmAtMe();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static void idleUntil(String what, BooleanSupplier done) {
        // Polls up to 500 times with a 10 ms sleep, about five seconds, running pending
        // main-thread work on each round.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        // A final idle and check lets a condition that became true on the last round still pass;
        // the assertion message names what was awaited.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("waited for " + what, done.getAsBoolean());
    }

    static void login(String phone, String password) {
        LoginManager lm = GameApp.getSettingsManager(RuntimeEnvironment.getApplication());
        // The password goes through AppUtils.encodeToken before login. With a null listener,
        // isLoggedIn is the only sign that login has finished.
        lm.login(phone, AppUtils.encodeToken(password), null);
        idleUntil("login", lm::isLoggedIn);
    }

    State.User user(String phone) { return server.state().userByPhone(phone); }

    /** A screen as the app opens it: CommonFragmentActivity naming the fragment class. */
    FragmentActivity open(Class<?> fragment, Intent extras) {
        Intent intent = CommonFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), fragment.getName());
        if (extras != null) intent.putExtras(extras);
        activity = Robolectric.buildActivity(CommonFragmentActivity.class, intent).setup().get();
        return activity;
    }

    Fragment top() {
        List<Fragment> list = activity.getSupportFragmentManager().getFragments();
        for (int i = list.size() - 1; i >= 0; i--) {
            // Scans from the last fragment backwards, skipping null and hidden entries, so a
            // fragment shown over another counts as the top.
            if (list.get(i) != null && !list.get(i).isHidden()) return list.get(i);
        }
        throw new AssertionError("no fragment");
    }

    <T extends Fragment> T waitTop(Class<T> type) {
        // Requires both the right type and a created view, because callers read views as soon as
        // this returns.
        idleUntil(type.getSimpleName(), () -> type.isInstance(top()) && top().getView() != null);
        return type.cast(top());
    }

    View view(int id) { return top().getView().findViewById(id); }

    String text(int id) {
        View v = view(id);
        // An EditDelCtrl is read through its own getText; any other view is cast to TextView.
        return v instanceof EditDelCtrl ? ((EditDelCtrl) v).getText().toString() : ((TextView) v).getText().toString();
    }

    static String text(View root, int id) { return ((TextView) root.findViewById(id)).getText().toString(); }

    void type(int id, String s) {
        View v = view(id);
        if (v instanceof EditDelCtrl) ((EditDelCtrl) v).setText(s); else ((EditText) v).setText(s);
    }

    void click(int id) { view(id).performClick(); }

    static void expectToast(String text) {
        idleUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A row of a list or grid, laid out by a measure pass. */
    static View row(AbsListView lv, int position) {
        // Measuring at exactly 1080 wide and at most 4000 high, then laying out, gives the list a
        // size before the adapter builds a row. The returned row is built fresh by the adapter,
        // not taken from the list's children.
        lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        lv.layout(0, 0, 1080, 4000);
        return lv.getAdapter().getView(position, null, lv);
    }
}
