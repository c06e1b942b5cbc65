/*
 * Starts the game data chain for one view: setListener stores the GameDataView and calls
 * GameDataManager.init, which reports back through onReady. onReady records the result in enabled
 * and loads the "lol" data with a LoaderCallback, which calls requestData on success. requestData
 * passes enabled to the view only while it is set and attached, then fetches notices that
 * ProgressForwarder relays to the same view.
 */
package com.telralor.freelol.gamedata;

import android.content.Context;

import com.telralor.freelol.config.GameDataManager;
import com.telralor.freelol.config.NoticeManager;
import com.telralor.freelol.roots.ContextHolderBase;

import org.apache.log4j.Logger;

public class GameDataLoader extends ContextHolderBase implements GameDataManager.ReadyListener {

    public static final String AUCTION_ITEM_CODE = "auction_ItemCode";
    public static final String AUCTION_GAME_TAG = "auction_GameTag";

    private static final Logger LOG = Logger.getLogger(GameDataLoader.class);

    /**
     * Overwritten by LoaderCallback with the data load result before the view hears of it.
     */
    boolean enabled;
    GameDataView listener;

    public GameDataLoader(Context context) {
        super(context);
        this.enabled = false;
    }

    /**
     * Always true, so GameDataManager delivers onReady whenever it dispatches.
     */
    @Override public boolean isActive() {
        return true;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setListener(final GameDataView viewer) {
        listener = viewer;

        GameDataManager.getInstance().init(this);
    }

    /**
     * Called when game list is ready to load.
     *
     * @param isOK 列表初始化结果
     */
    @Override public void onReady(boolean isOK) {
        this.enabled = isOK;

        enabled = isOK;
        GameDataManager.getInstance().load("lol",
                                           new LoaderCallback(this));
    }

    final void requestData() {
        if (null != listener && listener.isAttached()) {
            listener.onEnabledChanged(enabled);
        }

        NoticeManager.getInstance().fetchNotices(new ProgressForwarder(this));
    }

    public interface GameDataView {
        boolean isAttached();

        void onEnabledChanged(boolean isOK);

        void onItemSelected(String tag, String domain);

        void onReset();
    }
}
