// Stand-in for the Alipay IoT hub's CommanderCallback AIDL interface (com.alipay.iot.iohub, part of a
// vendor SDK that no registry serves): the callback a commander service reports command results through.
package com.alipay.iot.iohub;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CommanderCallback extends IInterface {
    void report(int errorNo, int type, int status, String errorInfo) throws RemoteException;

    abstract class Stub extends Binder implements CommanderCallback {
        private static final String DESCRIPTOR = "com.alipay.iot.iohub.CommanderCallback";
        static final int TRANSACTION_report = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static CommanderCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof CommanderCallback) {
                return (CommanderCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_report) {
                data.enforceInterface(DESCRIPTOR);
                report(data.readInt(), data.readInt(), data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements CommanderCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void report(int errorNo, int type, int status, String errorInfo) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(errorNo);
                    data.writeInt(type);
                    data.writeInt(status);
                    data.writeString(errorInfo);
                    remote.transact(TRANSACTION_report, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
