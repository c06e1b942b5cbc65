/*
 * Process-wide holder of the Android context, a tag and one cached StatSender per sender name.
 * init must run before getSender, which returns null while no context is set, including after
 * release. init also uses the tag as StatCacheWriter's cache directory. notifySpectator starts and
 * binds the spectator service through a one-shot SpectatorConnection.
 */
package com.telralor.game.chongnengbase.stats;

import android.content.Context;
import android.content.Intent;

import com.telralor.game.chongnengbase.spectator.SpectatorService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public class StatManager {
    private static final Logger logger = Logger.getLogger(StatManager.class);
    private static StatManager instance;

    private Context context;
    /**
     * Package-private because SpectatorConnection reads it for its check call.
     */
    String tag;
    private Map<String, StatSender> senders = new ConcurrentHashMap<String, StatSender>();

    public static StatManager getInstance() {
        if(instance == null) {
            instance = new StatManager();
        }
        return instance;
    }

    public void init(Context context, String tag) {
        this.context = context;
        this.tag = tag;
        StatCacheWriter.setCacheDir(tag);
    }

    /**
     * Only the context is cleared; cached senders stay in the map with their own context
     * reference.
     */
    public void release() {
        context = null;
    }

    public void notifySpectator() {
        logger.info("TellSpectator");
        SpectatorConnection conn = new SpectatorConnection(this);
        Intent service = new Intent(getContext(), SpectatorService.class);
        getContext().startService(service);
        getContext().bindService(service, conn, Context.BIND_AUTO_CREATE);
    }

    public StatSender getSender(String tag) {
        if(context == null) {
            logger.error("has not init!!!");
            return null;
        }

        // One sender per name: later calls with the same name return the same object.
        if(!senders.containsKey(tag)) {
            senders.put(tag, new StatSender(tag, context));
        }

        return senders.get(tag);
    }

    public Context getContext() {
        return  context;
    }
}
