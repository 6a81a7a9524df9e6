/*
 * Reports whether the active network is connected, returning null as a third result when there is
 * no connectivity service or the lookup throws.
 */
package com.melnetor.radioplayer.baselibrary.gloading;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Util {

    public static Boolean isNetworkConnected(Context context){
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if(cm != null) {
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                return networkInfo != null && networkInfo.isConnected();
            }
        }catch (Exception ignored){
        }
        // Callers must check for null, since unboxing this result straight into a boolean throws
        // NullPointerException.
        return null;
    }
}
