/*
 * Plain data holder with four public URL string fields and no behavior.
 */
package com.telralor.freelol.net.model;

public class UrlConfig  {

	public String apiUrl;
	public String httpUrl;
	public String staticJsonUrl;
	public String staticUrl;

}
