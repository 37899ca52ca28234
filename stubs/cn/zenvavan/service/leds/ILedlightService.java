// Stand-in for cn.zenvavan.service.leds.ILedlightService, an AIDL interface of the terminal vendor's system service that
// can't be had. Plain: only a binder of the service's own process gives an interface.
package cn.zenvavan.service.leds;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ILedlightService extends IInterface {

    void setLedlightState(int onOff, boolean state) throws RemoteException;

    abstract class Stub extends Binder implements ILedlightService {
        public static final String DESCRIPTOR = "cn.zenvavan.service.leds.ILedlightService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILedlightService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof ILedlightService ? (ILedlightService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
