// Stand-in for cn.zenvavan.service.scan.IScanService, an AIDL interface of the terminal vendor's system service that
// can't be had. Plain: only a binder of the service's own process gives an interface.
package cn.zenvavan.service.scan;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IScanService extends IInterface {

    void scan(int scanTime, IScanCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IScanService {
        public static final String DESCRIPTOR = "cn.zenvavan.service.scan.IScanService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IScanService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IScanService ? (IScanService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
