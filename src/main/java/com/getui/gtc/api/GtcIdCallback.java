package com.getui.gtc.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Told the client id once it is known; may live in another process. */
public interface GtcIdCallback extends IInterface {
    void onSuccess(String id) throws RemoteException;

    void onFailure(String message) throws RemoteException;

    abstract class Stub extends Binder implements GtcIdCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
