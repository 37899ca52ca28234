// Stand-in for cn.zenvavan.service.magnetic.IMagneticService, an AIDL interface of the terminal vendor's system service that
// can't be had. Plain: only a binder of the service's own process gives an interface.
package cn.zenvavan.service.magnetic;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMagneticService extends IInterface {

    void connect(String pkgName) throws RemoteException;

    void disconnect(String pkgName) throws RemoteException;

    byte[] readCard() throws RemoteException;

    abstract class Stub extends Binder implements IMagneticService {
        public static final String DESCRIPTOR = "cn.zenvavan.service.magnetic.IMagneticService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMagneticService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IMagneticService ? (IMagneticService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
