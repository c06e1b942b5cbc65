package com.telralor.freelol.data.sale;

/**
 * Told by a detail screen that it changed data (a purchase, a claim, an edit), so the screen
 * that opened it marks its lists stale. source is the class of the screen that made the change.
 */
public interface ClaimCallback {
    boolean isActive();

    /**
     * source is the class of the screen that changed data.
     */
    void onEvent(Class<?> source);
}
