// Stand-in for cn.zenvavan.service.sonar.ISonarCallback, an AIDL interface of the terminal vendor's system service that
// can't be had. Plain: only a binder of the service's own process gives an interface.
package cn.zenvavan.service.sonar;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISonarCallback extends IInterface {

    void onReceive(byte[] buffer) throws RemoteException;

    abstract class Stub extends Binder implements ISonarCallback {
        public static final String DESCRIPTOR = "cn.zenvavan.service.sonar.ISonarCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISonarCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof ISonarCallback ? (ISonarCallback) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
