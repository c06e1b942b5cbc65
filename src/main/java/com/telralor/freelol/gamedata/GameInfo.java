/*
 * A plain holder of a game name and its named sections, each listing string tags.
 */
package com.telralor.freelol.gamedata;

import java.util.ArrayList;

public class GameInfo {

    public String name;

    public ArrayList<GameSection> categories = new ArrayList<>();

    public static class GameSection {
        public String name;

        public ArrayList<String> tags = new ArrayList<>();
    }
}
