// Stand-in for cn.zenvavan.service.nfc.ISniffingCallback, an AIDL interface of the terminal vendor's system service that
// can't be had. Plain: only a binder of the service's own process gives an interface.
package cn.zenvavan.service.nfc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISniffingCallback extends IInterface {

    void onCardConnected(INFCCard card) throws RemoteException;

    abstract class Stub extends Binder implements ISniffingCallback {
        public static final String DESCRIPTOR = "cn.zenvavan.service.nfc.ISniffingCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISniffingCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof ISniffingCallback ? (ISniffingCallback) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
