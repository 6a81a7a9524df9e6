/*
 * Turns a route path plus arguments into an ARouter Postcard, adds extras and transition
 * animations, and then navigates. Every public overload ends in the private goActivity(Postcard,
 * int, int), which picks the transition and the starting context. That method uses the current
 * activity when one is alive and not finishing.
 */
package com.melnetor.radioplayer.baselibrary.util.aroute;

import android.os.Bundle;
import android.os.Parcelable;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.melnetor.radioplayer.baselibrary.R;
import com.melnetor.radioplayer.baselibrary.log.LogUtil;
import com.melnetor.radioplayer.baselibrary.util.AppManager;
import com.melnetor.radioplayer.baselibrary.util.PlayInfoUtil;

import java.io.Serializable;
import java.util.Map;

public class RouteUtils {

    private RouteUtils() {
    }

    private static RouteUtils mInstance;

    /**
     * Lazily creates the single instance; the class lock is taken on every call.
     */
    public static RouteUtils getUtilInstance() {
        synchronized (RouteUtils.class) {
            synchronized (RouteUtils.class) {
                if (mInstance == null) {
                    mInstance = new RouteUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * The id goes under both "id" and "radioId", so targets reading either key get the same value.
     */
    public void goActivity(String path, String name, long albumID, String thumb) {
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putLong("id", albumID);
        bundle.putLong("radioId", albumID);
        bundle.putString("thumb", thumb);
        goActivity(path, null, bundle);
    }

    public void goActivity(String path, long albumID){
        Bundle bundle = new Bundle();
        bundle.putString("name", "");
        bundle.putLong("id", albumID);
        bundle.putLong("radioId", albumID);
        bundle.putBoolean("isBaby",true);
        bundle.putString("thumb", "");
        goActivity(path, null, bundle);
    }

    public void goActivity(String path) {
        goActivity(path, null, null, 0, 0);
    }

    public void goActivity(String path, int enterAnim, int exitAnim) {
        goActivity(path, null, null, enterAnim, exitAnim);
    }

    public void goActivity(String path, Bundle bundle) {
        goActivity(path, null, bundle, 0, 0);
    }

    public void goActivity(String path, Bundle bundle, int enterAnim, int exitAnim) {
        goActivity(path, null, bundle, enterAnim, exitAnim);
    }

    public void goActivity(String path, String key, Object value) {
        goActivity(path, key, value, 0, 0);
    }

    /**
     * With a null key, a non-null value must be a Bundle or the cast throws ClassCastException.
     * The player path is dropped while a watch is playing.
     */
    public void goActivity(String path, String key, Object value, int enterAnim, int exitAnim) {
        Postcard postcard = ARouter.getInstance().build(path);
        if (key != null) {
            postcard = formatParam(postcard, key, value);
        } else if (value != null) {
            postcard.with((Bundle) value);
        }
        if (PathUtils.PLAY_UI_PLAYATY.equals(path)) {
            if (!PlayInfoUtil.isWatchPlay()) {
                goActivity(postcard, enterAnim, exitAnim);
            }
        } else {
            goActivity(postcard, enterAnim, exitAnim);
        }

    }

    public void goActivity(String path, Map<String, Object> params) {
        goActivity(path, params, 0, 0);
    }

    /**
     * params must not be null; each entry is typed by formatParam.
     */
    public void goActivity(String path, Map<String, Object> params, int enterAnim, int exitAnim) {
        Postcard postcard = ARouter.getInstance().build(path);
        for (String key : params.keySet()) {
            postcard = formatParam(postcard, key, params.get(key));
        }
        goActivity(postcard, enterAnim, exitAnim);
    }


    private void goActivity(Postcard postcard, int enterAnim, int exitAnim) {
        LogUtil.debug("enterAnim:" + enterAnim);
        // enterAnim 0 selects the default slide and exitAnim is ignored. Example: goActivity(path)
        // passes 0 and 0, so the slide-in-left and slide-out-left pair is used.
        if (enterAnim != 0) {
            postcard.withTransition(enterAnim, exitAnim);
        } else {
            postcard.withTransition(R.anim.i_slide_in_left, R.anim.i_slide_out_left);
        }

        // Navigating from an activity lets the transition apply; otherwise ARouter starts the
        // target from its own context.
        if (AppManager.getAppManager().currentActivity() != null && !AppManager.getAppManager().currentActivity().isFinishing()) {
            postcard.navigation(AppManager.getAppManager().currentActivity());
        } else {
            postcard.navigation();
        }
    }

    private Postcard formatParam(Postcard postcard, String key, Object value) {
        // Long, Integer, String and Boolean are all Serializable, so they must be tested before
        // the Serializable branch. A value that is both Serializable and Parcelable is sent as
        // Serializable. A null value reaches withObject.
        if (value instanceof Long) {
            postcard.withLong(key, (Long) value);
        } else if (value instanceof Integer) {
            postcard.withInt(key, (Integer) value);
        } else if (value instanceof String) {
            postcard.withString(key, (String) value);
        } else if (value instanceof Boolean) {
            postcard.withBoolean(key, (Boolean) value);
        } else if (value instanceof Serializable) {
            postcard.withSerializable(key, (Serializable) value);
        } else if (value instanceof Parcelable) {
            postcard.withParcelable(key, (Parcelable) value);
        } else {
            postcard.withObject(key, value);
        }
        return postcard;
    }

}
