package com.telralor.freelol.config;

import android.support.annotation.Nullable;

import com.telralor.freelol.GameApp;
import com.telralor.freelol.GlobalAttr;
import com.telralor.freelol.net.ApiClient;
import com.telralor.freelol.network.DownloadQueue;
import com.telralor.freelol.network.FileDownloader;
import com.telralor.freelol.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * 游戏相关的动态数据，包括游戏列表、游戏物品种类等。
 */
public class GameDataManager {

	public static final int STATE_NONE     = 0;
	public static final int STATE_UPDATING = 1;
	public static final int STATE_READY    = 2;

	public static final String VERSION = "v102";
	private static final String UPDATE_FLAG_KEY = "GameDataUpdateFlag";

	private static final Logger LOGGER = Logger.getLogger(GameDataManager.class);

	/**
	 * Lazy singleton without locking, so it must only be reached from one thread.
	 */
	private static GameDataManager instance = null;

	private ArrayList<GameSettings> games = new ArrayList<>();

	private HashMap<String, HomeConfig> categoriesByGame = new HashMap<>();
	private HashMap<String, Integer>    loadStates      = new HashMap<>();
	private boolean firstLoad = true;

	/**
	 * Created on the first addListener and cleared after every notification, so each listener is
	 * called at most once.
	 */
	private ArrayList<DataUpdateListener> listeners;
	HashMap<String, DownloadQueue> loaders;
	/**
	 * Per game: the first consumeRetry stores 4, then each call takes one off until it reaches 0.
	 */
	private HashMap<String, Integer> retryCounts = new HashMap<>();

	private GameDataManager() {}

	public static GameDataManager getInstance() {
		if (null == instance) {
			instance = new GameDataManager();
		}

		return instance;
	}

	/**
	 * Set current game list to default
	 */
	private void resetGames() {
		games.clear();

		GameSettings lol = new GameSettings();
		lol.label = "英雄联盟";
		lol.displayName = "lol";
		games.add(lol);
	}

	public int getGameCount() {
		return games.size();
	}

	public GameSettings getGame(int i) {
		return games.get(i);
	}

	public GameSettings findGame(String displayName) {
		if (displayName != null && displayName.length() != 0) {
			for (int i = 0, size = games.size(); i < size; i++) {
				GameSettings entry = games.get(i);
				if (entry.getDisplayName().equals(displayName)) {
					return entry;
				}
			}
		}
		
		return null;
	}

	public void copyGames(GameSettings[] copy) {
		games.toArray(copy);
	}

	public String getGameName(String displayName) {
		GameSettings game = findGame(displayName);

		if (null == game) {
			return "";
		} else {
			return game.label;
		}
	}
	/**
	 * Get auction categories of a specified game.
	 *
	 * @param game game id string
	 * @return  auction categories for this game
	 */
	public HomeConfig getCategories(String game) {
		return categoriesByGame.get(game);
	}

	/**
	 * Get load state.
	 *
	 * @param game game tag name
	 *
	 * @return load state, {@link #STATE_NONE}, {@link #STATE_UPDATING} or {@link #STATE_READY}.
	 */
	public int getLoadState(String game) {
		Integer state = loadStates.get(game);
		// A game never loaded reads as ready, not as none.
		return (state == null) ? STATE_READY : state;
	}

	/**
	 * Get detail info of given category and game.
	 *
	 * @param game game id string
	 * @param category category id string
	 * @return category description, or null if not exits.
	 */
	public GameCategory getCategory(String game, String category) {
		HomeConfig game_category = categoriesByGame.get(game);
		if (game_category != null) {
			return game_category.getEntry(category);
		} else {
			return null;
		}
	}

	/**
	 * Get game auction category database cache key tag.
	 *
	 * @param game game id string
	 * @return cache key for the category cache
	 */
	public String cacheKey(String game) {
		return String.format("AuctionData_%s", game);
	}
	/**
	 * Load game category for the specified game.
	 *
	 * @param game game id string
	 * @param listener callback after loading finished,
     *                 may be executed later, or even never be executed
	 */
	public void load(final String game, final DataUpdateListener listener) {
		loadInternal(game, true, listener);
	}

