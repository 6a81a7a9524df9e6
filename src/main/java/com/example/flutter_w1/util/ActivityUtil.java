/*
 * Holds one process-wide set of Android-side references: the current Activity, the BLE client, a
 * Handler, a Flutter MethodChannel, a version code and a push flag. Other classes can reach these
 * without passing them around. Setters fill the fields and getters read them back, and the
 * constructor sets nothing, so each getter returns null, 0 or false until its setter has run. Both
 * sendMethod overloads post a MethodChannel call through the stored Handler, so setHandler and
 * setMethod must be called before either one is used.
 */
package com.example.flutter_w1.util;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.caltenex.ble.CRPBleClient;
import com.example.flutter_w1.interfaces.ConnectInterface;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public class ActivityUtil {
    private static ActivityUtil _instance = null;
    private Activity activity;
    private CRPBleClient bleClient;
    private int versionCode;
    private Handler mHandler;
    private MethodChannel mMethod;
    private boolean openPushed;
    private static final String TAG = "ActivityUtil";
    /**
     * Creates the instance lazily on the first call while holding the class lock, so callers that
     * race on that first call still share one object.
     */
    public static ActivityUtil getInstance() {
        synchronized (ActivityUtil.class) {
            if (_instance == null) {
                synchronized (ActivityUtil.class) {
                    if (_instance == null) {
                        _instance = new ActivityUtil();
                    }
                }
            }
        }
        return _instance;
    }

    public void setActivity(Activity activity){
        this.activity = activity;
    }

    public Activity getActivity(){
        return activity;
    }

    public void setBleClient(CRPBleClient bleClient){
        this.bleClient = bleClient;
    }

    public CRPBleClient getBleClient(){
        return bleClient;
    }

    public void setVersionCode(int versionCode){
        this.versionCode = versionCode;
    }

    public int getVersionCode(){
        return versionCode;
    }

    public void setHandler(Handler mHandler){
        this.mHandler = mHandler;
    }

    public Handler getHandler(){
        return mHandler;
    }

    public void setOpenPushed(boolean openPushed){
        this.openPushed = openPushed;
    }

    public boolean getOpenPushed(){
        return this.openPushed;
    }

    public void setMethod(MethodChannel mMethod){
        this.mMethod = mMethod;
    }

    public MethodChannel getMethod(){
        return this.mMethod;
    }
    /**
     * Posts the call onto the stored Handler's thread instead of invoking it directly. The mMethod
     * field is read when the posted task runs, not when sendMethod is called. Dart's success,
     * error and not-implemented replies are all ignored.
     */
    public void sendMethod(String method,Map<String,Object> params){
        ActivityUtil.getInstance().getHandler().post(()-> mMethod.invokeMethod(method, params, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {

            }

            @Override
            public void notImplemented() {

            }
        }));
    }

    /**
     * Works like the two-argument overload but reports back through connectInterface.
     */
    public void sendMethod(String method,Map<String,Object> params, ConnectInterface connectInterface){
        ActivityUtil.getInstance().getHandler().post(()-> mMethod.invokeMethod(method, params, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                Log.e(TAG, "连接中===555555====bbbb===" +connectInterface);
                // On success the callback receives the same params map that was sent, not Dart's
                // reply. A null callback is skipped, and the error and notImplemented replies only
                // log.
                if(connectInterface != null){
                    Log.e(TAG, "连接中===555555====cccc===" +connectInterface);
                    connectInterface.sendState(params);
                }
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                Log.e(TAG, "连接中===555555====ddd===" +connectInterface);
            }

            @Override
            public void notImplemented() {
                Log.e(TAG, "连接中===555555====eee===" +connectInterface);
            }
        }));
    }
}
