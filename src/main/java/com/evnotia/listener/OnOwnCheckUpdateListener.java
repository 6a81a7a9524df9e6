/*
 * Receives the raw check-update JSON text and turns it into a version adapter.
 */
package com.evnotia.listener;

import com.evnotia.adapter.IVersionAdapter;

/**
 * 专用接口
 */

public interface OnOwnCheckUpdateListener {
    IVersionAdapter onJsonResult(String json);
}
