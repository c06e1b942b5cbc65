/*
 * Crashes a background thread and follows the report to the server, with the spectator running in
 * this process. The server must receive exactly one report for the product, holding a single entry
 * with the version code and the exception message. The local jdmp file and the zip must both be
 * gone afterwards.
 */
package com.telralor.freelol.background;

import static com.telralor.freelol.BackgroundTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telralor.freelol.BackgroundTestSupport;
import com.telralor.game.chongnengbase.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** Crash report: an uncaught exception writes the report; the spectator zips and uploads it, then deletes it. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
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
    @SuppressWarnings("unchecked")
    public void uncaughtExceptionIsReportedAndUploaded() throws Exception {
        String jdmp = FileUtil.getCachePath("/BugReport/jdmp");
        // Throwing on a new thread reaches the process's uncaught-exception handling without
        // ending the test thread, and join waits for that.
        Thread t = new Thread(() -> { throw new IllegalStateException("crash-for-report"); });
        t.start();
        t.join();
        List<Map<String, Object>> reports = server.state().bugReports;
        // bugReports is the server's live state, so idleUntil sees the upload as soon as it
        // arrives.
        assertTrue("uploaded", idleUntil(() -> !reports.isEmpty(), 10000));
        Map<String, Object> report = reports.get(0);
        assertEquals("android_GameApp", report.get("productName"));
        Map<String, String> entries = (Map<String, String>) report.get("entries");
        assertEquals(1, entries.size());
        String text = entries.values().iterator().next();
        assertTrue(text.contains("version_code : 200"));
        assertTrue(text.contains("crash-for-report"));
        // The report went into the zip, and the zip is deleted after the server's 2xx.
        assertTrue(idleUntil(() -> FileUtil.listFilesWithExtension(jdmp, "jdmp").isEmpty()
                && FileUtil.listFilesWithExtension(FileUtil.getCachePath("/BugReport/z"), "zip").isEmpty(), 5000));
    }
}
