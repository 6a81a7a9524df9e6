/*
 * Receiver for client status codes and raw data, with no-op defaults.
 */
package com.caltenex.upgrade;

public abstract class ResponseCallback {
  public void onStatus(int status) {

  }

  public void onData(byte[] data) {

  }
}
