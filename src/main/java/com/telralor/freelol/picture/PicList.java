/*
 * Holds a product's attachment pictures as id and URL pairs and loads them from the server.
 * fetchPics posts the dbno to the get_pics_by_dbno endpoint with a PicListAdapter as its listener.
 * When the request succeeds, the adapter runs parse on the response text and hands the resulting
 * list to the PicListener. A response whose status check fails, or that has no pics key, yields a
 * list whose backing vector is null, so size reports 0.
 */
package com.telralor.freelol.picture;

import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.network.HttpRequest;
import com.telralor.freelol.util.AppUtils;
import com.telralor.freelol.util.JsonUtil;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PicList {
    public static class Pic {
        public String picId;
        public String picUrl;
    }
    
    /**
     * Stays null until parse finds a pics array; every accessor goes through size, so a null
     * vector reads as empty.
     */
    private Vector<Pic> pics;
    
    public int size() {
        if (pics == null) {
            return 0;
        }
        
        return pics.size();
    }
    
    public Pic getPic(int index) {
        if (index < 0 || index >= size()) {
            return null;
        }
        
        return pics.get(index);
    }
    
    /**
     * Returns null rather than an empty array when there are no pictures.
     */
    public String[] getPicUrls() {
        int count = size();
        if (count == 0) {
            return null;
        }
        
        String[] urls = new String[count];
        for (int i = 0; i < count; ++i) {
            urls[i] = pics.get(i).picUrl;
        }
        
        return urls;
    }
    
    public static PicList parse(String data) {
        try {
            PicList ret = new PicList();
            
            JSONObject jobj = new JSONObject(data);
            
            if (!AppUtils.parseStatusOk(jobj, data)) {
                return ret;
            }
            
            Object pics = jobj.opt("pics");
            if (pics == null) {
                return ret;
            }

            ret.pics = new Vector<Pic>();
            
            // At most nine entries are kept: for example, a twelve-element array yields pictures 0
            // through 8 only.
            JSONArray jsonArray = (JSONArray)pics;
            int picCount = jsonArray.length();
            final int MaxPicCount = 9;
            if (picCount > MaxPicCount) {
                picCount = MaxPicCount;
            }
            for (int i = 0; i < picCount; ++i) {
                JSONObject jpic = (JSONObject)jsonArray.get(i);
                Pic pic = new PicList.Pic();
                pic.picId = JsonUtil.getString(jpic, "pic_id", "");
                pic.picUrl = JsonUtil.getString(jpic, "pic_url", "");
                ret.pics.add(pic);
            }
            
            return ret;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        // Reached only when the JSON throws JSONException; callers get null here, unlike the empty
        // list returned when the status check fails.
        return null;
    }
    
    public static boolean fetchPics(String dbno, final PicListener listener) {
        String url = String.format("%s/mall/index.php/attachment/get_pics_by_dbno", ApiClient.apiHttpsBase);
        HttpRequest httpRequest = new HttpRequest(url, true, 1);
        PicListAdapter adapter = new PicListAdapter(listener);
        httpRequest.setListener(adapter);
        
        httpRequest.addParam("dbno", dbno);
        
        httpRequest.send();
        
        // Always reports true; the real outcome arrives later through the listener.
        return true;
    }
    
    public interface PicListener {
	    public boolean isActive();
	    
	    public void onPicsLoaded(PicList pics, boolean success, String message);
	}
}
