// Stand-in for cn.zenvavan.service.IBizPushCallback, an AIDL interface of the terminal vendor's system service that
// can't be had. Plain: only a binder of the service's own process gives an interface.
package cn.zenvavan.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IBizPushCallback extends IInterface {

    void onReceiveData(byte[] data) throws RemoteException;

    abstract class Stub extends Binder implements IBizPushCallback {
        public static final String DESCRIPTOR = "cn.zenvavan.service.IBizPushCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IBizPushCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IBizPushCallback ? (IBizPushCallback) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
