/*
 * Holds one game's settings, read from a JSON file. loadFile reads the whole file as UTF-8 and
 * passes it to parseJson, which runs a fixed series of parse steps. Each step fills scalar flags
 * or one of the inner list and map types. The inner types expose read access only; their private
 * add/put are reached solely by the outer parse steps. Sections missing from the JSON leave their
 * holder null, so callers must null-check what the getters return.
 */
package com.telralor.freelol.config;

import com.telralor.freelol.network.ParamMap;
import com.telralor.freelol.util.JsonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameSettings {
    /**
     * label, sourceName, displayName and remark start empty and are never assigned by this class;
     * only fileName is set here, through parseFileName.
     */
    public String label = "";
    public String sourceName = "";
    public Integer levelLimit = null;
    public String fileName = "";
    public String displayName = "";
    public String remark = "";
    /**
     * Kept as the raw JSON string; parseZhenYing defaults it to "0", and only the exact value "1"
     * makes isZhenYing true.
     */
    public String hasZhenYing = "";
    public String hasZhiYe = "";
    /**
     * Any non-zero value lets parseDuanWei build the list, but isDuanWei is true only for exactly
     * 1; for example, 2 yields a list while isDuanWei returns false.
     */
    public int duanWeiFlag = 0;
    public int zhanLiFlag = 0;
    /**
     * The section holders below stay null until a loaded file contains their section; a later load
     * that lacks the section leaves the earlier value in place.
     */
    private ZbPlaceList zbPlace = null;
    private ZhiYeList zhiYe = null;
    private DuanWeiList duanWei = null;
    private ZhanLiList zhanLi = null;
    private ProductPostMap productPostParams = null;
    /**
     * Starts true and stays true when "post_limit" is absent, because parsePostLimit defaults the
     * value to 1.
     */
    private boolean postLimit = true;
    private boolean recommendWp = false;
    private boolean recommendDd = false;
    private GameTradeMap gameTrade = null;
    /**
     * Only "1" (also the default when the key is missing) lets parseTrade build gameTrade.
     */
    public String tradeTypeIngame = "1";
    private String zipVersion = "";
    private String zipUrl = "";
    /**
     * tipImages stays null until a file with a non-zero "hasTip" and a "tipIamge" array is loaded.
     */
    public int tipFlag = 0;
    public ArrayList<String> tipImages;
    
    public String getDisplayName() {
        return displayName;
    }
    
    public boolean isZhenYing() {
        return (hasZhenYing.equals("1")); 
    }
    
    public boolean isZhiYe() {
        return hasZhiYe.equals("1");
    }

    public boolean isDuanWei() {
        return duanWeiFlag == 1;
    }

    /** Whether the game's rank steps carry a label and a detail text; no config sets it. */
    public boolean hasExtraInfo() {
        return false;
    }

    public boolean isZhanLi() {
        return zhanLiFlag == 1;
    }
    
    /**
     * Ordered list of hint strings taken from the "zbplace" array.
     */
    public class ZbPlaceList {
        private ArrayList<String> items = new ArrayList<>();  // hints

        private void add(String hint) {
            items.add(hint);
        }

        /**
         * Returns null rather than an empty array when there are no items; with two items it
         * returns a length-2 array in file order.
         */
        public String[] toArray() {
            String[] strs = null;
            int size = items.size();
            if (size > 0) {
                strs = new String[size];
                items.toArray(strs);
            }
            return strs;
        }
    }
    
    /**
     * names and hints are parallel lists: index i of one belongs to index i of the other, and add
     * always grows both together.
     */
    public class ZhiYeList {
        private ArrayList<String> names = new ArrayList<>();
        private ArrayList<String> hints = new ArrayList<>();
        
        public int size() {
            return names.size();
        }
        
        /**
         * Returns the live internal list, so changes made by the caller change this object.
         */
        public ArrayList<String> getNames() {
            return names;
        }
        
        public ArrayList<String> getHints() {
            return hints;
        }
        
        private void add(String name, String hint) {
            names.add(name);
            hints.add(hint);
        }
    }
    
    /**
     * Three parallel lists kept the same length by add, so index i of names, hints and icons
     * describe one entry.
     */
    public class DuanWeiList {
        private ArrayList<String> names = new ArrayList<>();
        private ArrayList<String> hints = new ArrayList<>();
        private ArrayList<String> icons = new ArrayList<>();
        
        public int size() {
            return names.size();
        }
        
        public ArrayList<String> getNames() {
            return names;
        }
        
        public ArrayList<String> getHints() {
            return hints;
        }
        
        /**
         * Returns the index of the first exact match, or -1 for an empty name or no match; with
         * names ["A","B","A"], "A" gives 0.
         */
        public int indexOfName(String name) {
            int ret = -1;
            if (name.length() > 0) {
                int count = names.size();
                for (int i=0; i<count; ++i) {
                    if (names.get(i).equals(name)) {
                        ret = i;
                        break;
                    }
                }
            }
            
            return ret;
        }
        
        /**
         * Despite the name, this returns the icons entry at the first matching index; it returns
         * "" for an empty name or no match.
         */
        public String getHintByName(String name) {
            String strRet = "";
            if (name.length() > 0) {
                int count = names.size();
                for (int i=0; i<count; ++i) {
                    if (names.get(i).equals(name)) {
                        strRet = icons.get(i);
                        break;
                    }
                }
            }
            
            return strRet;
        }
        
        private void add(String name, String hint, String icon) {
            names.add(name);
            hints.add(hint);
            icons.add(icon);
        }

    }
    
    public class ZhanLiList {
        private ArrayList<String> names = new ArrayList<>();
        private ArrayList<String> hints = new ArrayList<>();
        
        public int size() {
            // Counts hints, which always equals the names count because add appends to both.
            return hints.size();
        }
        
        public ArrayList<String> getNames() {
            return names;
        }
        
        public ArrayList<String> getHints() {
            return hints;
        }
        
        private void add(String name, String hint) {
            names.add(name);
            hints.add(hint);
        }
    }
    
    /**
     * Maps a "category" value to all fields of its JSON element; get returns null on a miss, with
     * no fallback.
     */
    public class ProductPostMap {
        private HashMap<String, ParamMap> items = new HashMap<>();
        public ParamMap get(String key) {
            return items.get(key);
        }
        private void put(String key, ParamMap params) {
            items.put(key, params);
        }
    }
    
    public class GameTradeMap {
        private HashMap<String, ParamMap> items = new HashMap<>();
        /**
         * A miss falls back to the "default" entry. With keys "1" and "default", get("2") returns
         * the default map; get("default") with no such key returns null without a second lookup.
         */
        public ParamMap get(String key) {
            ParamMap params = items.get(key);
            if (params == null && !key.equals("default")) {
                params = items.get("default");
            }
            return params;
        }
        private void put(String key, ParamMap params) {
            items.put(key, params);
        }
    }
    
    public boolean isPostLimit() {
        return postLimit;
    }
    
    /**
     * Keeps the text between the first '/' and the last '.'; "games/lol.json" gives "lol", and
     * with no '/' the substring starts at index 0.
     */
    public void parseFileName(String sourceFile) {
        int sta = sourceFile.indexOf('/');
        int end = sourceFile.lastIndexOf('.');
        fileName = sourceFile.substring(sta + 1, end);
    }
    
    /**
     * Returns true only when the file exists and parseJson succeeds; a missing file or any
     * exception thrown while reading or parsing yields false, with the stack trace printed.
     */
    public boolean loadFile(String fileName) {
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
                // Decodes the bytes as UTF-8 before the text is handed to the JSON parser.
                String str = new String(buffer, "UTF-8");
                ret = parseJson(str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return ret;
    }
    
    /**
     * Each step catches its own JSONException, so false here means the text itself isn't a JSON
     * object; a ClassCastException from a step passes up to loadFile's catch.
     */
    private boolean parseJson(String json)
    {
        boolean ret = true;
        
        try {
            JSONObject obj =  new JSONObject(json);
            parseZip(obj);
            parseZhenYing(obj);
            parseProductPost(obj);
            parseZbPlace(obj);
            parseZhiYe(obj);
            parseDuanWei(obj);
            parseZhanLi(obj);
            parseTrade(obj);
            parseRecommend(obj);
            parsePostLimit(obj);
            parseTips(obj);
        } catch(JSONException e)  {
            e.printStackTrace();
            ret = false;
        }
        
        return ret;
    }
    
    private void parsePostLimit(JSONObject obj) {
        // A missing "post_limit" counts as 1, so limits stay on unless the file sets another
        // number.
        int val = JsonUtil.getInt(obj, "post_limit", 1);
        postLimit = (val == 1);
    }

    private void parseRecommend(JSONObject obj) {
        int val = JsonUtil.getInt(obj, "is_recommend_shop_wp", 0);
        recommendWp = (val == 1);
        
        val = JsonUtil.getInt(obj, "is_recommend_shop_dd", 0);
        recommendDd = (val == 1);
    }

    /**
     * DD and ModelMatch sale types read recommendDd; every other type reads recommendWp, so the
     * initial true is always overwritten.
     */
    public boolean isRecommended(GameCategory.SaleType saleType) {
        boolean ret = true;
        if (saleType == GameCategory.SaleType.SaleType_DD || saleType == GameCategory.SaleType.SaleType_ModelMatch) {
            ret = recommendDd;
        } else {
            ret = recommendWp;
        }
        return ret;
    }
    
    /**
     * Both values default to "" when their keys are absent.
     */
    private void parseZip(JSONObject obj) {
        zipVersion = JsonUtil.getString(obj, "zip_ver", "");
        zipUrl = JsonUtil.getString(obj, "zip_url", "");
    }
    
    private void parseZhenYing(JSONObject obj) {
        hasZhenYing = JsonUtil.getString(obj, "hasZhenYing", "0");
    }
    
    /**
     * Builds gameTrade from "game_trade_address" only when trade_type_ingame is "1", and keys each
     * entry by its "zhenying" field.
     */
    private void parseTrade(JSONObject obj) {
        tradeTypeIngame = JsonUtil.getString(obj, "trade_type_ingame", "1");
        if (!tradeTypeIngame.equals("1")) {
            return;
        }
        
        // opt returns null for a missing key, so the map stays unset instead of throwing.
        Object value = obj.opt("game_trade_address");
        if (value == null) {
            return;
        }
        
        try {
            // The map is created before the loop, so a JSONException midway keeps the entries
            // added before it.
            gameTrade = new GameTradeMap();
            
            JSONArray data = (JSONArray) value;
            int count = data.length();
            for (int i=0; i < count; ++i) {
                JSONObject names = (JSONObject) data.get(i);
                
                // Elements without "zhenying" are skipped; a repeated key replaces the earlier
                // entry, because HashMap.put overwrites.
                String keyVal = JsonUtil.getString(names, "zhenying", "");
                if (keyVal.equals("")) {
                    continue;
                }
                ParamMap params = new ParamMap();
                params.putAll(names);
                gameTrade.put(keyVal, params);
            }
        } catch(JSONException e)  {
            e.printStackTrace();
        }
    }

    /**
     * Every element of "zbplace" must be a string for the cast; entries are kept in array order,
     * and empty strings are kept too.
     */
    private void parseZbPlace(JSONObject obj) {
        Object value = obj.opt("zbplace");
        if (value == null) {
            return;
        }
        
        try {
            zbPlace = new ZbPlaceList();
            
            JSONArray data = (JSONArray) value;
            int count = data.length();
            for (int i=0; i < count; ++i) {
                String name = (String) data.get(i);
                zbPlace.add(name);
            }
        } catch(JSONException e)  {
            e.printStackTrace();
        }
    }
    
    /**
     * Same shape as parseTrade, but always runs: entries are keyed by "category", those without
     * one are skipped, and a duplicate key keeps the last element.
     */
    private void parseProductPost(JSONObject obj) {
        Object value = obj.opt("ProductPostParam");
        if (value == null) {
            return;
        }
        
        try {
            productPostParams = new ProductPostMap();
            
            JSONArray data = (JSONArray) value;
            int count = data.length();
            for (int i=0; i < count; ++i) {
                JSONObject names = (JSONObject) data.get(i);
                
                String keyVal = JsonUtil.getString(names, "category", "");
                if (keyVal.equals("")) {
                    continue;
                }
                ParamMap params = new ParamMap();
                params.putAll(names);
                productPostParams.put(keyVal, params);
            }
        } catch(JSONException e)  {
            e.printStackTrace();
        }
    }
    
    /**
     * Only "0" (the default) skips the list; any other string proceeds even though isZhiYe is true
     * only for "1".
     */
    private void parseZhiYe(JSONObject obj) {
        hasZhiYe = JsonUtil.getString(obj, "hasZhiYe", "0");
        if (hasZhiYe.equals("0")) {
            return;
        }
        
        Object value = obj.opt("zhiye");
        if (value == null) {
            return;
        }
        
        try {
            zhiYe = new ZhiYeList();
            
            JSONArray data = (JSONArray) value;
            int count = data.length();
            for (int i=0; i < count; ++i) {
                JSONObject names = (JSONObject) data.get(i);
                
                // Elements without a name are dropped; hint defaults to "", so the parallel lists
                // stay aligned.
                String name = JsonUtil.getString(names, "name", "");
                if (name.equals("")) {
                    continue;
                }
                String hint = JsonUtil.getString(names, "name_hint", "");
                zhiYe.add(name, hint);
            }
        } catch(JSONException e)  {
            e.printStackTrace();
        }
    }
    
    /**
     * Builds the DuanWei list from "duanwei" when "hasduanwei" is non-zero, skipping unnamed
     * entries; hint and icon default to "".
     */
    private void parseDuanWei(JSONObject obj) {
        duanWeiFlag = JsonUtil.getInt(obj, "hasduanwei", 0);
        if (duanWeiFlag == 0) {
            return;
        }
        
        Object value = obj.opt("duanwei");
        if (value == null) {
            return;
        }
        
        try {
            duanWei = new DuanWeiList();
            
            JSONArray data = (JSONArray) value;
            int count = data.length();
            for (int i=0; i < count; ++i) {
                JSONObject names = (JSONObject) data.get(i);
                
                String name = JsonUtil.getString(names, "name", "");
                if (name.equals("")) {
                    continue;
                }
                String hint = JsonUtil.getString(names, "name_hint", "");
                String icon = JsonUtil.getString(names, "icon", "");
                duanWei.add(name, hint, icon);
            }
        } catch(JSONException e)  {
            e.printStackTrace();
        }
    }
    
    /**
     * Same pattern as parseDuanWei, for "haszhanli" and "zhanli", with no icon field.
     */
    private void parseZhanLi(JSONObject obj) {
        zhanLiFlag = JsonUtil.getInt(obj, "haszhanli", 0);
        if (zhanLiFlag == 0) {
            return;
        }
        
        Object value = obj.opt("zhanli");
        if (value == null) {
            return;
        }
        
        try {
            zhanLi = new ZhanLiList();
            
            JSONArray data = (JSONArray) value;
            int count = data.length();
            for (int i=0; i < count; ++i) {
                JSONObject names = (JSONObject) data.get(i);
                
                String name = JsonUtil.getString(names, "name", "");
                if (name.equals("")) {
                    continue;
                }
                String hint = JsonUtil.getString(names, "name_hint", "");
                zhanLi.add(name, hint);
            }
        } catch(JSONException e)  {
            e.printStackTrace();
        }
    }
    
    /**
     * A zero "hasTip" or a missing "tipIamge" returns early and leaves tipImages as it was, which
     * may be null.
     */
    private void parseTips( JSONObject obj) {
        
        tipFlag = JsonUtil.getInt(obj, "hasTip", 0);
        if (tipFlag == 0) {
            return ;
        }
        
        Object value = obj.opt("tipIamge");
        if (value == null) {
            return ;
        }
        
        // 先清除在赋值
        if (tipImages == null)
        {
            tipImages = new ArrayList<>();
        }
        tipImages.clear();
        
        try {
            JSONArray data = (JSONArray) value;
            int count = data.length();
            for (int i=0; i < count; ++i) {
                String imageUrl = data.getString(i);
                
                // Empty URLs are skipped, so tipImages holds only non-empty strings, in array
                // order.
                if (imageUrl.equals("")) {
                    continue;
                }
                
                tipImages.add(imageUrl);
            }
        } catch(JSONException e)  {
            e.printStackTrace();
        }
    }
    
    /**
     * The getters below return null when the matching section or flag was absent from the loaded
     * file.
     */
    public ZhiYeList getZhiYe() {
        return zhiYe;
    }
    
    public DuanWeiList getDuanWei() {
        return duanWei;
    }
    
    public ZhanLiList getZhanLi() {
        return zhanLi;
    }
    
    public String getZipUrl() {
        return zipUrl;
    }
    
    public String getZipVersion() {
        return zipVersion;
    }
    
    public ProductPostMap getProductPostParams() {
        return productPostParams;
    }
    
    public ZbPlaceList getZbPlace() {
        return zbPlace;
    }
    
    public GameTradeMap getGameTrade() {
        return gameTrade;
    }
}
