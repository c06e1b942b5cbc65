/*
 * Receives a request's result; callers here check isListening before calling onResult.
 */
package com.telralor.freelol.network;

public interface ResultListener {
    void onResult(Object source, String info, boolean success);

    boolean isListening();
}
