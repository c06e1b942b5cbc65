/*
 * Loads a named server list, grouped into regions, from a JSON file that is downloaded and kept on
 * disk. fetch first checks a GlobalAttr flag: when it is set, the answer comes from memory or from
 * the cache file. Otherwise fetch starts a FileDownloader, whose onComplete sets the flag, parses
 * the downloaded file and notifies the listener. Each call to load installs a new listener that
 * receives the outcome.
 */
package com.telralor.freelol.serverlist;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.GlobalAttr;
import com.telralor.freelol.network.FileDownloader;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.util.JsonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerListLoader implements FileDownloader.DownloadListener {
	private String name;
	
	/**
	 * servers and hints are filled side by side, one entry per named server, and groupIds maps
	 * each server name to its groupid.
	 */
	public class Region {
		private String regionName;
		private String regionHints;
		private ArrayList<String> servers = new ArrayList<String>();
		private ArrayList<String> hints = new ArrayList<String>();
		private HashMap<String, Integer> groupIds = new HashMap<String, Integer> ();
		
		public String getRegionName() {
			return regionName;
		}
		public String getRegionHints() {
			return regionHints;
		}
		public int getServerCount() {
			return servers.size();
		}
		
		public ArrayList<String> getServers() {
			return servers;
		}
		/**
		 * Returns null when hints and servers differ in length; parseJson adds one hint per
		 * server, so they match after parsing.
		 */
		public ArrayList<String> getValidHints() {
			if (hints.size() != getServerCount()) {
				return null;
			}
			
			return hints;
		}
		
		/**
		 * Unknown servers and servers without a groupid both read as 0.
		 */
		public int getGroupId(String server) {
			Integer ret = groupIds.get(server);
			if (ret != null) {
				return ret.intValue();
			}
			
			return 0;
		}
	}
	
	public final String cacheKey = "ServerlistInfo_update";
	
	private ServerListListener listener;
	private boolean succeeded = false;
	private boolean requesting = false;
	/**
	 * Each download start uses one attempt; once five have been started, fetch reports failure
	 * without sending another request.
	 */
	private int retriesLeft = 5;
	
	private ArrayList<Region> regions = new ArrayList<Region>();
	private FileDownloader downloader;
	
	private String cachePath;
	
	public ServerListLoader(String name) {
		this.name = name;
		cachePath = GameApp.buildPath("/serverlist/", null);
		cachePath += name;
		cachePath += ".json";
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * Replaces any earlier listener, so only the latest caller is notified.
	 */
	public void load(ServerListListener l) {
		listener = l;
		fetch();
	}
	
	public int getRegionCount() {
		return regions.size();
	}
	
	public Region getRegion(int index) {
		return regions.get(index);
	}
	
	public Region findRegion(String name) {
		int count = regions.size();
		for (int i = 0; i < count; ++i) {
			Region region = regions.get(i);
			if (region.getRegionName().equals(name)) {
				return region;
			}
		}
		return null;
	}
	
	/**
	 * Reads the whole cache file as UTF-8 and parses it; any I/O or parse failure returns false
	 * instead of throwing.
	 */
	private boolean readCache() {
        String path = cachePath;
        try {
            File f = new File(path);

            InputStream in = new FileInputStream(f);

            int length = in.available();

            byte[] buffer = new byte[length];

            in.read(buffer);

            in.close();
            String res = new String(buffer, "UTF-8");
            
            return parseJson(res);
        } catch (Exception e) {
        }
          
        return false;
	}
	
	/**
	 * Appends to regions without clearing them. Regions or servers with an empty name are skipped,
	 * a missing hint becomes an empty string and a missing groupid becomes 0. A missing
	 * ServerLists or Lists array fails the parse.
	 */
	private boolean parseJson(String json) {
        try {
            JSONObject jobj = new JSONObject(json);
            JSONArray detail = jobj.getJSONArray("ServerLists");
            
            for (int i = 0; i < detail.length(); ++i) {
                JSONObject regInfo = (JSONObject)detail.get(i);
                String regionName = JsonUtil.getString(regInfo, "region", "");
                
                if (regionName.length() == 0) {
                    continue;
                }
                
                Region region = new Region();
                region.regionName = regionName;
                region.regionHints = JsonUtil.getString(regInfo, "regionHints", "");;
                
                JSONArray lists = regInfo.getJSONArray("Lists");
                for (int j = 0; j < lists.length(); ++j) {
                    JSONObject server = (JSONObject)lists.get(j);
                    
                    String serverName = JsonUtil.getString(server, "server", "");
                    
                    if (serverName.equals("")) {
                        continue;
                    }
                    
                    region.servers.add(serverName);
                    String serverHint = JsonUtil.getString(server, "hint", "");
                    
                    region.hints.add(serverHint);
                    
                    int gid = JsonUtil.getInt(server, "groupid", 0);
                    
                    region.groupIds.put(serverName, gid);
                }
                
                regions.add(region);
                
            }
            
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
     }
	
	/**
	 * Per-name GlobalAttr key marking that this list has been downloaded.
	 */
	private String buildCacheKey() {
		return String.format("ServerlistInfo_update_%s", name);
	}
	
	/**
	 * Created lazily and reused, so retries run the same downloader with the same URL and target
	 * path.
	 */
	FileDownloader getDownloader() {
		if (downloader == null) {
			downloader = new FileDownloader();
			downloader.setUrl(buildUrl());
			downloader.setTargetPath(cachePath);
			downloader.setListener(this);
		}
		
		return downloader;
	}
	
	@Override
	public boolean isListening() {
		return true;
	}

	@Override
	public void onComplete(Object request, boolean ok, String message) {
		// requesting is cleared first so a later fetch can start again. On success the flag is
		// stored before readCache, so a parse failure still leaves the flag set, and ok then
		// reflects the parse result.
		requesting = false;
		succeeded = ok;
		if (succeeded) {
			GlobalAttr.putAttr(buildCacheKey(), "1");
			ok = readCache();
		}
		
		notifyListener(ok);
	}

	public void fetch() {
		// With the flag set, memory comes before disk: regions already parsed answer at once, and
		// otherwise the cache file is parsed if it exists. A missing or unreadable file falls
		// through to a download.
		String attr = GlobalAttr.getAttr(buildCacheKey());
		if (attr != null) {
			if (regions.size() != 0) {
				notifyListener(true);
				return;
			}
			
			File f = new File(cachePath);
			if (f.exists() && readCache()) {
				notifyListener(true);
				return;
			}
		}
		
		// A download already in flight notifies whichever listener is current when it completes,
		// so no second request is started.
		if (requesting) {
			return;
		}
		
		if (retriesLeft <= 0) {
			notifyListener(false);
			return;
		}
		
		--retriesLeft;
		requesting = true;
		getDownloader().start();
	}
	
	private String buildUrl() {
        String url = String.format("%s/mall/static/json/serverlists/%s.json", ApiClient.apiHttpsBase, name);
        return url;
    }

	void notifyListener(boolean ok) {
		if (listener != null && listener.isActive()) {
			listener.onLoaded(this, ok);
		}
	}
}
