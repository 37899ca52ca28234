// Stand-in for cn.zenvavan.service.nfc.INFCCard, an AIDL interface of the terminal vendor's system service that
// can't be had. Plain: only a binder of the service's own process gives an interface.
package cn.zenvavan.service.nfc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface INFCCard extends IInterface {

    int getCardType() throws RemoteException;

    byte[] readData(int block) throws RemoteException;

    void writeData(int block, byte[] data) throws RemoteException;

    abstract class Stub extends Binder implements INFCCard {
        public static final String DESCRIPTOR = "cn.zenvavan.service.nfc.INFCCard";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static INFCCard asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof INFCCard ? (INFCCard) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
