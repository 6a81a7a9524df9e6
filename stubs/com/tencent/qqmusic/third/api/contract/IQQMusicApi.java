// Stand-in for com.tencent.qqmusic.third.api.contract.IQQMusicApi (QQ Music open API AIDL, not
// served by any Maven registry). The API of an outside app: this plain stand-in cannot speak to
// that app, so the interface got from its binder answers every call with code NOT_CONNECTED.
package com.tencent.qqmusic.third.api.contract;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface IQQMusicApi extends IInterface {

    /** Result code of every answer given without the outside app. */
    int NOT_CONNECTED = -1;

    Bundle execute(String action, Bundle params) throws RemoteException;

    void executeAsync(String action, Bundle params, IQQMusicApiCallback callback) throws RemoteException;

    Bundle registerEventListener(List<String> events, IQQMusicApiEventListener listener) throws RemoteException;

    Bundle unregisterEventListener(List<String> events, IQQMusicApiEventListener listener) throws RemoteException;

    abstract class Stub extends Binder implements IQQMusicApi {
        private static final String DESCRIPTOR = "com.tencent.qqmusic.third.api.contract.IQQMusicApi";

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static IQQMusicApi asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IQQMusicApi) {
                return (IQQMusicApi) local;
            }
            return new NotConnected(obj);
        }
    }

    /** Answers for a binder of the outside app: every call reports NOT_CONNECTED. */
    final class NotConnected implements IQQMusicApi {
        private final IBinder mRemote;

        NotConnected(IBinder remote) {
            mRemote = remote;
        }

        private static Bundle notConnected() {
            Bundle result = new Bundle();
            result.putInt("code", NOT_CONNECTED);
            return result;
        }

        @Override
        public Bundle execute(String action, Bundle params) {
            return notConnected();
        }

        @Override
        public void executeAsync(String action, Bundle params, IQQMusicApiCallback callback) throws RemoteException {
            if (callback != null) {
                callback.onReturn(notConnected());
            }
        }

        @Override
        public Bundle registerEventListener(List<String> events, IQQMusicApiEventListener listener) {
            return notConnected();
        }

        @Override
        public Bundle unregisterEventListener(List<String> events, IQQMusicApiEventListener listener) {
            return notConnected();
        }

        @Override
        public IBinder asBinder() {
            return mRemote;
        }
    }
}
