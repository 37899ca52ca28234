// Stand-in for cn.zenvavan.service.photo.IPhotographCallback, an AIDL interface of the terminal vendor's system service that
// can't be had. Plain: only a binder of the service's own process gives an interface.
package cn.zenvavan.service.photo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPhotographCallback extends IInterface {

    void onResult(int returnCode, String filePath) throws RemoteException;

    abstract class Stub extends Binder implements IPhotographCallback {
        public static final String DESCRIPTOR = "cn.zenvavan.service.photo.IPhotographCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPhotographCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IPhotographCallback ? (IPhotographCallback) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
