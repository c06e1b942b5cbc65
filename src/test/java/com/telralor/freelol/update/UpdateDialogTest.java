/*
 * Tests how the login screen reacts to an update-check answer: each test feeds a JSON answer
 * through updateCheckAnswers, then openLogin starts LoginActivity and picks out the DialogActivity
 * it launches, and the test checks that dialog's text, buttons and what they start. A forced
 * answer (updateType 1) is expected to show no cancel button and to open the download. An optional
 * answer (updateType 2) is expected to remember "don't prompt". An answer for version 2.0.0
 * (versionCode 200) is expected to show no dialog.
 */
package com.telralor.freelol.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.ui.common.dialog.DialogActivity;
import com.telralor.freelol.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The login screen's update dialogs once the update check has answered (its address is blank in the app, so the
 * test hands the answer to the check's own callback).
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {
    /**
     * shadowOf(app) records every activity started through this application, which is how
     * openLogin and the tests see what was launched.
     */
    final Application app = RuntimeEnvironment.getApplication();

    void updateCheckAnswers(String json) throws Exception {
        // OkHttp's Response.Builder refuses to build without a request, protocol and code, so a
        // placeholder localhost request is attached; only the JSON body matters to the callback.
        Response response = new Response.Builder().request(new Request.Builder().url("http://localhost/").build())
                .protocol(Protocol.HTTP_1_1).code(200)
                .body(ResponseBody.create(MediaType.parse("application/json"), json)).build();
        // onResponse is called directly on the test thread, so whatever it records is in place
        // before the next openLogin.
        new CheckUpdateCallback(GameApp.getPayManager(null), null).onResponse(response);
    }

    /** Opens the login screen and returns the dialog it starts, or null. */
    DialogActivity openLogin() {
        // Drops intents queued by earlier launches in the same test, so the loop below sees only
        // what this launch starts; the optional-update test opens the login screen three times.
        shadowOf(app).clearNextStartedActivities();
        // setup() drives the activity through create, start and resume, during which the login
        // screen may start the dialog.
        Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup();
        Intent next;
        // Drains started intents in order and skips implicit ones (null component) and other
        // screens; the first DialogActivity intent wins.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(DialogActivity.class.getName())) {
                // Robolectric only records startActivity, so the dialog is built here from the
                // captured intent.
                return Robolectric.buildActivity(DialogActivity.class, next).setup().get();
            }
        }
        return null;
    }

    @Test
    public void forcedUpdateHasNoCancelAndOpensTheDownload() throws Exception {
        updateCheckAnswers("{\"updateType\":1,\"version\":\"2.1.0\",\"versionCode\":210,"
                + "\"updateUrl\":\"http://static.mall-a.example/app/freelol-2.1.0.apk\",\"updateDescription\":\"修复支付问题\"}");
        DialogActivity dialog = openLogin();
        assertEquals("修复支付问题", ((TextView) dialog.findViewById(R.id.confirm_tip)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.confirm_cancel).getVisibility());
        dialog.findViewById(R.id.confirm_ok).performClick();
        // The OK click is expected to start a chooser, whose wrapped EXTRA_INTENT carries the
        // updateUrl as its data.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://static.mall-a.example/app/freelol-2.1.0.apk", view.getDataString());
    }

    @Test
    public void optionalUpdateDontPromptIsRemembered() throws Exception {
        updateCheckAnswers("{\"updateType\":2,\"version\":\"2.0.5\",\"versionCode\":205,"
                + "\"updateUrl\":\"http://static.mall-a.example/app/freelol-2.0.5.apk\",\"updateDescription\":\"新增活动页\"}");
        DialogActivity dialog = openLogin();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.confirm_cancel).getVisibility());
        // The checkbox is ticked before cancelling, so the cancel should record versionCode 205 as
        // prompted.
        dialog.findViewById(R.id.updatedialog_checkbox).performClick();
        dialog.findViewById(R.id.confirm_cancel).performClick();
        assertTrue(dialog.isFinishing());
        assertTrue(GameApp.getPayManager(null).isPromptedVersion(205));
        // Shown once per process; and as a new process would, with that version marked, it stays hidden.
        assertNull(openLogin());
        GameApp.getPayManager(null).setFirstLaunch(true);
        assertNull(openLogin());
    }

    @Test
    public void sameVersionIsNoUpdate() throws Exception {
        // updateType 1 would force a dialog for a newer version, so a null result here shows the
        // version number alone suppresses it.
        updateCheckAnswers("{\"updateType\":1,\"version\":\"2.0.0\",\"versionCode\":200,\"updateUrl\":\"\",\"updateDescription\":\"\"}");
        assertNull(openLogin());
    }
}
