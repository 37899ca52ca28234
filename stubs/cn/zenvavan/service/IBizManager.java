// Stand-in for cn.zenvavan.service.IBizManager, an AIDL interface of the terminal vendor's system service that
// can't be had. Plain: only a binder of the service's own process gives an interface.
package cn.zenvavan.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IBizManager extends IInterface {

    void registePushCallback(String pkgName, IBizPushCallback callback) throws RemoteException;

    void unRegistePushCallback(String pkgName) throws RemoteException;

    void requestBiz(String pkgName, byte[] data, IBizCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IBizManager {
        public static final String DESCRIPTOR = "cn.zenvavan.service.IBizManager";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IBizManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IBizManager ? (IBizManager) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
