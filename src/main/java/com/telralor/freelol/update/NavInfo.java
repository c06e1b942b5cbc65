/*
 * Holds the welcome-navigation state that UpdateChecker saves to and rebuilds from preferences. A
 * version of -1 means no version has been recorded yet.
 */
package com.telralor.freelol.update;

public class NavInfo {

    public static String KEY_SHOW_NAV = "show_nav";

    public static String KEY_VERSION = "version";

    private int version = -1;

    private boolean showNav = false;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public boolean isShowNav() {
        return showNav;
    }

    public void setShowNav(boolean showNav) {
        this.showNav = showNav;
    }
}
