/*
 * A compound view that stacks an image, a status text and a count label, loads a URI through
 * Universal Image Loader, and can open images in a full-screen pager. loadImage gives the loader a
 * NonViewAware target with an ImageLoadCallback. That callback fills imageView and statusText
 * using the package-visible scaleType, loadingListener and failMessage. The static helpers turn
 * URI lists into either an ImagePagerFgt opened through FragmentNavigator or a
 * CommonFragmentActivity start. enableReload installs a ReloadClickListener, which calls reload to
 * open the current uri or uris in the pager.
 */
package com.telralor.freelol.ui.common.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telralor.freelol.CommonFragmentActivity;
import com.telralor.freelol.R;
import com.telralor.freelol.ui.imageshare.ImageDetailView;
import com.telralor.freelol.ui.imageshare.ImagePagerFgt;
import com.telralor.freelol.util.FragmentNavigator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class LoadingImageView extends RelativeLayout {
    /**
     * Package-visible so ImageLoadCallback can update the image and status text directly.
     */
    ImageView imageView;
    TextView statusText;
    private TextView countText;
    /**
     * Format template taken from the count label's layout text; refreshCount fills it with two
     * integers.
     */
    private String countFormat;

    private String uri;
    /**
     * The set of images for the pager and the count total; null counts as a single image.
     */
    private String[] uris;
    private boolean showCount = false;
    /**
     * Scale type restored when a load completes; during loading the callback uses CENTER_INSIDE.
     */
    ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;

    ImageLoadingListener loadingListener = null;
    private Bitmap bitmap;

    /**
     * Built on the first loadImage and reused afterwards, so the diskCache flag of later calls has
     * no effect.
     */
    DisplayImageOptions displayOptions = null;
    /**
     * Host fragment that reload opens the pager from; only enableReload sets it.
     */
    private Fragment fragment = null;

    public ImageView getImageView() {
        return this.imageView;
    }

    public LoadingImageView(Context context) {
        super(context);
        this.initViews(context);
    }

    public LoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initViews(context);
    }

    public LoadingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.initViews(context);
    }

    private void initViews(Context context) {
        // Inflates into this layout, so the three child views exist before any setter or
        // refreshCount runs.
        View root = View.inflate(context, R.layout.loading_image_view, this);
        this.imageView = (ImageView)root.findViewById(R.id.pic_view_display);
        this.statusText = (TextView)root.findViewById(R.id.pic_view_loading_tv);
        this.countText = (TextView)root.findViewById(R.id.pic_view_count_tv);
        this.countFormat = this.countText.getText().toString();
    }

    final void refreshCount() {
        if(this.imageView != null) {
            // With 4 uris the template receives 1 and 4; with no uris it receives 1 and 1.
            int total = this.uris==null ? 1 : this.uris.length;
            int cur = 1;
            String desc = String.format(this.countFormat, cur, total);
            this.countText.setText(desc);
            if(this.showCount) {
                this.countText.setVisibility(View.VISIBLE);
            } else {
                this.countText.setVisibility(View.GONE);
            }

        }
    }

    public void setImageResource(int resourceId) {
        // INVISIBLE hides the loading text but keeps its space in the layout.
        this.statusText.setVisibility(View.INVISIBLE);
        this.imageView.setImageResource(resourceId);
        this.refreshCount();
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        this.imageView.setScaleType(scaleType);
    }

    public void setShowCountInfo(boolean showCount) {
        this.showCount = showCount;
        this.refreshCount();
    }

    /**
     * Chooses a message for IO, decoding, network-denied and out-of-memory failures; a null reason
     * or any other type gets the generic failure message.
     */
    String failMessage(FailReason failReason) {
        String message = "图片加载失败";
        if(failReason != null) {
            FailReason.FailType type = failReason.getType();
            if(type == FailReason.FailType.IO_ERROR) {
                message = "图片IO错误";
            } else if(type == FailReason.FailType.DECODING_ERROR) {
                message = "图片解析错误";
            } else if(type == FailReason.FailType.NETWORK_DENIED) {
                message = "网络传输错误";
            } else if(type == FailReason.FailType.OUT_OF_MEMORY) {
                message = "内存不足";
            }
        }

        return message;
    }

    public void setLoadingListener(ImageLoadingListener listener) {
        this.loadingListener = listener;
    }

    public void loadImage(String url, boolean diskCache) {
        if(url.startsWith("/")) {
            url = "file://" + url;
        }

        this.uri = url;
        if(this.displayOptions == null) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            // No memory cache, disk cache only on request, 16-bit RGB_565 pixels and integer
            // subsampling when decoding.
            builder.cacheInMemory(false);
            if(diskCache) {
                builder.cacheOnDisk(true);
            }

            builder.bitmapConfig(Bitmap.Config.RGB_565);
            builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
            this.displayOptions = builder.build();
        }

        // A grey placeholder shows until the callback puts in the result.
        this.imageView.setImageResource(R.color.bg_grey);
        // The loader is not bound to any view, so the image appears only because onLoadingComplete
        // sets the bitmap itself.
        NonViewAware aware = new NonViewAware(new ImageSize(0, 0), ViewScaleType.CROP);
        ImageLoader.getInstance().displayImage(url, aware, this.displayOptions, new ImageLoadCallback(this), null);
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public void clearBitmap() {
        this.bitmap = null;
    }

    /**
     * Passing false leaves any current click listener in place.
     */
    public void enableReload(Fragment fragment, boolean on) {
        if(on) {
            this.fragment = fragment;
            this.imageView.setOnClickListener(new ReloadClickListener(this));
        }

    }

    /**
     * Tag and click handling go to the inner image view; setOnClickListener therefore replaces a
     * reload listener that enableReload installed.
     */
    public void setTag(Object tag) {
        this.imageView.setTag(tag);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.imageView.setOnClickListener(listener);
    }

    public static void showImages(Fragment fragment, String[] uris, int index, boolean newActivity) {
        if(newActivity) {
            openImageActivity(fragment, uris, index, null);
        } else {
            openImagePager(fragment, uris, index, null);
        }

    }

    /**
     * Copies the list into an array, then follows the same choice as showImages.
     */
    public static void showImageList(Fragment fragment, ArrayList<String> urls, int index, boolean newActivity) {
        String[] uris = new String[urls.size()];

        for(int i = 0; i < urls.size(); ++i) {
            uris[i] = urls.get(i);
        }

        if(newActivity) {
            openImageActivity(fragment, uris, index, null);
        } else {
            openImagePager(fragment, uris, index, null);
        }

    }

    /**
     * Does nothing when uris is null. Each uri becomes an ImageInfo, and a null scaleType keeps
     * the pager's own default.
     */
    public static void openImagePager(Fragment fragment, String[] uris, int index, ImageView.ScaleType scaleType) {
        if(uris != null) {
            List<ImageDetailView.ImageInfo> infos = new ArrayList<>();

            for(int i = 0; i < uris.length; ++i) {
                ImageDetailView.ImageInfo info = new ImageDetailView.ImageInfo();
                info.url = uris[i];
                infos.add(info);
            }

            ImagePagerFgt nextFragment = new ImagePagerFgt();
            nextFragment.setImages(infos, index);
            if(scaleType != null) {
                nextFragment.setScaleType(scaleType);
            }

            FragmentNavigator.goToFragment(fragment, nextFragment, 0, false);
        }

    }

    public static void openImageActivity(Fragment fragment, String[] uris, int index, ImageView.ScaleType scaleType) {
        if(uris != null) {
            // urls are passed as one string joined by ';'
            StringBuilder builder = new StringBuilder();

            // Example: ["a", "b", "c"] becomes "a;b;c", with no separator before the first item.
            for(int i = 0; i < uris.length; ++i) {
                if(i == 0) {
                    builder.append(uris[i]);
                } else {
                    builder.append(";");
                    builder.append(uris[i]);
                }
            }

            Intent intent = new Intent();
            intent.setClass(fragment.getActivity(), ImagePagerFgt.class);
            intent.putExtra("state_by_active", true);
            intent.putExtra("image_urls", builder.toString());
            intent.putExtra("STATE_POSITION", index);
            // Started with request code 121 and the joined urls, the start index and the
            // state_by_active flag as extras.
            CommonFragmentActivity.startFragmentForResult(fragment.getActivity(), null, 121, ImagePagerFgt.class.getName(), intent);
        }

    }

    /**
     * Uses uris when set, or else the single non-empty uri. Both open at index 0 with FIT_CENTER,
     * and nothing happens when neither is available.
     */
    final void reload() {
        if(this.uris != null) {
            openImagePager(this.fragment, this.uris, 0, ImageView.ScaleType.FIT_CENTER);
        } else if(this.uri != null && !this.uri.equals("")) {
            String[] url = new String[1];
            url[0] = this.uri;
            openImagePager(this.fragment, url, 0, ImageView.ScaleType.FIT_CENTER);
        }

    }

    public String getUri() {
        return this.uri;
    }

    /**
     * Updates the total that the count label shows right away.
     */
    public void setUris(String[] uris) {
        this.uris = uris;
        this.refreshCount();
    }
}
