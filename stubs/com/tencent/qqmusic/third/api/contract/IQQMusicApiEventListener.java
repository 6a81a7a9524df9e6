// Stand-in for com.tencent.qqmusic.third.api.contract.IQQMusicApiEventListener (QQ Music open
// API AIDL, not served by any Maven registry): receives the player events registered for.
package com.tencent.qqmusic.third.api.contract;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IQQMusicApiEventListener extends IInterface {

    void onEvent(String event, Bundle extra) throws RemoteException;

    abstract class Stub extends Binder implements IQQMusicApiEventListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
