/*
 * Shows drawable resource ids as a horizontal gallery in which each item is one screen wide.
 * Callers supply ids with setImages or setImageNames, then call init. init reads the screen width,
 * installs a horizontal LinearLayoutManager with a SnapScrollListener, and attaches a
 * GalleryAdapter. The adapter reads imageIds and listener from the enclosing view each time it
 * counts or binds. currentIndex is shared with SnapScrollListener, which rewrites it whenever
 * scrolling settles; showNext moves it on by one and wraps around.
 */
package com.telralor.freelol.ui.common.gallery;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.telralor.freelol.R;
import com.telralor.freelol.util.ResourceUtil;

import java.util.ArrayList;

public class GalleryView extends RecyclerView {
    GalleryAdapter adapter;
    /**
     * Resource ids of the pages, read by the adapter on every count and bind.
     */
    ArrayList<Integer> imageIds;
    OnItemClickListener listener;

    /**
     * Index of the page on screen. showNext and SnapScrollListener write it, and
     * SnapScrollListener also reads it to keep a fling within one page.
     */
    int currentIndex = 0;
    /**
     * Display width in pixels, set only in init. SnapScrollListener compares against half of it,
     * so it is 0 until init runs.
     */
    int screenWidth;

    public GalleryView(Context context) {
        super(context);
    }

    public GalleryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GalleryView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stores the caller's list reference as it is, so later changes to that list reach the
     * adapter.
     */
    public void setImages(ArrayList<Integer> ids, OnItemClickListener l) {
        if (imageIds == null) {
            imageIds = new ArrayList<>();
        }

        imageIds = ids;
        listener = l;
    }

    /**
     * Resolves each drawable name to a resource id through ResourceUtil and appends it, so
     * repeated calls add to the ids already held instead of replacing them.
     */
    public void setImageNames(Context context, ArrayList<String> names, OnItemClickListener l) {
        if (imageIds == null) {
            imageIds = new ArrayList<Integer>();
        }

        for (int index = 0; index < names.size(); ++index) {
            imageIds.add(Integer.valueOf(ResourceUtil.getResourceId(context, "drawable", names.get(index))));
        }

        listener = l;
    }

    /**
     * Call once after setting images; it creates the layout manager, the snap listener and the
     * adapter.
     */
    public void init() {
        setHasFixedSize(true);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        setLayoutManager(layoutManager);
        setOnScrollListener(new SnapScrollListener(this, layoutManager));

        adapter = new GalleryAdapter(getContext());
        setAdapter(adapter);
    }

    public void showNext() {
        if (imageIds != null && imageIds.size() != 0) {
            // Wraps to the first page after the last: with 3 images, index 2 becomes (2 + 1) % 3 =
            // 0.
            currentIndex = (currentIndex + 1) % imageIds.size();
            scrollToPosition(currentIndex);
        }
    }

    /**
     * Inner, non-static adapter, so it reads the enclosing view's imageIds and listener directly.
     */
    public class GalleryAdapter extends Adapter {
        Context context;
        private LayoutInflater inflater;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((GalleryAdapter.ItemHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public GalleryAdapter(Context c) {
            context = c;
            inflater = LayoutInflater.from(c);
        }

        @Override
        public int getItemCount() {
            // A null list is treated as empty, so the gallery shows no pages before images are
            // set.
            return imageIds == null ? 0 : imageIds.size();
        }

        public GalleryAdapter.ItemHolder createItemHolder(ViewGroup parent, int viewType) {
            View v = inflater.inflate(R.layout.gallery_one_item, parent, false);
            WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            // The screen width is looked up again for each new holder; the -1 height below is
            // MATCH_PARENT.
            int width = wm.getDefaultDisplay().getWidth();

            // every page fills the whole screen width
            v.setLayoutParams(new LayoutParams(width, -1));
            ItemHolder holder = new ItemHolder(v);
            holder.image = (ImageView)v.findViewById(R.id.gallery_item_image);
            return holder;
        }

        /**
         * The click handler captures the position it was bound with and reports that index to the
         * listener.
         */
        public void bindItem(GalleryAdapter.ItemHolder holder, final int position) {
            holder.image.setImageResource(imageIds.get(position));
            if (listener != null) {
                holder.image.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        listener.onItemClick(position);
                    }
                });
            }

        }

        public class ItemHolder extends ViewHolder {
            ImageView image;

            public ItemHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Receives the index of the tapped page.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
