/*
 * Lets a user fill a grid of picture slots, add more through a picture selector screen, remove or
 * preview them, and hand the final list to a PictureSelectCallback. Callers set the starting
 * paths, the limit and the callback before the view is created, because initViews reads them to
 * lay out the slots. getViewHolder caches each slot's views, selectedCount counts the filled slots
 * and the filled slots are kept at the front. The slot right after the last picture shows an add
 * image, while further slots are hidden.
 */
package com.telralor.freelol.ui.user.seller.sellgoods;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telralor.freelol.CommonFragmentActivity;
import com.telralor.freelol.R;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.ui.common.view.LoadingImageView;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.freelol.ui.main.snapshot.PictureSelectFragment;

import java.util.HashMap;

public class EditSelectPictureFragment extends FragmentRoot {
    /**
     * Slot view ids in grid order; there are nine, and maxCount cannot exceed that number.
     */
    static private int[] pictureViewIds = {R.id.view_0, R.id.view_1, R.id.view_2,
            R.id.view_3, R.id.view_4, R.id.view_5, R.id.view_6, R.id.view_7, R.id.view_8};
    /**
     * Request code that ties onActivityResult to the selector launched by openPictureSelector.
     */
    static private final int REQUEST_PICTURE = 4097;

    /**
     * confirmSelection calls onPicturesSelected only when isValid returns true, and passes null
     * when no picture is selected.
     */
    public static interface PictureSelectCallback {
        public boolean isValid();

        public void onPicturesSelected(String[] pics);
    }

    /**
     * removePicture moves picView objects between slots, so a slot's picView can differ from the
     * view found under its own id.
     */
    public static class PictureSlot {
        public View root;
        public LinearLayout container;
        public LoadingImageView picView;
        public ImageView delView;
    }

    /**
     * The array reference itself is kept, and only a call made before the view is built affects
     * the initial layout.
     */
    public void setSelectedPaths(String[] pics) {
        if (pics != null) {
            selectedPaths = pics;
            selectedCount = selectedPaths.length;
        } else {
            selectedPaths = null;
            selectedCount = 0;
        }
    }

    /**
     * Values outside 1 to 9 are ignored, and the previous limit is kept.
     */
    public void setMaxCount(int max) {
        if (max <= pictureViewIds.length && max >= 1) {
            maxCount = max;
        }
    }

    public void setResultListener(PictureSelectCallback cb) {
        callback = cb;
    }

    View rootView;
    private String[] selectedPaths;
    int selectedCount = 0;
    int maxCount = pictureViewIds.length;

