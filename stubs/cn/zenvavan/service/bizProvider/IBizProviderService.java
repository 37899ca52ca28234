// Stand-in for cn.zenvavan.service.bizProvider.IBizProviderService, an AIDL interface of the terminal vendor's system service that
// can't be had. Plain: only a binder of the service's own process gives an interface.
package cn.zenvavan.service.bizProvider;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import java.util.Map;

public interface IBizProviderService extends IInterface {

    void setEventCallback(String pkgName, IEventCallback callback) throws RemoteException;

    void invokeService(int type, String action, Map<String, String> data, String appid, String token) throws RemoteException;

    void getAllServiceProvider(String pkgName, int type) throws RemoteException;

    void disconnect(String pkgName) throws RemoteException;

    abstract class Stub extends Binder implements IBizProviderService {
        public static final String DESCRIPTOR = "cn.zenvavan.service.bizProvider.IBizProviderService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IBizProviderService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IBizProviderService ? (IBizProviderService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
