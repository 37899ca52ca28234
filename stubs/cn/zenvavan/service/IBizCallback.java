// Stand-in for cn.zenvavan.service.IBizCallback, an AIDL interface of the terminal vendor's system service that
// can't be had. Plain: only a binder of the service's own process gives an interface.
package cn.zenvavan.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IBizCallback extends IInterface {

    void onFinished(byte[] data) throws RemoteException;

    void onError(String errMsg) throws RemoteException;

    abstract class Stub extends Binder implements IBizCallback {
        public static final String DESCRIPTOR = "cn.zenvavan.service.IBizCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IBizCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IBizCallback ? (IBizCallback) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
