/*
 * Stand-in for the platform's hidden telephony binder interface as it was before Android 9 (API 28),
 * which NotificationUtils reaches by reflection on those versions only. The android-all jar of the
 * build is API 35, whose ITelephony no longer has these calls; on a device (and under Robolectric)
 * the platform's own class is the one loaded.
 */
package com.android.internal.telephony;

import android.os.RemoteException;

public interface ITelephony {

    boolean endCall() throws RemoteException;

    void answerRingingCall() throws RemoteException;
}
