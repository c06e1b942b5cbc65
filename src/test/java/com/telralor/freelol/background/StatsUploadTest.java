/*
 * Records stats for the Pages module on Wi-Fi and checks the send path by record count. One record
 * must arrive through a GET, and a batch of nine through a POST, each tagged with the module name.
 */
package com.telralor.freelol.background;

import static com.telralor.freelol.BackgroundTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telralor.freelol.BackgroundTestSupport;
import com.telralor.game.chongnengbase.stats.StatManager;
import com.telralor.game.chongnengbase.stats.StatSender;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** Stats on Wi-Fi: up to 8 records go as one GET, 9 or more as a multipart POST, each with the module's name. */
@RunWith(RobolectricTestRunner.class)
public class StatsUploadTest {
    StubServer server;

    @Before
    public void start() throws Exception {
        server = BackgroundTestSupport.startServer();
        BackgroundTestSupport.setWifi(true);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void recordsAreSentOnWifi() throws Exception {
        StatSender sender = StatManager.getInstance().getSender("Pages");
        // One record is within the limit of 8, so it goes out as a query-string GET.
        sender.record("stay", "12 s");
        List<Map<String, Object>> got = server.state().statRecords;
        assertTrue(idleUntil(() -> got.size() == 1, 10000));
        assertEquals("get", got.get(0).get("via"));
        assertEquals("Pages", got.get(0).get("module"));
        assertEquals("12 s", got.get(0).get("value"));

        Map<String, String> many = new LinkedHashMap<>();
        for (int i = 1; i <= 9; i++) many.put("k" + i, "v" + i);
        sender.recordAll(many);
        // got is the server's running list, so the nine posted records take it from 1 to 10
        // entries, and index 9 holds k9's record.
        assertTrue(idleUntil(() -> got.size() == 10, 10000));
        assertEquals("post", got.get(9).get("via"));
        assertEquals("Pages", got.get(9).get("module"));
        assertEquals("v9", got.get(9).get("value"));
    }
}
