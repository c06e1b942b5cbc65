/*
 * Handles the end of a game's config JSON download. It first drops that tag's loader from the
 * manager, so a later load can start a new one. On success it reloads data from the file and marks
 * the tag's cache key with "1", then passes the result to finishLoad.
 */
package com.telralor.freelol.config;

import com.telralor.freelol.GlobalAttr;
import com.telralor.freelol.network.FileDownloader;

/**
 * 配置文件下载完成后的读取
 */

class ConfigReadCallback implements FileDownloader.DownloadListener {
    final GameDataManager owner;
    final String gameTag;

    ConfigReadCallback(GameDataManager dataManager, String game) {
        owner = dataManager;
        gameTag = game;
    }

    @Override public boolean isListening() {
        return true;
    }
    
    @Override
    public void onComplete(Object sender, boolean isOk, String state) {        
        owner.loaders.remove(gameTag);
        if (isOk) {
            String key = owner.cacheKey(gameTag);
            isOk = owner.applyLocalData(gameTag, GameDataManager.STATE_UPDATING);

            if (isOk) {
                GlobalAttr.putAttr(key, "1");
            }
        }
        owner.finishLoad(gameTag, isOk);
    }
}
