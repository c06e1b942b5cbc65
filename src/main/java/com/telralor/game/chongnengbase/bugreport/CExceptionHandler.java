package com.telralor.game.chongnengbase.bugreport;

import com.telralor.game.chongnengbase.NativeLibLoader;

import org.apache.log4j.Logger;

/**
 * Java side of the native crash dumper in the "chongnengbase" library: attached, it writes a .dmp
 * into the manager's dmp folder when native code crashes, and writeLog adds a line to the dump's
 * log. Where the library cannot be loaded, nothing is attached and the calls do nothing.
 */
public class CExceptionHandler {
    private static final Logger LOGGER = Logger.getLogger(CExceptionHandler.class);

    private static boolean nativeLoaded = false;

    static {
        // Runs once per class load. On failure nativeLoaded stays false, and attach, detach and
        // writeLog do nothing.
        try {
            NativeLibLoader.loadNativeLibrary();
            nativeLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            LOGGER.warn("native crash dumper not available: " + e.getMessage());
        }
    }

    private boolean attached = false;

    public void attach(BugReportManager manager) {
        if (nativeLoaded && !attached) {
            // nativeAttach runs once until detach. A second attach does nothing, even with another
            // manager.
            nativeAttach(manager.getDmpPath());
            attached = true;
        }
    }

    public void detach() {
        if (attached) {
            // Resetting the flag allows a later attach.
            nativeDetach();
            attached = false;
        }
    }

    public void writeLog(String log) {
        // Before attach, or after detach, the line is dropped.
        if (attached) {
            nativeWriteLog(log);
        }
    }

    private static native void nativeAttach(String dmpPath);

    private static native void nativeDetach();

    private static native void nativeWriteLog(String log);
}
