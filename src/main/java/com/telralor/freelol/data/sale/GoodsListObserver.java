package com.telralor.freelol.data.sale;

/**
 * Told when a BaseRequest has loaded, while its view is alive.
 */
public interface GoodsListObserver {
    /**
     * false makes BaseRequest drop the result without calling onResult.
     */
    boolean isViewAlive();

    /** sender is the request; msg is the server's error text when ok is false. */
    void onResult(Object sender, boolean ok, String msg);
}
