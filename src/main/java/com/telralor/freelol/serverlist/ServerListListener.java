/*
 * ServerListLoader calls onLoaded only while isActive is true, passing itself as sender.
 */
package com.telralor.freelol.serverlist;

public interface ServerListListener {
	public boolean isActive();
	public void onLoaded(Object sender, boolean ok);
}
