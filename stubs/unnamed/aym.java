// Stand-in for the card reader's AIDL service interface (unnamed.aym, a vendor service on the card
// terminal, not at hand): the Binder interface CupServiceManager binds to, with the one call the code
// makes, fetchData(cardNo), which returns the card's data as JSON text. Without the terminal no service
// answers the bind, so cupService stays null.
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface aym extends IInterface {
    String fetchData(String cardNo) throws RemoteException;

    abstract class Stub extends Binder implements aym {
        private static final String DESCRIPTOR = "unnamed.aym";
        static final int TRANSACTION_fetchData = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static aym asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof aym) {
                return (aym) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_fetchData) {
                data.enforceInterface(DESCRIPTOR);
                String result = fetchData(data.readString());
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements aym {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String fetchData(String cardNo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(cardNo);
                    remote.transact(TRANSACTION_fetchData, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
