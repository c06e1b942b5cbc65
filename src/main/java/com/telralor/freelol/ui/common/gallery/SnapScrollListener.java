/*
 * Keeps the gallery moving one page at a time. onScrolled watches each movement, and when the
 * visible range reaches more than one page past GalleryView.currentIndex, it records the
 * neighbouring page in pendingPosition and stops the scroll. When scrolling goes idle,
 * onScrollStateChanged jumps to pendingPosition, or else chooses a page by how much of the first
 * visible child remains. It then writes that page back to currentIndex.
 */
package com.telralor.freelol.ui.common.gallery;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

// Snaps the gallery to a single page when scrolling stops.
class SnapScrollListener extends RecyclerView.OnScrollListener {
    final GalleryView gallery;
    final LinearLayoutManager layoutManager;
    /**
     * Page chosen by onScrolled during a fling; -1 means none, and it is reset after each settle.
     */
    int pendingPosition = -1;

    SnapScrollListener(GalleryView gallery, LinearLayoutManager layoutManager) {
        this.gallery = gallery;
        this.layoutManager = layoutManager;
    }

    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // 0 is RecyclerView.SCROLL_STATE_IDLE, so snapping happens only once motion has stopped.
        if(newState == 0) {
            this.layoutManager.getChildCount();
            this.layoutManager.getItemCount();
            int target;
            if(this.pendingPosition != -1) {
                target = this.pendingPosition;
            } else {
                target = this.layoutManager.findFirstVisibleItemPosition();
                int i = this.layoutManager.findLastVisibleItemPosition();
                View view = this.layoutManager.getChildAt(0);
                // The right edge of the first child is the number of its pixels still on screen.
                // With screenWidth 1080 and a right edge of 400, 400 < 540, so the gallery moves
                // to the last visible page.
                int width = view.getRight();
                // less than half of the first page is visible: move on to the next one
                if(width < gallery.screenWidth / 2) {
                    target = i;
                }
            }

            // The position is -1 when no item is visible, and then nothing is snapped.
            if(target != -1) {
                this.layoutManager.scrollToPosition(target);
                this.gallery.currentIndex = target;
            }

            this.pendingPosition = -1;
        }

    }

    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // stop a fling as soon as it would skip more than one page
        if(dx < 0) {
            // Example: currentIndex 5, swiping back with first visible position 3, gives 3 < 4, so
            // the target becomes 4 and the fling stops.
            if(this.layoutManager.findFirstVisibleItemPosition() < this.gallery.currentIndex - 1) {
                this.pendingPosition = this.gallery.currentIndex - 1;
                this.gallery.stopScroll();
            }
        } else if(dx > 0 && this.layoutManager.findLastVisibleItemPosition() > this.gallery.currentIndex + 1) {
            this.pendingPosition = this.gallery.currentIndex + 1;
            this.gallery.stopScroll();
        }

    }
}
