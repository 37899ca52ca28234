// Stand-in for the cashier-terminal print SDK (com.keruyun.print.opensdk), which no public
// registry serves. Plain: only the members the app calls.
package com.keruyun.print.opensdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPrintCallback extends IInterface {
    void onSuccess() throws RemoteException;

    void onError(int code, String msg) throws RemoteException;

    abstract class Stub extends Binder implements IPrintCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