	/**
	 * Load game category for the specified game.
	 *
	 * @param game     game id string
	 * @param download download data if data is not found.
	 * @param listener callback after loading finished,
     *                 may be executed later, or even never be executed
	 */
	private void loadInternal(final String game, final boolean download, @Nullable final DataUpdateListener listener) {
		// Registered before any branch, so a result reached synchronously below still reaches this
		// listener.
		if (null != listener) {
			addListener(listener);
		}

	    String key = cacheKey(game);
        Integer state = loadStates.get(game);
        boolean isLoading = (null != state && state == STATE_UPDATING);
        // A game still marked updating with categories in memory skips re-reading the file and
        // goes straight to the zip check.
        if (isLoading && getCategories(game) != null) {
            finishLoad(game, true);
        } else {
			// The cache key is only set after a downloaded config was parsed, so without it the
			// local file is not read.
			boolean loaded = GlobalAttr.getAttr(key) != null && applyLocalData(game, STATE_UPDATING);
			if (loaded) {
				finishLoad(game, true);
			} else if (!download) {
				finishLoad(game, false);
			} else {
				// look up an existing loader without creating one
				DownloadQueue loader = getOrCreateLoader(game, false);

				// Starts a fresh download only when no loader is found or no listener was given; a
				// listener attached to an existing loader waits for that loader.
				if (null == loader || null == listener) {
					int retry = consumeRetry(game);
					// Retries run 4, 3, 2, 1, 0, so four downloads are started before the load
					// fails.
					if (retry > 0) {
						getOrCreateLoader(game, true).start();
					} else {
						// retry count is exceeded
						finishLoad(game, false);
					}
				}
			}
		}
	}

    /**
     * A good load of a game still marked updating goes on to the zip check, which notifies
     * listeners itself; every other case notifies at once.
     */
    void finishLoad(String game, boolean isOk) {
        if (isOk && getLoadState(game) == GameDataManager.STATE_UPDATING) {
            GameSettings set = findGame(game);
            checkZipUpdate(set.getDisplayName(), set.getZipUrl(), set.getZipVersion());
        } else {
            notifyListeners(game, isOk);
        }
    }

    void notifyListeners(String game, boolean isOk) {
        if (null == listeners) {
            return;
        }
        int size = listeners.size();
        for (int i = 0; i < size; i++) {
            final DataUpdateListener listener = listeners.get(i);
            if (listener.isActive()) {
                listener.onDataLoaded(game, isOk);
            }
        }

        listeners.clear();
    }

    /**
     * Returns the remaining attempts; a return of 0 or less means no attempts are left.
     */
    private int consumeRetry(String game) {
        int retry;
        Integer value = retryCounts.get(game);
        if (value == null) {
            retry = 4;
            retryCounts.put(game, retry);
        } else {
            retry = value - 1;
            if (retry >= 0) {
                retryCounts.put(game, retry);
            }
        }
        return retry;
    }

    /**
     * Drops any cached categories first so a failed parse leaves nothing stale; the state is only
     * written on success.
     */
    boolean applyLocalData(final String game, int resultState) {
    	boolean ret = false;
		GameSettings set = findGame(game);

		if (set == null) {
			return false;
		}

		categoriesByGame.remove(game);
        if (set.loadFile(getLocalConfigPath(game))) {
			// The category tree ("home") is in the same file.
			HomeConfig home = new HomeConfig(game);
			if (home.loadFile(set, getLocalConfigPath(game))) {
				categoriesByGame.put(game, home);
			}
			loadStates.put(game, resultState);
			ret = true;
		}

		return ret;
    }

	private void addListener(DataUpdateListener listener)
	{
		if (this.listeners == null) {
			this.listeners = new ArrayList<>();
		}
		this.listeners.add(listener);
	}

	/**
	 * Get config data downloader.
	 *
	 * @param createIfNotExits create and return a downloader if does not exits
	 *
	 * @return downloader, or null if does not exits
	 */
	 DownloadQueue getOrCreateLoader(String key, boolean createIfNotExits) {
		 if (null == loaders) {
			loaders = new HashMap<String, DownloadQueue>();
		}

		DownloadQueue loader = loaders.get(key);
		// A loader stays in the map while its download runs; ConfigReadCallback removes it.
		if (null == loader && createIfNotExits) {
			loader = new DownloadQueue();
			loaders.put(key, loader);

			loader.add(getRemoteConfigUrl(key), getLocalConfigPath(key));
			loader.setListener(new ConfigReadCallback(this, key));
		}

		return loader;
	}
	
	ReadyListener readyListener = null;
	
	public interface ReadyListener {
		boolean isActive();
		void onReady(boolean isOK);
	}
	
	public interface DataUpdateListener {
		boolean isActive();

		void onDataLoaded(String name, boolean isOK);
	}
	
	/**
	 * Loads the default games and reports ready when the update flag is not "1" or no games exist;
	 * otherwise, on the first call only, reads each game's local config and reports ready.
	 */
	public void init(ReadyListener listener) {
		readyListener = listener;
		String val = GlobalAttr.getAttr(UPDATE_FLAG_KEY);
		if (val == null || !val.equals("1") 
				|| (games.size() <= 0 && !loadDefaultsIf(true, STATE_NONE))) {
			// loadDefaultsIf always returns true when its condition is true, so the flag is then
			// always set to "1".
			if (loadDefaultsIf(true, STATE_UPDATING)) {
				GlobalAttr.putAttr(UPDATE_FLAG_KEY, "1");
			}
			dispatchReady(true);
		} else {
			if (firstLoad) {
				firstLoad = false;
				for (int i = 0; i < games.size(); i++) {
					applyLocalData(games.get(i).getDisplayName(), STATE_NONE);
				}
			}
			dispatchReady(true);
		}
	}

