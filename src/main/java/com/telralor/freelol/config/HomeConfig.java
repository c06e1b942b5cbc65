/*
 * Loads a home layout: it reads a JSON file and hands its "home" array to
 * GameCategory.parseGroups, which hangs the parsed groups under a root node named after the home.
 * Categories are registered by name in entries through addEntry, and getEntry looks them up.
 */
package com.telralor.freelol.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeConfig {
    public String name;
    private GameCategory rootNode;
    private HashMap<String, GameCategory> entries = new HashMap<>();
    
    public HomeConfig(String home_name)
    {
        name = home_name;
        rootNode = new GameCategory();
        rootNode.name = home_name;
    }
    
    /**
     * An existing name is overwritten by the new group.
     */
    public void addEntry(String name, GameCategory group)
    {
        entries.put(name, group);
    }
    
    public GameCategory getEntry(String name)
    {
        return entries.get(name);
    }
    
    /**
     * Returns false when the text isn't JSON or has no "home" key, because obj.get throws
     * JSONException for a missing key.
     */
    private boolean parseJson(GameSettings game_settings, String json)
    {
        boolean ret = true;
       
        try {
            JSONObject obj = new JSONObject(json);
            JSONArray array = (JSONArray) obj.get("home");
            GameCategory.parseGroups(game_settings, this, rootNode, array, "");
        } catch(JSONException e)  {
            e.printStackTrace();
            ret = false;
        }
        
        return ret;
    }
    
    /**
     * Returns false when the file is missing or reading fails; parse errors are handled inside
     * parseJson.
     */
    public boolean loadFile(GameSettings game_settings, String fileName)
    {
        boolean ret = false;
        
        try {
            File file = new File(fileName);
            if (file.exists()) {
                InputStream in = new FileInputStream(file);
                //获取文件长度
                int lenght = in.available();
                //创建byte数组
                byte[] buffer = new byte[lenght];
                //将文件中的数据读到byte数组中
                in.read(buffer);
                in.close();
                String str = new String(buffer, "UTF-8");
                ret = parseJson(game_settings, str);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public GameCategory getRootNode() {
        return rootNode;
    }
}
