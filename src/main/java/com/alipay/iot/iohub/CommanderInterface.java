/*
 * Binder interface for a command service: a client registers or unregisters a CommanderCallback
 * and sends integer commands with a string payload, getting an int result back. Stub unpacks
 * incoming transactions and calls the implementation. Proxy packs the same fields in the same
 * order for a remote binder. The order of writes in each Proxy method must match the order of
 * reads in onTransact, or fields are misread.
 */
package com.alipay.iot.iohub;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CommanderInterface extends IInterface {

    void register(CommanderCallback callback) throws RemoteException;

    void unregister(CommanderCallback callback) throws RemoteException;

    int execCommand(int cmd, String data) throws RemoteException;

    abstract class Stub extends Binder implements CommanderInterface {

        /**
         * Token written first in every call and checked by enforceInterface on the serving side.
         */
        private static final String DESCRIPTOR = "com.alipay.iot.iohub.CommanderInterface";

        /**
         * The three codes are offsets from FIRST_CALL_TRANSACTION in declaration order;
         * renumbering only one side sends calls to the wrong method.
         */
        static final int TRANSACTION_register = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_unregister = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_execCommand = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into a CommanderInterface interface, generating a proxy if needed.
         */
        public static CommanderInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface finds a Stub living in this process, which is returned without a
            // proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof CommanderInterface) {
                return (CommanderInterface) iin;
            }
            return new CommanderInterface.Stub.Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_register: {
                    data.enforceInterface(DESCRIPTOR);
                    // The callback arrives as a binder and is turned back into a
                    // CommanderCallback; a null binder sent by the Proxy gives a null callback
                    // here.
                    CommanderCallback callback = CommanderCallback.Stub.asInterface(data.readStrongBinder());
                    register(callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregister: {
                    data.enforceInterface(DESCRIPTOR);
                    CommanderCallback callback = CommanderCallback.Stub.asInterface(data.readStrongBinder());
                    unregister(callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_execCommand: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the int and then the string, the same order in which the Proxy's
                    // execCommand writes them.
                    int cmd = data.readInt();
                    String cmdData = data.readString();
                    int result = execCommand(cmd, cmdData);
                    // The exception status must come before the result, because the Proxy calls
                    // readException before readInt.
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }
            // Unknown codes go to Binder's default handler, which deals with the framework's
            // built-in transactions.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements CommanderInterface {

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
            public void register(CommanderCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only the callback's binder crosses the process boundary; a null callback is
                    // sent as a null binder.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(CommanderInterface.Stub.TRANSACTION_register, data, reply, 0);
                    // Raises here any exception the service reported.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregister(CommanderCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(CommanderInterface.Stub.TRANSACTION_unregister, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int execCommand(int cmd, String data) throws RemoteException {
                int result;
                Parcel dataParcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    dataParcel.writeInterfaceToken(DESCRIPTOR);
                    dataParcel.writeInt(cmd);
                    dataParcel.writeString(data);
                    // Flags 0 make this a blocking call that waits for the reply.
                    mRemote.transact(CommanderInterface.Stub.TRANSACTION_execCommand, dataParcel, reply, 0);
                    reply.readException();
                    // Read after readException, so a reported failure throws before any result is
                    // read.
                    result = reply.readInt();
                } finally {
                    // result is returned only when the try block finished; on an exception the
                    // return is skipped while the finally still recycles both parcels.
                    reply.recycle();
                    dataParcel.recycle();
                }
                return result;
            }
        }
    }
}
