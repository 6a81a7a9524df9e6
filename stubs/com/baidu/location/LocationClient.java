// Stand-in for com.baidu.location.LocationClient (Baidu location SDK, not served by any Maven
// registry). A location service: this plain stand-in has no positioning behind it and reports no
// location, so registered listeners are never called and callers keep what they showed before.
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context mContext;
    private final List<BDAbstractLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    public LocationClient(Context context) {
        mContext = context;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        mListeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public LocationClientOption getLocOption() {
        return mOption;
    }

    /** Starts locating; without a positioning service no result ever arrives. */
    public void start() {
        mStarted = true;
    }

    public void stop() {
        mStarted = false;
    }
}