    /**
     * Cache of slot holders keyed by slot index, filled lazily by getViewHolder.
     */
    HashMap<Integer, PictureSlot> viewHolders = new HashMap<>();

    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.publish_edit_picture, null);

        initTitleBar();
        initViews();

        return rootView;
    }

    private void initTitleBar() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setTitle("图片编辑");
        titleBar.showBackButton();
        titleBar.setRightVisible(false);
    }

    private void initViews() {
        TextView desc = (TextView) rootView.findViewById(R.id.describe);
        // The description text is used as a format string, with maxCount as its argument.
        desc.setText(String.format(desc.getText().toString(), maxCount));

        for (int i = 0; i < pictureViewIds.length; i++) {
            PictureSlot pv = getViewHolder(i);
            // The slot at index selectedCount stays visible as the add slot; for example, with 2
            // selected and a limit of 9, slots 0 to 2 show and slots 3 to 8 are hidden.
            if (i > selectedCount || i >= maxCount) {
                pv.root.setVisibility(View.INVISIBLE);
            }
            pv.picView.enableReload(this, false);
            pv.picView.setScaleType(ImageView.ScaleType.FIT_XY);
            if (i >= selectedCount) {
                pv.picView.setImageResource(R.drawable.pictures_add);
            }
            // Tags carry the slot index because one listener instance serves every slot.
            pv.picView.setTag(i);
            pv.picView.setOnClickListener(picClickListener);
            pv.delView.setTag(i);
            pv.delView.setOnClickListener(delClickListener);
        }

        Button okBtn = (Button) rootView.findViewById(R.id.btn_ok);
        okBtn.setOnClickListener(new ExitClickListener(this));

        // Each call uses an index below selectedCount, which overwrites that slot without changing
        // the count.
        if (selectedPaths != null) {
            for (int i = 0; i < selectedCount; i++) {
                addPicture(i, selectedPaths[i]);
            }
        }
    }

    /**
     * Reads each filled slot's current uri, so the order follows any reshuffling done by
     * removePicture; returns null when nothing is selected.
     */
    private String[] collectPaths() {
        String[] result;
        if (selectedCount != 0) {
            result = new String[selectedCount];
            for (int i = 0; i < selectedCount; i++) {
                final PictureSlot pv = getViewHolder(i);
                result[i] = pv.picView.getUri();
            }
        } else {
            result = null;
        }

        return result;
    }

    /**
     * Nothing is delivered when no callback is set or when isValid returns false.
     */
    final void confirmSelection() {
        if (callback != null && callback.isValid()) {
            if (selectedCount == 0) {
                callback.onPicturesSelected(null);
            } else {
                callback.onPicturesSelected(collectPaths());
            }
        }
    }

    @Override
    public void onStateChanged(int state) {
        initTitleBar();
    }

    View.OnClickListener picClickListener = new PictureSlotClickListener(this);
    View.OnClickListener delClickListener = new PictureRemoveClickListener(this);

    /**
     * Builds a slot holder on first use and caches it; it needs rootView, so it only works after
     * createContentView.
     */
    PictureSlot getViewHolder(int pictureIndex) {
        PictureSlot result = viewHolders.get(pictureIndex);
        if (result == null) {
            final View picSlot = rootView.findViewById(pictureViewIds[pictureIndex]);
            final View container = picSlot.findViewById(R.id.pic_view_content);
            result = new PictureSlot();
            result.root = picSlot;
            result.container = (LinearLayout) container;
            result.picView = (LoadingImageView) picSlot.findViewById(R.id.pic_view);
            result.delView = (ImageView) picSlot.findViewById(R.id.pic_del);
            viewHolders.put(pictureIndex, result);
        }
        return result;
    }

    /**
     * An index of -1, or one at or above selectedCount, appends the picture. The append is dropped
     * when the grid is full or when the path equals an existing slot's uri. A lower index
     * overwrites that slot.
     */
    private void addPicture(int index, String path) {
        boolean pictureAdded = false;
        if (index == -1 || index >= selectedCount) {
            index = selectedCount;
            if ((selectedCount + 1) > maxCount) {
                return;
            }
            // make sure it's not already added
            for (int i = 0; i < selectedCount; i++) {
                final PictureSlot pv = getViewHolder(i);
                if (pv.picView.getUri().equals(path)) {
                    return;
                }
            }

            selectedCount++;
            // pictureAdded stays false once the grid becomes full, so no add slot is revealed past
            // maxCount; for example, with a limit of 3, adding the third picture sets
            // selectedCount to 3 and reveals nothing.
            if (selectedCount < maxCount)
                pictureAdded = true;
        }

        final PictureSlot picSlot = getViewHolder(index);
        picSlot.root.setVisibility(View.VISIBLE);
        // A placeholder image is set first, then loading of path is requested.
        picSlot.picView.setImageResource(R.drawable.pictures_no);
        picSlot.picView.loadImage(path, false);
        picSlot.delView.setVisibility(View.VISIBLE);

        if (pictureAdded) {
            // Keeps the index + 1 lookup within the slot id array.
            if (selectedCount < pictureViewIds.length) {
                getViewHolder(index + 1).root.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Removing the last picture only resets its slot. Removing an earlier one shifts the image
     * views forward and moves the removed view to the end, so no image is reloaded.
     */
    final void removePicture(int index) {
        if (selectedCount != 0) {
            if (index == -1 || index == selectedCount - 1) {
                // remove last picture
                final PictureSlot last = getViewHolder(selectedCount - 1);
                last.picView.setImageResource(R.drawable.pictures_add);
                last.delView.setVisibility(View.INVISIBLE);
            } else if (index < selectedCount) {
                // move the following pictures one position forward
                final PictureSlot last = getViewHolder(index);
                final LoadingImageView removedView = last.picView;
                removedView.setImageResource(R.drawable.pictures_add);

                // For example, with 4 pictures and index 1, the views from slots 2 and 3 move to
                // slots 1 and 2, and the removed view lands in slot 3 showing the add image.
                for (int i = index; i < selectedCount - 1; i++) {
                    final PictureSlot pv = getViewHolder(i);
                    final PictureSlot pvNext = getViewHolder(i + 1);
                    // Both containers are emptied first, because Android refuses to add a view
                    // that still has a parent.
                    pv.container.removeAllViews();
                    pvNext.container.removeAllViews();
                    pv.container.addView(pvNext.picView);
                    pv.picView = pvNext.picView;
                    pv.picView.setTag(i);
                }

                final PictureSlot lastSlot = getViewHolder(selectedCount - 1);
                // The freed view becomes the new add slot, so it needs the last index as its tag
                // and a hidden delete icon.
                lastSlot.container.addView(removedView);
                lastSlot.picView = removedView;
                lastSlot.picView.setTag(selectedCount - 1);
                lastSlot.delView.setVisibility(View.INVISIBLE);
            }
            // When the grid was full there was no add slot to hide; otherwise the old add slot is
            // hidden, because the freed slot now plays that role.
            if (selectedCount < maxCount) {
                // hide the slot after the last picture
                final PictureSlot pvLast = getViewHolder(selectedCount);
                pvLast.root.setVisibility(View.INVISIBLE);
            }
            selectedCount--;
        }
    }

    /**
     * Opens the viewer at index over all current paths, and does nothing when there are no
     * pictures.
     */
    final void previewPicture(int index) {
        String[] allPaths = collectPaths();
        if (allPaths != null) {
            LoadingImageView.showImages(this, allPaths, index, false);
        }
    }

    final void openPictureSelector() {
        Intent i = CommonFragmentActivity.createIntent(getActivity(), PictureSelectFragment.class.getName());
        // Limits the selector to the number of free slots left.
        i.putExtra("SelectPicLimitKey", maxCount - selectedCount);
        startActivityForResult(i, REQUEST_PICTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_PICTURE && resultCode == Activity.RESULT_OK) {
            // The result is one string of paths separated by semicolons. Each path is appended in
            // turn, so addPicture drops duplicates and any overflow.
            String picks = data.getStringExtra("SelectPicKey");
            String[] paths = picks.split(";");
            if (paths != null) {
                for (int i = 0; i < paths.length; i++) {
                    addPicture(-1, paths[i]);
                }
            }
        }
    }

    private PictureSelectCallback callback = null;
}
