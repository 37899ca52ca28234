// Stand-in for cn.zenvavan.service.photo.IPhotograph, an AIDL interface of the terminal vendor's system service that
// can't be had. Plain: only a binder of the service's own process gives an interface.
package cn.zenvavan.service.photo;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPhotograph extends IInterface {

    void setCallback(IPhotographCallback callback) throws RemoteException;

    void takePicture(boolean clearCache) throws RemoteException;

    void pickImage(boolean clearCache) throws RemoteException;

    abstract class Stub extends Binder implements IPhotograph {
        public static final String DESCRIPTOR = "cn.zenvavan.service.photo.IPhotograph";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPhotograph asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IPhotograph ? (IPhotograph) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
