// Stand-in for com.tencent.qqmusic.third.api.contract.IQQMusicApiCallback (QQ Music open API
// AIDL, not served by any Maven registry): receives the answer to an asynchronous call.
package com.tencent.qqmusic.third.api.contract;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IQQMusicApiCallback extends IInterface {

    void onReturn(Bundle result) throws RemoteException;

    abstract class Stub extends Binder implements IQQMusicApiCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
