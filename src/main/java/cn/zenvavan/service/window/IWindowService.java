/*
 * Defines a one-method binder interface that shows or hides a suspended view, with a Stub for the
 * serving side and a Proxy for callers. The Proxy writes the interface token and the flag as an
 * int. The Stub checks the token, reads the int back and calls the implementation, and the reply
 * carries only the exception status.
 */
package cn.zenvavan.service.window;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IWindowService extends IInterface {

    void setSuspendViewVisibility(boolean visibility) throws RemoteException;

    abstract class Stub extends Binder implements IWindowService {

        /**
         * Must match on both sides; enforceInterface rejects a call whose token differs.
         */
        private static final String DESCRIPTOR = "cn.zenvavan.service.window.IWindowService";

        /**
         * Proxy and Stub must agree on this code, because it selects the method in onTransact.
         */
        static final int TRANSACTION_setSuspendViewVisibility = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IWindowService interface, generating a proxy if needed.
         */
        public static IWindowService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A Stub in the same process is returned directly, so calls skip marshalling; a remote
            // binder is wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IWindowService) {
                return (IWindowService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_setSuspendViewVisibility:
                    data.enforceInterface(DESCRIPTOR);
                    // Any non-zero int reads as true, matching the Proxy's 1 for true and 0 for
                    // false.
                    setSuspendViewVisibility(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                // Answers interface queries with the descriptor; any other code falls through to
                // Binder's default handling.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IWindowService {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void setSuspendViewVisibility(boolean visibility) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(visibility ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setSuspendViewVisibility, _data, _reply, 0);
                    // Rethrows on this side an exception that the service wrote into the reply.
                    _reply.readException();
                } finally {
                    // Both parcels are recycled in the finally block so they return to the pool
                    // even when transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

}
