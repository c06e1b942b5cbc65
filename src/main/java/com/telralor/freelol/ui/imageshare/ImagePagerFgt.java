/*
 * Full-screen pager over a list of ImageInfo, where each page is built by an ImageDetailView and a
 * text indicator shows the current page and the total. The list and the start position come from
 * setImages, which PreviewImageFgt calls before navigating. When the activity intent carries the
 * state_by_active flag, they come instead from that intent's semicolon-separated URL string, which
 * replaces them. createContentView reads the arguments before it builds the adapter, because
 * getCount depends on images. A saved position overrides both sources.
 */
package com.telralor.freelol.ui.imageshare;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telralor.freelol.R;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.imageshare.ImageDetailView.ImageInfo;
import com.telralor.freelol.ui.main.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImagePagerFgt extends FragmentRoot {
    public static final String KEY_STATE_BY_ACTIVE = "state_by_active";
    public static final String KEY_IMAGE_URLS = "image_urls";
    public static final String KEY_STATE_POSITION = "STATE_POSITION";

    List<ImageInfo> images = new ArrayList<ImageInfo>();
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    private int position;

    View rootView;
    HackyViewPager pager;
    TextView indicator;

    public void setImages(List<ImageInfo> images, int pos) {
        this.images = images;
        this.position = pos;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.image_detail_pager, null);
        this.loadArguments();
        setupTitlebar();

        pager = (HackyViewPager) rootView.findViewById(R.id.pager);
        ImagePagerAdapter pagerAdapter = new ImagePagerAdapter();
        pager.setAdapter(pagerAdapter);
        indicator = (TextView) rootView.findViewById(R.id.indicator);
        CharSequence text = getString(R.string.viewpager_indicator, 1, pager.getAdapter().getCount());
        indicator.setText(text);
        // 更新下标
        pager.setOnPageChangeListener(new PagePositionListener(this));
        // A restored position takes precedence over the one from setImages or the intent.
        if (null != savedInstanceState) {
            position = savedInstanceState.getInt(KEY_STATE_POSITION);
        }

        // The page-change listener is registered before this call, so moving to a non-zero start
        // page can update the indicator text that was set to 1 above.
        pager.setCurrentItem(position);

        return rootView;
    }

    void loadArguments() {
        Intent intent = this.getActivity().getIntent();
        boolean stateFromActive = intent.getBooleanExtra(KEY_STATE_BY_ACTIVE, false);
        // Without the flag, the images and position passed to setImages are kept.
        if (stateFromActive) {
            this.position = intent.getIntExtra(KEY_STATE_POSITION, 0);

            // URLs are joined by ';'; for example "a.jpg;b.jpg" yields two ImageInfo entries with
            // no bitmap, and ImageDetailView then loads each one by its URL.
            String imgs = intent.getStringExtra(KEY_IMAGE_URLS);
            String[] arrayimgs = imgs.split(";");
            this.images = new ArrayList<ImageInfo>();
            for (int i = 0; i < arrayimgs.length; i++) {
                ImageDetailView.ImageInfo image = new ImageDetailView.ImageInfo();
                image.url = arrayimgs[i];
                this.images.add(image);
            }
        }
    }

    @Override
    public void onStateChanged(int state) {
        setupTitlebar();
    }

    private void setupTitlebar() {
        TitleBar titleBar = new TitleBar(this.getActivity());
        titleBar.setTitle("图片详细");
        titleBar.showBackButton();
        titleBar.setRightVisible(false);
    }

    public void setScaleType(ImageView.ScaleType scale) {
        this.scaleType = scale;
    }

    public class ImagePagerAdapter extends PagerAdapter {
        /**
         * Keeps one ImageDetailView per position so that a page created again after destroyItem
         * reuses the same holder and ImageInfo, although createView inflates a fresh layout each
         * time.
         */
        HashMap<Integer, ImageDetailView> views = new HashMap<>();

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is identified by its root View, which is the object instantiateItem
            // returns.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageDetailView imageDetailView = views.get(position);
            if (null == imageDetailView) {
                imageDetailView = ImageDetailView.create(ImagePagerFgt.this.getActivity(), images.get(position),
                        scaleType);
                views.put(position, imageDetailView);
            }
            View imageLayout = imageDetailView.createView();
            container.addView(imageLayout);
            return imageLayout;
        }
    }
}
