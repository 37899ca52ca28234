/*
 * Binder interface for a HID service: a client registers or unregisters an HIDCallback, sends a
 * Bundle of parameters to execute and reads an int status. Stub decodes each transaction code into
 * a call on the implementation and writes the result. Proxy encodes the same calls for a remote
 * binder and waits for the reply. Each request begins with the interface token, and each reply
 * holds an exception status followed, for execute and getStatus, by an int.
 */
package com.alipay.iot.iohub;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface HIDInterface extends IInterface {

    void register(HIDCallback callback) throws RemoteException;

    void unregister(HIDCallback callback) throws RemoteException;

    int execute(Bundle bundle) throws RemoteException;

    int getStatus() throws RemoteException;

    abstract class Stub extends Binder implements HIDInterface {

        /**
         * Written by the Proxy and checked by enforceInterface; a mismatch rejects the call.
         */
        private static final String DESCRIPTOR = "com.alipay.iot.iohub.HIDInterface";

        /**
         * Codes follow declaration order from FIRST_CALL_TRANSACTION, and Stub and Proxy must use
         * the same numbers.
         */
        static final int TRANSACTION_register = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_unregister = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_execute = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getStatus = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an HIDInterface interface, generating a proxy if needed.
         */
        public static HIDInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A Stub in this process is returned as it is; only a remote binder gets a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof HIDInterface) {
                return (HIDInterface) iin;
            }
            return new HIDInterface.Stub.Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_register: {
                    data.enforceInterface(DESCRIPTOR);
                    // A null binder from the client yields a null callback passed to register.
                    HIDCallback callback = HIDCallback.Stub.asInterface(data.readStrongBinder());
                    register(callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregister: {
                    data.enforceInterface(DESCRIPTOR);
                    HIDCallback callback = HIDCallback.Stub.asInterface(data.readStrongBinder());
                    unregister(callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_execute: {
                    data.enforceInterface(DESCRIPTOR);
                    // A leading 0 means the client sent no Bundle, so execute gets null; 1 means
                    // the Bundle follows in the parcel.
                    Bundle param = (data.readInt() != 0) ? Bundle.CREATOR.createFromParcel(data) : null;
                    int result = execute(param);
                    reply.writeNoException();
                    // The result follows the exception status, matching the Proxy's readException
                    // and then readInt.
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    // Takes no arguments, since only the token was written.
                    int result = getStatus();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }
            // Unmatched codes go to Binder's default handler.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements HIDInterface {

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
            public void register(HIDCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_register, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregister(HIDCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_unregister, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int execute(Bundle bundle) throws RemoteException {
                int result;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The presence flag lets a null Bundle cross the call, because the Stub reads
                    // the flag before deciding whether to unmarshal a Bundle.
                    if (null != bundle) {
                        data.writeInt(1);
                        // Flags 0 write the Bundle as a normal call argument rather than as a
                        // return value.
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_execute, data, reply, 0);
                    // Rethrows here an exception the service wrote, before the result is read.
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    // Recycled in finally so the pooled parcels come back even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int getStatus() throws RemoteException {
                int result;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Sends only the token, and the service answers with its status int.
                    mRemote.transact(TRANSACTION_getStatus, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }
    }
}
