// Stand-in for cn.zenvavan.service.scan.IScanCallback, an AIDL interface of the terminal vendor's system service that
// can't be had. Plain: only a binder of the service's own process gives an interface.
package cn.zenvavan.service.scan;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IScanCallback extends IInterface {

    void onResult(int code, String barcode) throws RemoteException;

    abstract class Stub extends Binder implements IScanCallback {
        public static final String DESCRIPTOR = "cn.zenvavan.service.scan.IScanCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IScanCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IScanCallback ? (IScanCallback) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
