/*
 * Callback interface for request results, completion status and listener activity.
 */
package com.telralor.freelol.picture;

public interface RequestListener {
  public void onResult(Object req);

  public void onComplete(Object req, boolean ok, String message);
  
  public boolean isActive();
}
