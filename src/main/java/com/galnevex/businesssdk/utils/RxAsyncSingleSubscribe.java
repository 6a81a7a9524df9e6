/*
 * Callback with a single no-argument subscribe method, for work to be started later.
 */
package com.galnevex.businesssdk.utils;

public interface RxAsyncSingleSubscribe {
    void subscribe();
}
