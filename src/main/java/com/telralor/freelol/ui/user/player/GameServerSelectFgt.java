package com.telralor.freelol.ui.user.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telralor.freelol.GlobalAttr;
import com.telralor.freelol.roots.FragmentRoot;

/**
 * Server select (the shared-parts issue owns this screen): the region, server and rank the user
 * picked, saved per mode. Only the members the browsing screens call are here.
 */
public class GameServerSelectFgt extends FragmentRoot {
    public static final String GAME_TAG_KEY = "game_tag";
    public static final String EVENT_KEY = "event";
    public static final int MODE_MY_SERVER = 0;
    public static final int MODE_SEARCH = 1;

    /** A saved choice; names are "" when none was saved. */
    public static class SelectedServer {
        public String regionName = "";
        public String serverName = "";
        public String rankName = "";
    }

    public static SelectedServer loadSavedServer(int mode) {
        SelectedServer s = new SelectedServer();
        s.regionName = attr("region", mode);
        s.serverName = attr("server", mode);
        s.rankName = attr("rank", mode);
        return s;
    }

    public static boolean hasSavedServer(int mode) {
        return !attr("server", mode).isEmpty();
    }

    private static String attr(String name, int mode) {
        String v = GlobalAttr.getAttr("selected_server_" + name + "_" + mode);
        return v == null ? "" : v;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(getActivity());
    }

    @Override
    public void onStateChanged(int mode) {
    }
}
