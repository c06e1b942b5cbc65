package com.telralor.freelol.ui.user.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telralor.freelol.GlobalAttr;
import com.telralor.freelol.R;
import com.telralor.freelol.config.GameDataManager;
import com.telralor.freelol.config.GameSettings;
import com.telralor.freelol.roots.FragmentRoot;
import com.telralor.freelol.serverlist.ServerListLoader;
import com.telralor.freelol.serverlist.ServerListLoaderRegistry;
import com.telralor.freelol.ui.main.ServerFilterPanel;
import com.telralor.freelol.ui.main.TitleBar;
import com.telralor.game.chongnengbase.ToastUtil;

/**
 * Picks region, server and rank from the game's server list and the ranks of its config, and
 * keeps the choice per mode: MODE_MY_SERVER is the player's own server, MODE_SEARCH the one the
 * lists are searched on. The mode comes in the intent under EVENT_KEY, the game under
 * GAME_TAG_KEY; a confirmed choice is saved and the screen closes with RESULT_OK.
 */
public class GameServerSelectFgt extends FragmentRoot {
    public static final String EVENT_KEY = "ServerSelectMode";
    public static final String GAME_TAG_KEY = "gametag";
    public static final int MODE_SEARCH = 0;
    public static final int MODE_MY_SERVER = 1;

    /**
     * Example: mode 1 and field "server" give "SelectedServer_1_server"; each mode keeps its own
     * saved choice.
     */
    private static final String SAVE_KEY = "SelectedServer_%d_%s";

    /** A saved choice; names are "" when nothing was saved. */
    public static class SelectedServer {
        public String regionName = "";
        public String serverName = "";
        public String rankName = "";
    }

    public static SelectedServer loadSavedServer(int mode) {
        SelectedServer server = new SelectedServer();
        server.regionName = loadValue(mode, "region");
        server.serverName = loadValue(mode, "server");
        server.rankName = loadValue(mode, "rank");
        return server;
    }

    /** True when a region and a server were saved for the mode. */
    public static boolean hasSavedServer(int mode) {
        SelectedServer server = loadSavedServer(mode);
        // A rank is not needed for a choice to count as saved.
        return server.regionName.length() > 0 && server.serverName.length() > 0;
    }

    private static String loadValue(int mode, String field) {
        String value = GlobalAttr.getAttr(String.format(SAVE_KEY, mode, field));
        // A value never saved reads as "", so SelectedServer fields are never null.
        return value == null ? "" : value;
    }

    private static void saveServer(int mode, SelectedServer server) {
        GlobalAttr.putAttr(String.format(SAVE_KEY, mode, "region"), server.regionName);
        GlobalAttr.putAttr(String.format(SAVE_KEY, mode, "server"), server.serverName);
        GlobalAttr.putAttr(String.format(SAVE_KEY, mode, "rank"), server.rankName);
    }

    private int mode = MODE_SEARCH;
    private String gameTag = "lol";
    private View rootView;
    private ServerFilterPanel panel;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            // With no extra the mode is MODE_SEARCH; a missing or empty tag keeps "lol".
            mode = intent.getIntExtra(EVENT_KEY, MODE_SEARCH);
            String tag = intent.getStringExtra(GAME_TAG_KEY);
            if (tag != null && tag.length() > 0) {
                gameTag = tag;
            }
        }
        rootView = inflater.inflate(R.layout.game_server_select, container, false);
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setTitleResource(R.string.server_select_title);
        titleBar.showBackButton();
        rootView.findViewById(R.id.btn_ok).setOnClickListener(new ServerSelectClickListener(this));
        ensureGameData();
        return rootView;
    }

    @Override
    public void onStateChanged(int mode) {
    }

    /** The ranks come from the game's config, so it is loaded before the panel is built. */
    private void ensureGameData() {
        showLoading(true, false);
        GameSettings game = GameDataManager.getInstance().findGame(gameTag);
        // With the ranks already in the config, the panel is built at once; otherwise the config
        // is loaded first.
        if (game != null && game.getDuanWei() != null) {
            loadServers();
        } else {
            GameDataManager.getInstance().load(gameTag, new GameDataManager.DataUpdateListener() {
                @Override
                public boolean isActive() {
                    // Tells the loader whether this page still has its view.
                    return isViewAlive();
                }

                @Override
                public void onDataLoaded(String name, boolean isOK) {
                    GameSettings loaded = GameDataManager.getInstance().findGame(gameTag);
                    if (isOK && loaded != null && loaded.getDuanWei() != null) {
                        loadServers();
                    } else {
                        // On failure the panel is never built, so validateSelection keeps
                        // returning false.
                        showLoading(false, false);
                        ToastUtil.showToast(getActivity(), "无法获取游戏配置!");
                    }
                }
            });
        }
    }

    final void loadServers() {
        // The panel exists only once the game's ranks are loaded; until then panel is null.
        panel = new ServerFilterPanel();
        panel.init(this, rootView, new ServerSelectCallback(this));
        panel.load();
    }

    /** Puts the choice saved for this mode into the three boxes. */
    final void applySavedToPicker() {
        SelectedServer saved = loadSavedServer(mode);
        panel.setRegion(saved.regionName);
        panel.setServer(saved.serverName);
        panel.setRank(saved.rankName);
    }

    /**
     * Region and server must be named in the server list, the server in that region; a rank,
     * when given, must be one of the config's ranks.
     */
    final boolean validateSelection() {
        if (panel == null) {
            return false;
        }
        // Values are trimmed, so a box holding only spaces counts as empty.
        String regionName = panel.getRegion().trim();
        String serverName = panel.getServer().trim();
        String rankName = panel.getRank().trim();
        if (regionName.length() == 0) {
            ToastUtil.showToast(getActivity(), "请选择大区!");
            return false;
        }
        ServerListLoader.Region region = ServerListLoaderRegistry.getInstance().getLoader(gameTag).findRegion(regionName);
        if (region == null) {
            ToastUtil.showToast(getActivity(), "大区不存在!");
            return false;
        }
        if (serverName.length() == 0) {
            ToastUtil.showToast(getActivity(), "请选择服务器!");
            return false;
        }
        // The server must be in the chosen region's list; the same name under another region is
        // refused.
        if (!region.getServers().contains(serverName)) {
            ToastUtil.showToast(getActivity(), "该大区没有这个服务器!");
            return false;
        }
        // findGame and getDuanWei are non-null here, because the panel is built only after both
        // were checked.
        if (rankName.length() > 0
                && GameDataManager.getInstance().findGame(gameTag).getDuanWei().indexOfName(rankName) < 0) {
            ToastUtil.showToast(getActivity(), "段位不存在!");
            return false;
        }
        return true;
    }

    /** Saves the choice for this mode and returns RESULT_OK to the caller. */
    final void confirmSelection() {
        SelectedServer server = new SelectedServer();
        server.regionName = panel.getRegion().trim();
        server.serverName = panel.getServer().trim();
        server.rankName = panel.getRank().trim();
        // The trimmed values are saved, the same ones validateSelection checked; this expects
        // validation to have passed, with the panel built.
        saveServer(mode, server);
        Activity activity = getActivity();
        // RESULT_OK carries no data; the caller reads the choice back with loadSavedServer(mode).
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
