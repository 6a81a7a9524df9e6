/*
 * Reports connectivity from Android's ConnectivityManager: a label for the network type, and
 * whether an active network is both connected and available.
 */
package com.tencent.ai.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

public class NetworkUtil {
	public static String getNetworkType(NetworkInfo info) {
		if (info == null) {
			return "none";
		}
		try {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return "wifi";
			} else {
				// A null extra-info string throws here and is caught below, giving "none". Text is
				// lowercased before the prefix checks, so "CMWAP" maps to "cmwap", and an
				// unmatched name such as "internet" is returned as is.
				String extraInfo = info.getExtraInfo().toLowerCase();
				if (TextUtils.isEmpty(extraInfo)) {
					return "none";
				}
				if (extraInfo.startsWith("3gwap")
						|| extraInfo.startsWith("uniwap")) {
					return "uniwap";
				} else if (extraInfo.startsWith("cmwap")) {
					return "cmwap";
				} else if (extraInfo.startsWith("ctwap")) {
					return "ctwap";
				} else if (extraInfo.startsWith("ctnet")) {
					return "ctnet";
				} else {
					return extraInfo;
				}
			}
		} catch (Exception e) {
			Logger2.debug("NetworkUtil", e.toString());
			return "none";
		}
	}

	public static boolean isNetworkAvailable(Context context) {

		try {
			if (context == null) {
				Log.d("NetworkUtil", "context is null!");
				return false;
			}
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
			if (activeNetInfo == null) {
				Log.d("NetworkUtil", "active is null");
				return false;
			}
			if (!activeNetInfo.isConnected() || !activeNetInfo.isAvailable()) {
				return false;
			}

		} catch (Exception e) {
			// Any exception, such as a missing connectivity service, counts as no network.
			return false;
		}
		return true;
	}
}
