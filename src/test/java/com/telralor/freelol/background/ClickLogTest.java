/*
 * Checks that a category click reported through ClickReporter reaches the server's channel-click
 * log once for each game and category pair. Each test starts a fresh StubServer and logs in first.
 * It stops the server afterwards, so the next test begins with an empty log.
 */
package com.telralor.freelol.background;

import static com.telralor.freelol.BackgroundTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telralor.freelol.BackgroundTestSupport;
import com.telralor.freelol.stats.ClickReporter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** A category click is logged once per game and category (its caller is the auction screen). */
@RunWith(RobolectricTestRunner.class)
public class ClickLogTest {
    StubServer server;

    @Before
    public void start() throws Exception {
        server = BackgroundTestSupport.startServer();
        BackgroundTestSupport.login("13800000001", "buyer123");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void categoryClickIsLoggedOncePerKey() throws Exception {
        // The list is read only once. The waits below rely on it growing in place as the server
        // records clicks.
        List<Map<String, Object>> logs = server.state().channelClicks;
        ClickReporter.reportCategoryClick("星海对决", "3", "金币");
        assertTrue(idleUntil(() -> logs.size() == 1, 10000));
        assertEquals("u10001", logs.get(0).get("uuid"));
        assertEquals("3", logs.get(0).get("category"));
        assertEquals("金币", logs.get(0).get("title"));

        ClickReporter.reportCategoryClick("星海对决", "3", "金币");
        // Repeating the same game and category must not add an entry, so this waits only one
        // second and requires that the condition never came true. The different category that
        // follows must then add the second entry.
        assertFalse(idleUntil(() -> logs.size() > 1, 1000));
        ClickReporter.reportCategoryClick("星海对决", "4", "装备");
        assertTrue(idleUntil(() -> logs.size() == 2, 10000));
    }
}