	private void dispatchReady(boolean state) {
		// init must run before this, as readyListener is read without a null check.
		if (readyListener.isActive()) {
			readyListener.onReady(state);
		}
	}

	private boolean loadDefaultsIf(boolean condition, int state) {
		if (!condition) {
			return false;
		}
		
		resetGames();
		
		return true;
	}

	/*
	 * 以下开始处理首页更新逻辑
	 */

	/**
	 * 检查首页zip包是否需要更新，需要时下载
	 * @param fileUrl 远程url地址
	 * @param ver 远程包版本
	 */
	public void checkHomeUpdate(String fileUrl, String ver) {
		// An empty url skips the update and reports ready at once; a null url would throw here.
		if (fileUrl.equals("")) {
			dispatchReady(true);
			return;
		}
		
		boolean zipDirty = false;
		String localZipVer = GlobalAttr.getAttr("home_zip_ver");
		
		String prevZipUrl = GlobalAttr.getAttr("home_zip_url");
		
		// A different url, or none recorded, always forces a download whatever the version.
		zipDirty = zipDirty || prevZipUrl == null || !prevZipUrl.equals(fileUrl);
		if (!zipDirty) {
			// Under the same url, a missing local version, an empty remote version or a newer
			// remote version forces a download.
			zipDirty = localZipVer == null || ver.length() == 0 || AppUtils.compareVersions(ver, localZipVer) > 0;
		}  
		
		if (!zipDirty) {
			dispatchReady(true);
		} else {
			downloadZip("home", fileUrl, ver);
		}
	}
	
	/**
	 * 当有新版本物品时，更新物品信息
	 */

	public void checkZipUpdate(String displayName, String fileUrl, String ver) {
		// An empty url counts as a good load, and listeners are told now.
		if (fileUrl.equals("")) {
	        notifyListeners(displayName, true);
			return;
		}
		
		boolean zipDirty = false;	//zip包是否更改
		
		String key_home_zip_ver = displayName + "_zip_ver";
		String key_home_zip_url = displayName + "_zip_url";
		
		String localZipVer = GlobalAttr.getAttr(key_home_zip_ver);
		String prevZipUrl = GlobalAttr.getAttr(key_home_zip_url);
		
		zipDirty = zipDirty || prevZipUrl == null || !prevZipUrl.equals(fileUrl);
		if (!zipDirty) {
			// Unlike the home check, this one has no test for a missing local version or an empty
			// remote one.
			zipDirty = AppUtils.compareVersions(ver, localZipVer) > 0;
		}
		
		if (!zipDirty) {
			notifyListeners(displayName, true);
		} else {
			downloadZip(displayName, fileUrl, ver);
		}
	}
	
	/*
	 * 开始下载zip文件
	 */
	private void downloadZip(String displayName, String fileUrl, String ver) {
		FileDownloader client = new FileDownloader();
		client.setUrl(fileUrl);
		
		String dirPath = getZipDir(displayName);
		
		// The zip goes inside the extract directory, so the path depends on getZipDir ending with
		// a separator.
		String filePath =  dirPath + "res.zip";
		client.setTargetPath(filePath);
		client.setListener(new ZipExtractCallback(this, filePath, dirPath,
                displayName, ver, fileUrl));
		client.start();
	}
	
	final void onHomeUpdated() {
		dispatchReady(true);
	}


	/*
	 * 拼接远程配置json的地址
	 */
	private static String getRemoteConfigUrl(String game) {
		// The url does not depend on the game argument, so every game downloads the same file.
		return String.format("%s/game/freelol/freelol_cfg.json", ApiClient.staticJsonBase);
	}

	/*
	 * 获取本地配置json的地址
	 */
	private static String getLocalConfigPath(String game) {
		// The name is joined straight onto the game with no separator, e.g. "lol" gives homePath +
		// "lolfreelol_cfg.json".
		String ret = GameApp.getHomePath(null) + game;
		ret += "freelol_cfg.json";
		return ret;
	}

	/*
	 * 获取zip包解压目录
	 */
	private static String getZipDir(String displayName) {
		String ret = GameApp.getResourcePath(displayName);

		return ret;
	}

	private static String getJsonPath(String game) {
		String ret = GameApp.getHomePath(null) + game;
		ret += ".json";
		return ret;
	}

	public static String getZipPath(String displayName, String filePath) {
		String ret = getZipDir(displayName);
		ret += filePath;
		return ret;
	}
}
