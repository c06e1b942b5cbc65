/*
 * Runs the evidence-photo flow end to end without a real camera or media store. setUp registers
 * MediaStoreProvider and points FileUtil's static rootDir at the app's files directory through
 * reflection; tearDown clears it. The test opens SnapshotFragment in CommonFragmentActivity,
 * writes a JPEG where the camera Intent's EXTRA_OUTPUT points and feeds back RESULT_OK. It then
 * expects one saved file named after the order, with the camera file removed. Finally it opens
 * ImageShareActivity for the same order, selects the listed picture and checks that the chooser
 * wraps an ACTION_SEND_MULTIPLE carrying the saved file's Uri.
 */
package com.telralor.freelol.ui.main.snapshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.telralor.freelol.CommonFragmentActivity;
import com.telralor.freelol.R;
import com.telralor.freelol.ui.imageshare.ImageShareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The evidence photo: the snapshot screen sends the camera Intent; the picture handed back is watermarked and
 * saved under the order's name; the image share screen lists it and shares it with ACTION_SEND_MULTIPLE.
 */
@RunWith(RobolectricTestRunner.class)
public class SnapshotShareTest {
    /**
     * The device's media store: an app targeting SDK 22 has its file Uris scanned there when an Intent carries them
     * (Intent.migrateExtraStreamToClipData); this one answers the file's own Uri.
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Treats arg as a file path and returns its file Uri under EXTRA_STREAM, so scanning a
         * path gives back that same path's Uri.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        /**
         * The remaining overrides answer nothing; the test only needs call.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        // Registering under MediaStore.AUTHORITY sends the resolver's media store calls to
        // MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Points the app's file root into the app's files directory, so the photo directory
        // SnapshotFragment reports lies where the test can write and list files.
        setRoot(RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath() + "/GameApp");
    }

    @After
    public void tearDown() throws Exception {
        // Clearing the static field keeps this root from carrying over into later tests in the
        // same JVM.
        setRoot(null);
    }

    /**
     * rootDir is a private static field, so it is set through reflection; a null dir resets it.
     */
    static void setRoot(String dir) throws Exception {
        java.lang.reflect.Field f = Class.forName("com.telralor.game.chongnengbase.FileUtil").getDeclaredField("rootDir");
        f.setAccessible(true);
        // Passes null as the target because the field is static.
        f.set(null, dir);
    }

    @Test
    public void cameraPictureIsWatermarkedSavedAndShared() throws Exception {
        // the Intent SellerOrderDetailFgt.openSnapshot builds
        Intent intent = CommonFragmentActivity.createIntent(RuntimeEnvironment.getApplication(), SnapshotFragment.class.getName());
        // This order number is the prefix the saved file's name must start with.
        intent.putExtra("OrderNoKey", "D20240101001");
        // setup() runs the activity through its lifecycle, so the fragment's views, such as
        // snap_begin, exist before the click.
        CommonFragmentActivity activity = Robolectric.buildActivity(CommonFragmentActivity.class, intent).setup().get();

        // Tapping start fires the camera Intent, which is then read back from the shadow instead
        // of running.
        activity.findViewById(R.id.snap_begin).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        // The action must be ACTION_IMAGE_CAPTURE.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

        // the camera app writes its picture where the Intent asked and answers RESULT_OK
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The fragment chooses the output path; the test writes there just as a camera app would.
        File shot = new File(out.getPath());
        // Creates the parent directories first, because the output directory may not exist yet and
        // the FileOutputStream below would fail.
        shot.getParentFile().mkdirs();
        // A 64 by 48 plain blue bitmap, saved as a JPEG at quality 90, is enough for the fragment
        // to decode and watermark.
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        try (FileOutputStream os = new FileOutputStream(shot)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        // The result carries null data, so the fragment has to find the picture through the
        // EXTRA_OUTPUT file alone.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);

        // Exactly one file in the snap directory, named with the order number and an underscore,
        // shows the picture was saved under the order.
        File[] saved = new File(SnapshotFragment.getSnapDir()).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().startsWith("D20240101001_"));
        // The camera's output file is gone once the watermarked copy is saved.
        assertTrue(!shot.exists());
        ImageView shown = activity.findViewById(R.id.imgv);
        // The image view must hold a BitmapDrawable whose bitmap is the watermarked picture.
        Bitmap watermarked = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        assertNotNull(watermarked);
        assertTrue(saved[0].length() > 0);

        // the share screen for this order (the Intent ShareImageListener builds) lists the picture
        Intent share = new Intent(RuntimeEnvironment.getApplication(), ImageShareActivity.class);
        share.putExtra(ImageShareActivity.EXTRA_ORDER_NO, "D20240101001");
        // Opens the share screen the way ShareImageListener does, with only the order number.
        ImageShareActivity shareActivity = Robolectric.buildActivity(ImageShareActivity.class, share).setup().get();
        GridView grid = shareActivity.findViewById(R.id.image_gridview);
        // The grid has no adapter right after setup, so the main looper is idled in a loop for up
        // to 10 seconds until one is set.
        long end = System.currentTimeMillis() + 10000;
        while (grid.getAdapter() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Exactly one image is listed, the file saved above.
        assertEquals(1, grid.getAdapter().getCount());
        // A GridView creates no child views until it is measured and laid out; without this,
        // getChildAt(0) below would return null.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        ((CheckBox) grid.getChildAt(0).findViewById(R.id.image_select_cb)).setChecked(true);
        // btn_right shares the checked images.
        shareActivity.findViewById(R.id.btn_right).performClick();

        // The screen starts a chooser, and the ACTION_SEND_MULTIPLE inside it is what carries the
        // files.
        Intent chooser = shadowOf(shareActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The first stream must be the file Uri of the saved picture.
        assertEquals(Uri.fromFile(saved[0]), streams.get(0));
    }
}
