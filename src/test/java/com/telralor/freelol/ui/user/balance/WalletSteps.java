/*
 * Test base class for the wallet screens. Before each test it starts a StubServer, and after each
 * test it stops it. login signs a seeded account in through LoginManager, and openWallet or
 * openOverview then builds BalanceActivity with a chosen start fragment and stores it in the
 * activity field. The view helpers (top, view, text, type, click, tapRow) all work on the topmost
 * visible fragment of that activity, so a subclass must open the wallet before using them.
 * idleUntil drives the Robolectric main looper while the app's network answers arrive on other
 * threads.
 */
package com.telralor.freelol.ui.user.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.login.LoginManager;
import com.telralor.freelol.payment.PayInfo;
import com.telralor.freelol.ui.pay.PayGoodsActivity;
import com.telralor.freelol.util.AppUtils;
import com.telralor.game.chongnengbase.ui.EditDelCtrl;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Shared steps of the wallet tests: the stand-in server, a logged-in user, the wallet as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public abstract class WalletSteps {
    static final String SELLER = "13900000002", BUYER = "13800000001";
    StubServer server;
    FragmentActivity activity;

    @Before
    public void startServer() throws Exception {
        // The static certLoaded flag of HttpClientFactory is cleared by reflection before the
        // server starts, because statics outlive a single test in this JVM.
        Class<?> f = Class.forName("com.telralor.game.chongnengbase.HttpClientFactory");
        java.lang.reflect.Field loaded = f.getDeclaredField("certLoaded");
        loaded.setAccessible(true);
        loaded.setBoolean(null, false);
        server = StubServer.start();
        server.pointJvmAtMe();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs up to 500 rounds of idling the main looper and then sleeping 10 ms, which is about 5 s
     * of waiting. One last idle runs even after the condition is met, and then the assertion
     * reports "waited for" plus the given label.
     */
    static void idleUntil(String what, BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("waited for " + what, done.getAsBoolean());
    }

    /** Logs in through the app's LoginManager with the seeded account. */
    static void login(String phone, String password) {
        LoginManager lm = GameApp.getSettingsManager(RuntimeEnvironment.getApplication());
        // The password goes through AppUtils.encodeToken. The callback is null, so completion is
        // detected by polling isLoggedIn.
        lm.login(phone, AppUtils.encodeToken(password), null);
        idleUntil("login", lm::isLoggedIn);
    }

    /** The wallet as the app opens it: BalanceActivity with "startfgt" set to the overview (or another page). */
    FragmentActivity openWallet(String phone, String password, String startFragment) {
        login(phone, password);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BalanceActivity.class)
                .putExtra(BalanceActivity.KEY_START_FRAGMENT, startFragment);
        // setup() drives the activity to its resumed, visible state, and the field is set here so
        // that top() and the view helpers can find the activity.
        activity = Robolectric.buildActivity(BalanceActivity.class, intent).setup().get();
        return activity;
    }

    FragmentActivity openOverview(String phone, String password) {
        openWallet(phone, password, BalanceActivity.TAG_BALANCE_FRAGMENT);
        // The withdrawable-amount text ends with 元 only once balances have been filled in, so this
        // wait proves the server's answer has been shown.
        idleUntil("balances", () -> text(R.id.personal_can_withdraw_moneny).endsWith("元"));
        return activity;
    }

    /** The fragment on top of the content area. */
    Fragment top() {
        List<Fragment> list = activity.getSupportFragmentManager().getFragments();
        // The list is scanned from its end, and null entries and hidden fragments are skipped. If
        // nothing qualifies, an AssertionError is thrown.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i) != null && !list.get(i).isHidden()) return list.get(i);
        }
        throw new AssertionError("no fragment");
    }

    <T extends Fragment> T waitTop(Class<T> type) {
        // The wait also requires the fragment's view to exist, because view() dereferences
        // getView() without a null check.
        idleUntil(type.getSimpleName(), () -> type.isInstance(top()) && top().getView() != null);
        return type.cast(top());
    }

    View view(int id) { return top().getView().findViewById(id); }

    String text(int id) { return ((TextView) view(id)).getText().toString(); }

    void type(int id, String s) {
        View v = view(id);
        // EditDelCtrl is tested first, and any other view is cast to EditText, so a view of a
        // third type throws ClassCastException.
        if (v instanceof EditDelCtrl) ((EditDelCtrl) v).setText(s); else ((EditText) v).setText(s);
    }

    void click(int id) { view(id).performClick(); }

    /** A row a user taps: after layout it is shown and has a size, then the tap. */
    void tapRow(int id) {
        assertShownWithSize(view(id));
        click(id);
    }

    static void assertShownWithSize(View v) {
        // Advancing the looper clock by 100 ms lets pending layout run, so isShown and getHeight
        // reflect a laid-out view.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertTrue("shown", v.isShown());
        assertTrue("has a height", v.getHeight() > 0);
    }

    /** Picks an entry of a locked drop-down (SuperAutoComplete): its text becomes the entry. */
    void pick(int id, String entry) { ((TextView) view(id)).setText(entry); }

    String title() { return ((TextView) activity.findViewById(R.id.title_text)).getText().toString(); }

    static void expectToast(String text) {
        idleUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    ListView list(int id) { return (ListView) view(id); }

    /** Rows of a list, laid out by a measure pass. */
    View row(ListView lv, int position) {
        // The list is measured at an exact width of 1080 and a height of at most 4000, then laid
        // out, so the rows get a sized parent. Passing null as convertView makes the adapter build
        // a fresh row on each call.
        lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        lv.layout(0, 0, 1080, 4000);
        return lv.getAdapter().getView(position, null, lv);
    }

    static PayInfo payInfo(Intent i) {
        // The intent must target PayGoodsActivity. The PayInfo is read from the serializable extra
        // "PAYDATAKEY".
        assertEquals(PayGoodsActivity.class.getName(), i.getComponent().getClassName());
        return (PayInfo) i.getSerializableExtra("PAYDATAKEY");
    }
}
