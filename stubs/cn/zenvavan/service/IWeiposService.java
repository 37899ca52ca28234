// Stand-in for the terminal's system service interface (cn.zenvavan.service.IWeiposService), an
// AIDL interface of the terminal vendor that can't be had. Plain: only a binder of the service's
// own process gives an interface; any other binder gives none.
package cn.zenvavan.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IWeiposService extends IInterface {

    IBinder getService(String name) throws RemoteException;

    String getDeviceInfo() throws RemoteException;

    abstract class Stub extends Binder implements IWeiposService {
        public static final String DESCRIPTOR = "cn.zenvavan.service.IWeiposService";

        public static IWeiposService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IWeiposService ? (IWeiposService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
