// Stand-in for cn.zenvavan.service.sonar.ISonarService, an AIDL interface of the terminal vendor's system service that
// can't be had. Plain: only a binder of the service's own process gives an interface.
package cn.zenvavan.service.sonar;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISonarService extends IInterface {

    void setSonarCallback(ISonarCallback callback) throws RemoteException;

    void send(byte[] buffer) throws RemoteException;

    void init(int carrierFrequency) throws RemoteException;

    void pause() throws RemoteException;

    void resume() throws RemoteException;

    void release() throws RemoteException;

    abstract class Stub extends Binder implements ISonarService {
        public static final String DESCRIPTOR = "cn.zenvavan.service.sonar.ISonarService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISonarService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof ISonarService ? (ISonarService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
