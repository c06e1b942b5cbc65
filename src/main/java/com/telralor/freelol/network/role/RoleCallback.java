/*
 * Declares a single no-argument callback that signals some work has completed.
 */
package com.telralor.freelol.network.role;

public interface RoleCallback {
    void onComplete();
}
