/*
 * Names nine states covering loading, remote comparison, login, offline and upload results.
 */
package com.dordeza.lomorage;

public enum LoadState {
  STATE_NONE,
  STATE_LOADING_ITEM,
  STATE_LOAD_DONE,
  STATE_COMPARING_REMOTE,
  STATE_COMPARING_DONE,
  STATE_NEED_LOGIN,
  STATE_OFFLINE,
  STATE_ALL_UPLOAD_FINISHED,
  STATE_UPLOAD_FAIL;
}
