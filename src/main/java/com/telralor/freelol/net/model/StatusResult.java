/*
 * Gson target holding the status field that parseBody casts results to.
 */
package com.telralor.freelol.net.model;

public class StatusResult {
	public int status;
}
