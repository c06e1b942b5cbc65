/*
 * Shows a grid of snapshot thumbnails for the order number in the hosting activity's intent, lets
 * the user tick some of them and shares the ticked ones. Once the activity exists, LoadImagesTask
 * shows a loading indicator and scans the snapshot directory on a background thread, decoding a
 * small thumbnail of each matching file into images. It then shows either the grid with its share
 * button or an error layout. Tapping a thumbnail opens ImagePagerFgt over the same list. Ticking a
 * checkbox sets that ImageInfo's selected flag, which shareSelected reads to build a multi-file
 * send intent.
 */
package com.telralor.freelol.ui.imageshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telralor.freelol.R;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.imageshare.ImageDetailView.ImageInfo;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.freelol.ui.main.snapshot.SnapshotFragment;
import com.telralor.freelol.util.AppUtils;
import com.telralor.freelol.util.FragmentNavigator;
import com.telralor.game.chongnengbase.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PreviewImageFgt extends FragmentRoot {
    View rootView;

    /**
     * Filled by loadImages on the background thread and read on the UI thread after the task
     * finishes; openPreview passes this same list object to ImagePagerFgt.
     */
    List<ImageInfo> images = new ArrayList<ImageInfo>();

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.preview_image_fgt, null);
        setupTitlebar();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        new LoadImagesTask(this.getActivity()).execute();
    }

    void showImages() {
        // The load task can finish after the view is gone, so no views are touched in that case.
        if (!isViewAlive()) {
            return;
        }

        // An empty list, for example when no file path contains the order number, shows the error
        // layout instead of the grid.
        if (this.images.size() > 0) {
            GridView gridView = (GridView) rootView.findViewById(R.id.image_gridview);
            gridView.setVisibility(View.VISIBLE);
            gridView.setAdapter(new ImageGridAdapter());

            LinearLayout buttonLl = (LinearLayout) rootView.findViewById(R.id.button_area_ll);
            buttonLl.setVisibility(View.VISIBLE);
            Button rigthBtn = (Button) rootView.findViewById(R.id.btn_right);
            rigthBtn.setOnClickListener(new ShareClickListener(this));
        } else {
            LinearLayout errorLayout = (LinearLayout) rootView.findViewById(R.id.error_info_ll);
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStateChanged(int state) {
        setupTitlebar();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The list may still be shared with the pager, so a new list is used for the next load.
        images = new ArrayList<ImageInfo>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // ImageInfo.recycle recycles only bitmaps set through setBitmap, which here are the
        // decoded grid thumbnails.
        int len = images.size();
        for (int i = 0; i < len; i++) {
            ImageInfo image = images.get(i);
            if (image != null) {
                image.recycle();
            }
        }
    }

    private void setupTitlebar() {
        TitleBar titleBar = new TitleBar(this.getActivity());
        titleBar.setTitle("查看订单证据照片");
        titleBar.showBackButton();
        titleBar.setRightVisible(false);
    }

    class LoadImagesTask extends AsyncTask<Void, Void, Void> {

        private Context context;

        LoadImagesTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground starts.
            PreviewImageFgt.this.showLoading(true, false);
        }

        /**
         * Loads the snapshot images off the UI thread.
         */
        @Override
        protected Void doInBackground(Void... none) {
            loadImages();
            return null;
        }

        /**
         * Message sent when data load is done.
         */
        @Override
        protected void onPostExecute(Void result) {
            if (PreviewImageFgt.this.hideLoading()) {
                showImages();
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

    }

    /**
     * 加载路径中含有订单号的截图
     *
     * @return 截图目录是否存在
     */
    boolean loadImages() {
        // Returns true whenever the snapshot directory exists, even if no file matched; the task
        // ignores the result, and whether the grid appears depends only on images.
        boolean paramFound = false;
        Activity activity = this.getActivity();
        if (activity == null) {
            return paramFound;
        }
        Intent intent = activity.getIntent();
        String orderNo = intent.getStringExtra(ImageShareActivity.EXTRA_ORDER_NO);
        // An empty order number adds no images, which leads to the error layout.
        if (orderNo.isEmpty()) {
            return paramFound;
        } else {
            String path = SnapshotFragment.getSnapDir();
            File dirFile = new File(path);
            paramFound = false;
            if (dirFile.isDirectory()) {
                paramFound = true;
                File[] images = dirFile.listFiles();
                if (images != null) {
                    for (File file : images) {
                        String filePath = file.getAbsolutePath();
                        // A file matches when the order number appears anywhere in its absolute
                        // path, so order number 12 also matches a path that contains 3120.
                        if (filePath.indexOf(orderNo) >= 0) {
                            ImageInfo imageInfo = new ImageInfo();
                            imageInfo.url = filePath;
                            // Each thumbnail is decoded for a square of 120 dp converted to
                            // pixels, not at the full image size.
                            int size = AppUtils.dpToPx(activity, 120);
                            imageInfo.setBitmap(decodeSampledBitmap(filePath, size, size));
                            this.images.add(imageInfo);
                        }
                    }
                }
            }

            return paramFound;
        }
    }

    /**
     * Decodes in two passes: the first, with inJustDecodeBounds, only fills outWidth and outHeight
     * without allocating pixels; the second decodes the pixels with the computed sample size.
     */
    public static Bitmap decodeSampledBitmap(String file, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file, options);
    }

    /**
     * Returns 1 when the image fits on both sides. Otherwise it rounds the height and width ratios
     * and takes the smaller one. For example, a 4000x3000 image against 360x360 gives a height
     * ratio of 8.33, rounded to 8, and a width ratio of 11.11, rounded to 11. It picks 8, so the
     * image decodes at 500x375.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * Collects the file URIs of each selected ImageInfo in list order and sends them as image/jpeg
     * through a chooser; when none is selected, it only shows a toast.
     */
    final void shareSelected() {
        ArrayList<Uri> paths = new ArrayList<Uri>();

        int len = images.size();
        for (int i = 0; i < len; i++) {
            ImageInfo image = images.get(i);
            if (image.selected) {
                paths.add(Uri.fromFile(new File(image.url)));
            }
        }

        if (paths.size() == 0) {
            ToastUtil.showToast(this.getActivity(), "没有选中任何图片");
        } else {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, paths);
            shareIntent.setType("image/jpeg");
            shareIntent = Intent.createChooser(shareIntent, "分享给客服");
            startActivity(shareIntent);
        }
    }

    public class ImageGridAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return this.getImage(position);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        public ImageInfo getImage(int index) {
            return images.get(index);
        }

        PreviewImageFgt getFragment() {
            return PreviewImageFgt.this;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ImageInfo imageInfo = getImage(position);

            ViewGroup layout = null;
            if (convertView == null) {
                layout = (ViewGroup) LayoutInflater.from(PreviewImageFgt.this.getActivity()).inflate(R.layout.preview_gridview_item, null);
            } else {
                layout = (ViewGroup) convertView;
            }
            ImageView image = (ImageView) layout.findViewById(R.id.icon);
            // decodeFile returns null for a file it cannot decode, which leaves this cell's image
            // empty.
            image.setImageBitmap(imageInfo.bitmap);

            CheckBox checkBox = (CheckBox) layout.findViewById(R.id.image_select_cb);
            // Listeners are replaced on each bind so a recycled cell acts on its current item. The
            // checkbox state is restored from imageInfo.selected.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(imageInfo.selected);
            checkBox.setOnCheckedChangeListener(new SelectChangeListener(this, imageInfo));
            image.setOnClickListener(new ImageClickListener(this, position));
            return layout;
        }
    }

    /**
     * Passes the same list to the pager, so each page shows the grid's decoded thumbnail, because
     * ImageDetailView loads by URL only when the bitmap is null.
     */
    protected void openPreview(int position) {
        ImagePagerFgt fgt = new ImagePagerFgt();
        fgt.setImages(images, position);

        FragmentNavigator.goToFragment(this, fgt, 0, false);
    }

}
