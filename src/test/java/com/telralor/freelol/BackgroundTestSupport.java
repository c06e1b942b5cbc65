/*
 * Static helpers for Robolectric tests of the background parts. They start StubServer, drive the
 * main looper until a condition holds, log in, set the active network type, and bind
 * SpectatorService through a Binder that behaves like another process. Tests call startServer
 * before any request, so the certificate flag is reset first.
 */
package com.telralor.freelol;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.Process;
import android.os.RemoteException;

import com.telralor.game.chongnengbase.HttpClientFactory;
import com.telralor.game.chongnengbase.SpectatorAidl;
import com.telralor.game.chongnengbase.spectator.SpectatorService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Shared steps of the background-part tests. */
public final class BackgroundTestSupport {
    private BackgroundTestSupport() { }

    /** Starts the stand-in server, points the app at it and forgets a certificate fetched by an earlier test. */
    public static StubServer startServer() throws Exception {
        StubServer server = StubServer.start();
        server.pointJvmAtMe();
        // certLoaded is a static flag that outlives a single test in the same JVM; clearing it
        // makes the next request load the certificate again. Renaming the field makes this throw
        // NoSuchFieldException.
        Field f = HttpClientFactory.class.getDeclaredField("certLoaded");
        f.setAccessible(true);
        f.setBoolean(null, false);
        return server;
    }

    /** Idles the main looper until cond holds, at most ms of real time. */
    public static boolean idleUntil(BooleanSupplier cond, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // Each round runs the queued main-looper tasks and checks cond, then sleeps 20 ms so
        // background threads can progress. A limit of 10000 ms allows roughly 500 rounds. One last
        // check after the deadline decides the result.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return cond.getAsBoolean();
    }

    /** Logs in through the app's LoginManager with a seeded account. */
    public static void login(String phone, String password) throws InterruptedException {
        // The password passes through AppUtils.encodeToken before login, and the main looper is
        // idled until isLoggedIn turns true; the test fails after 10 s.
        GameApp.getSettingsManager(null).login(phone, com.telralor.freelol.util.AppUtils.encodeToken(password), null);
        assertTrue("login", idleUntil(() -> GameApp.getSettingsManager(null).isLoggedIn(), 10000));
    }

    public static void setWifi(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected, available network of type Wi-Fi or mobile with subtype 0.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Makes bindService reach a SpectatorService as the manifest runs it, in a process of its own: calls go through
     * the AIDL proxy and run with another pid.
     */
    public static void spectatorInOwnProcess() {
        SpectatorService service = Robolectric.buildService(SpectatorService.class).create().get();
        SpectatorAidl.SpectatorAidlStub stub = (SpectatorAidl.SpectatorAidlStub) service.onBind(null);
        Binder remote = new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                // Returning null here makes the AIDL asInterface step build a proxy, so every call
                // is marshalled through Parcels instead of reaching the stub directly.
                return null;
            }

            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                int caller = Process.myPid();
                // During the call the service sees a pid one higher than the caller's, for example
                // 100 becomes 101; the finally block restores it even if the stub throws.
                ShadowProcess.setPid(caller + 1);
                try {
                    return stub.onTransact(code, data, reply, flags);
                } finally {
                    ShadowProcess.setPid(caller);
                }
            }
        };
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), SpectatorService.class), remote);
    }
}
