/*
 * Lets a receiver state which games it supports and accept a GameCategory.
 */
package com.telralor.freelol.gamedata;

import com.telralor.freelol.config.GameCategory;

public interface GameDataSetter {

    String NAME = "IGameDataSetter";

    boolean isGameSupported(String game);

    void setCategory(GameCategory app);
}
