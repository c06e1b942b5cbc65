/*
 * Loads the chongnengbase native library at most once per process.
 */
package com.telralor.game.chongnengbase;

import org.apache.log4j.Logger;

public class NativeLibLoader {
    private static final Logger LOG = Logger.getLogger(NativeLibLoader.class);
    private static Boolean loaded = false;

    // 加载JNI的so库
    public static void loadNativeLibrary() throws UnsatisfiedLinkError {
        // The flag is set before loading, so a load that throws is not retried by later calls.
        if (!loaded) {
            loaded = true;
            System.loadLibrary("chongnengbase");
            LOG.info("libvvbase initialization success.");
        }
    }
}
