/*
 * Lazily created static registry that hands out one ServerListLoader per name, creating it on
 * first request, so every caller asking for that name shares its parsed regions and retry count.
 */
package com.telralor.freelol.serverlist;

import java.util.HashMap;

public class ServerListLoaderRegistry {
	private static ServerListLoaderRegistry instance = null;
	public static ServerListLoaderRegistry getInstance() {
		if (instance == null) {
			instance = new ServerListLoaderRegistry();
		}
		return instance;
	}
	
	private HashMap<String, ServerListLoader> loaders;
	
	private ServerListLoaderRegistry() {
	}
	
	public ServerListLoader getLoader(String name) {
		ServerListLoader loader = null;
		if (loaders == null) {
			loaders = new HashMap<String, ServerListLoader>();
		} else {
			loader = loaders.get(name);
		}
		
		if (loader == null) {
			loader = new ServerListLoader(name);
			loaders.put(name, loader);
		}
		
		return loader;
	}
}
