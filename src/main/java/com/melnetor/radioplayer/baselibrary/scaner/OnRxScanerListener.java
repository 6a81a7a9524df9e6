/*
 * Callback for scan outcomes: a decoded ZXing Result on success or a message on failure, each
 * tagged with a type string.
 */
package com.melnetor.radioplayer.baselibrary.scaner;

import com.google.zxing.Result;

public interface OnRxScanerListener {
    void onSuccess(String type, Result result);
    void onFail(String type, String message);
}
