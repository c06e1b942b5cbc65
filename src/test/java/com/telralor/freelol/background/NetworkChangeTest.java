/*
 * Sends connectivity broadcasts to the app's network-change receiver with the spectator running in
 * this process. A proxy change must store the server's proxy address in the data manager. A stat
 * recorded off Wi-Fi must stay in the Pages cache file until a Wi-Fi connectivity change uploads
 * it and the file is deleted.
 */
package com.telralor.freelol.background;

import static com.telralor.freelol.BackgroundTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.telralor.freelol.BackgroundTestSupport;
import com.telralor.freelol.GameApp;
import com.telralor.game.chongnengbase.FileUtil;
import com.telralor.game.chongnengbase.stats.StatManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** Network-change receiver: a proxy change reaches the proxy setter; Wi-Fi connecting uploads what was cached. */
@RunWith(RobolectricTestRunner.class)
public class NetworkChangeTest {
    StubServer server;

    @Before
    public void start() throws Exception {
        server = BackgroundTestSupport.startServer();
        BackgroundTestSupport.spectatorInOwnProcess();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void proxyChangeReachesTheProxySetter() throws Exception {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.PROXY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
        // proxyAddress is private, so reflection reads it. Its expected form is host:port, with
        // the loopback host and the server's proxy port.
        Field f = GameApp.getDataManager(null).getClass().getDeclaredField("proxyAddress");
        f.setAccessible(true);
        assertEquals("127.0.0.1:" + server.proxyPort(), f.get(GameApp.getDataManager(null)));
    }

    @Test
    public void statsCachedOffWifiAreUploadedWhenWifiConnects() throws Exception {
        // With Wi-Fi off, the record is written to the file cache rather than sent.
        BackgroundTestSupport.setWifi(false);
        StatManager.getInstance().getSender("Pages").record("open_home", 3);
        File cache = new File(FileUtil.getCachePath("/Stat"), "Pages");
        assertTrue("cached", idleUntil(() -> cache.length() > 0, 5000));
        List<Map<String, Object>> got = server.state().statRecords;
        // The server has received nothing yet, so the later record can only come from the cache.
        assertTrue(got.isEmpty());

        BackgroundTestSupport.setWifi(true);
        // The connectivity broadcast, sent after Wi-Fi is on, is what triggers the cached upload.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        assertTrue("uploaded", idleUntil(() -> !got.isEmpty(), 10000));
        assertEquals("Pages", got.get(0).get("module"));
        assertEquals("open_home", got.get(0).get("key"));
        assertEquals("3", got.get(0).get("value"));
        // A via value of cache tells this upload apart from a direct get or post send.
        assertEquals("cache", got.get(0).get("via"));
        assertTrue("cache file deleted", idleUntil(() -> !cache.exists(), 5000));
    }
}
