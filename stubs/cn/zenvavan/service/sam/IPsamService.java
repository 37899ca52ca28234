// Stand-in for cn.zenvavan.service.sam.IPsamService, an AIDL interface of the terminal vendor's system service that
// can't be had. Plain: only a binder of the service's own process gives an interface.
package cn.zenvavan.service.sam;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPsamService extends IInterface {

    void connect(String pkgName) throws RemoteException;

    void disconnect(String pkgName) throws RemoteException;

    byte[] getRamdom() throws RemoteException;

    abstract class Stub extends Binder implements IPsamService {
        public static final String DESCRIPTOR = "cn.zenvavan.service.sam.IPsamService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPsamService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IPsamService ? (IPsamService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
