// Stand-in for cn.zenvavan.service.bizProvider.IEventCallback, an AIDL interface of the terminal vendor's system service that
// can't be had. Plain: only a binder of the service's own process gives an interface.
package cn.zenvavan.service.bizProvider;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import java.util.List;

public interface IEventCallback extends IInterface {

    void onGetProviders(List providers, int eventCode) throws RemoteException;

    void onError(String errMsg) throws RemoteException;

    abstract class Stub extends Binder implements IEventCallback {
        public static final String DESCRIPTOR = "cn.zenvavan.service.bizProvider.IEventCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IEventCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IEventCallback ? (IEventCallback) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
