/*
 * Takes a photo through a capture intent, saves a watermarked copy into the snapshot folder and
 * previews it. startSnapshot launches the capture into a fixed temp file; onActivityResult with
 * REQUEST_SNAPSHOT passes to handleSnapshot, which writes the watermarked copy named from the
 * order number and the current time, deletes the temp file and shows the saved copy. stage counts
 * saved photos and switches the layout from help text to preview after the first one. getTempPath
 * and buildSavePath are static, so PictureSelectFragment shares the same temp file and folder.
 */
package com.telralor.freelol.ui.main.snapshot;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.R;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.game.chongnengbase.FileUtil;
import com.telralor.game.chongnengbase.ToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;

public class SnapshotFragment extends FragmentRoot {

    View rootView;
    Bitmap bitmap;

    public static final String SNAP_DIR = "/snap/brightco/";
    public static final String ORDER_NO_KEY = "OrderNoKey";
    /**
     * 0x222 is 546 in decimal, the literal PictureSelectFragment checks.
     */
    public static final int REQUEST_SNAPSHOT = 0x222;

    ImageView imageView;
    Button beginButton;
    Button confirmButton;

    String savedPath;
    String orderNo;
    com.telralor.freelol.media.ImageShare.ReusableBuffer saveCallback;

    /**
     * Number of photos saved so far; the layout changes only when it reaches 1.
     */
    private int stage = 0;

    public static String getSnapDir() {
        String path = GameApp.buildPath(SNAP_DIR, null);
        return path;
    }

    public static String buildSavePath(String orderNo) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String fileName = null;

        // 获取当前时间
        long currentTime = System.currentTimeMillis();
        String dateStr = format.format(currentTime);
        // A null orderNo formats as the text "null", giving "null_<yyyyMMdd_HHmmss>".
        fileName = String.format("%s_%s", orderNo, dateStr);

        // 构建全路径
        String saveDir = getSnapDir();
        // saveDir is concatenated directly, so it must end with a separator; the result is
        // <dir><orderNo>_<yyyyMMdd_HHmmss>.jpeg.
        return String.format("%s%s.jpeg", saveDir, fileName);
    }

    /**
     * The watermark has two lines: the order number and the photo time, in the same pattern as the
     * file name.
     */
    private String buildWatermarkText(long photoTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String dateStr = format.format(photoTime);
        return String.format("%s\n%s", orderNo, dateStr);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.imageviewer, null);

        // Read once at creation; every file saved by this screen is named after it.
        orderNo = getActivity().getIntent().getStringExtra(ORDER_NO_KEY);

        initTitleBar();
        findViews();
        initListeners();

        return rootView;
    }

    @Override
    public void onDestroy() {
        // The reusable buffer is released when the fragment is destroyed and then cleared, so it
        // is not released twice.
        if (null != saveCallback) {
            saveCallback.release();
            saveCallback = null;
        }

        super.onDestroy();
    }

    @Override
    public void onStateChanged(int nLoginState) {
        initTitleBar();
    }

    public void initTitleBar() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setTitle("预览");
        titleBar.showBackButton();
    }

    public void findViews() {
        imageView = (ImageView) rootView.findViewById(R.id.imgv);
        beginButton = (Button) rootView.findViewById(R.id.snap_begin);
        confirmButton = (Button) rootView.findViewById(R.id.snap_confirm);
    }

    public void initListeners() {
        beginButton.setOnClickListener(new SnapshotClickListener(this));

        confirmButton.setOnClickListener(new ConfirmClickListener(this));
    }

    private void updateStageViews() {
        // Only the first save changes the layout; later saves push stage above 1 and leave the
        // views as they are, with only the picture replaced.
        if (1 == stage) {
            rootView.findViewById(R.id.help_info).setVisibility(View.GONE);

            beginButton.setText("再拍一张");
            imageView.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQUEST_SNAPSHOT == requestCode) {
            handleSnapshot(Activity.RESULT_OK == resultCode);
        }
    }

    public static void startSnapshot(FragmentRoot fragment) {
        String tempPath = SnapshotFragment.getTempPath();
        // The result arrives in the given fragment's onActivityResult with REQUEST_SNAPSHOT.
        fragment.startActivityForResult(com.telralor.freelol.media.ImageShare.createCaptureIntent(fragment.getActivity(), tempPath),
                SnapshotFragment.REQUEST_SNAPSHOT);
    }

    public static String getTempPath() {
        // The temp name is fixed, so each capture overwrites the previous temp file.
        String tempDir = FileUtil.getCachePath("/snap/freelol/");
        return tempDir + "temp.jpeg";
    }

    private void handleSnapshot(boolean hasResult) {
        String tempPath = SnapshotFragment.getTempPath();
        File tempFile = new File(tempPath);
        boolean isFileExisted = tempFile.exists();

        if (hasResult) {
            if (!isFileExisted) {
                ToastUtil.showToast(getActivity(), "截图失败了");
            } else {
                // One buffer is created on the first save and reused for later ones.
                if (null == saveCallback) {
                    saveCallback = new com.telralor.freelol.media.ImageShare.ReusableBuffer();
                }

                long photoTime = System.currentTimeMillis();
                // savedPath is set before showSavedPicture, which loads from it.
                savedPath = SnapshotFragment.buildSavePath(orderNo);
                com.telralor.freelol.media.ImageShare.saveWatermarkedResource(getActivity(), tempPath, savedPath, R.drawable.logo_telralor,
                        buildWatermarkText(photoTime), saveCallback);
                showSavedPicture();
            }
        }

        // The temp file is deleted whenever it existed, also after a cancelled capture, so a
        // leftover file is not taken for the next result.
        if (isFileExisted) {
            File tmp = new File(tempPath);
            tmp.delete();
        }
    }

    public void showSavedPicture() {
        stage++;
        updateStageViews();
        loadBitmap(savedPath);
    }

    private void loadBitmap(String filename) {
        // The old bitmap is recycled before a new one is decoded, so only one full-size image is
        // held; decodeFile returns null for an unreadable file, which leaves the view empty.
        if (bitmap != null) {
            bitmap.recycle();
        }

        bitmap = BitmapFactory.decodeFile(filename);
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (bitmap != null) {
            bitmap.recycle();
        }
    }
}
