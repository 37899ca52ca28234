package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Hand-written Binder interface for a one-way print result callback. The descriptor and
 * transaction code must match the remote side exactly, or calls are rejected.
 */
public interface Callback extends IInterface {
    public abstract void onPrintResult(boolean result, int errno, String error) throws RemoteException;

    abstract class CallbackStub extends Binder implements Callback {
        private static final String DESCRIPTOR = "com.vellerel.print.service.ICallback";
        /**
         * Must equal the code the proxy sends; it is the first user transaction code.
         */
        static final int TRANSACTION_onPrintResult = 1;

        /**
         * Construct the stub and attach it to the interface.
         */
        public CallbackStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an Callback interface,
         * generating a proxy if needed.
         */
        public static Callback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Inside the same process, the local object is returned directly, so no Parcel round
            // trip happens.
            if (((iin != null) && (iin instanceof Callback))) {
                return ((Callback) iin);
            }
            return new CallbackProxy(obj);
        }

        /**
         * Override the onTransact to read the format
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onPrintResult: {
                    // Throws SecurityException if the caller wrote a different interface token.
                    data.enforceInterface(DESCRIPTOR);
                    //result, errno, error will hold the input which will be passed to onPrintResult
                    boolean result;
                    // The fields are read in the same order the proxy writes them: boolean as int,
                    // errno, then the string. Any change must be made on both sides.
                    result = (0 != data.readInt());
                    int errno;
                    errno = data.readInt();
                    String error;
                    error = data.readString();
                    this.onPrintResult(result, errno, error);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Inner class Proxy to give ability to the Printer to invoke method
         */
        private static class CallbackProxy implements Callback {
            /**
             * Ibinder holds the reference of Ibinder object
             */
            private IBinder binder;

            CallbackProxy(IBinder remote) {
                this.binder = remote;
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * This is the method which invoke by printer and execute the inner method
             */
            @Override
            public void onPrintResult(boolean result, int errno, String error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    //write integer value on result
                    _data.writeInt(((result) ? (1) : (0)));
                    //write integer value on errno
                    _data.writeInt(errno);
                    //write String value on error
                    _data.writeString(error);
                    //transact on binder object
                    binder.transact(TRANSACTION_onPrintResult, _data, null, FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
