package unnamed;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the terminal's print service (bound by PrintBinder). Transaction codes
 * follow the order of the methods below.
 */
public interface AidlPrintService extends IInterface {
    void init() throws RemoteException;

    void setBufferMode(boolean enable) throws RemoteException;

    void commitBuffer(boolean cut, Callback callback) throws RemoteException;

    void printText(String text, Callback callback) throws RemoteException;

    void printImage(Bitmap bitmap, Callback callback) throws RemoteException;

    void setAlignment(int alignment, Callback callback) throws RemoteException;

    void setFontSize(float size, Callback callback) throws RemoteException;

    void feedLines(int lines, Callback callback) throws RemoteException;

    void cutPaper(Callback callback) throws RemoteException;

    abstract class Stub extends Binder implements AidlPrintService {
        private static final String DESCRIPTOR = "com.vellerel.print.service.Printer";

        public static AidlPrintService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof AidlPrintService) {
                return (AidlPrintService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements AidlPrintService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private Parcel begin() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            private void call(int index, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + index, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private static IBinder binder(Callback callback) {
                return callback != null ? callback.asBinder() : null;
            }

            @Override
            public void init() throws RemoteException {
                call(0, begin());
            }

            @Override
            public void setBufferMode(boolean enable) throws RemoteException {
                Parcel data = begin();
                data.writeInt(enable ? 1 : 0);
                call(1, data);
            }

            @Override
            public void commitBuffer(boolean cut, Callback callback) throws RemoteException {
                Parcel data = begin();
                data.writeInt(cut ? 1 : 0);
                data.writeStrongBinder(binder(callback));
                call(2, data);
            }

            @Override
            public void printText(String text, Callback callback) throws RemoteException {
                Parcel data = begin();
                data.writeString(text);
                data.writeStrongBinder(binder(callback));
                call(3, data);
            }

            @Override
            public void printImage(Bitmap bitmap, Callback callback) throws RemoteException {
                Parcel data = begin();
                if (bitmap != null) {
                    data.writeInt(1);
                    bitmap.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                data.writeStrongBinder(binder(callback));
                call(4, data);
            }

            @Override
            public void setAlignment(int alignment, Callback callback) throws RemoteException {
                Parcel data = begin();
                data.writeInt(alignment);
                data.writeStrongBinder(binder(callback));
                call(5, data);
            }

            @Override
            public void setFontSize(float size, Callback callback) throws RemoteException {
                Parcel data = begin();
                data.writeFloat(size);
                data.writeStrongBinder(binder(callback));
                call(6, data);
            }

            @Override
            public void feedLines(int lines, Callback callback) throws RemoteException {
                Parcel data = begin();
                data.writeInt(lines);
                data.writeStrongBinder(binder(callback));
                call(7, data);
            }

            @Override
            public void cutPaper(Callback callback) throws RemoteException {
                Parcel data = begin();
                data.writeStrongBinder(binder(callback));
                call(8, data);
            }
        }
    }
}
