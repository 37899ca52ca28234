package unnamed;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.mw.printer.impl.WoyouPrinter;

/**
 * Binder interface of the built-in printer service that WoyouPrinter binds; its descriptor is the
 * service's interface name. Transaction codes follow the order of the methods below.
 */
public interface WoyouService extends IInterface {
    void printText(String text, Callback callback) throws RemoteException;

    void printTextWithFont(String text, String typeface, float fontSize, Callback callback) throws RemoteException;

    void printImage(Bitmap bitmap, Callback callback) throws RemoteException;

    void setAlignment(int alignment, Callback callback) throws RemoteException;

    void feedLines(int lines, Callback callback) throws RemoteException;

    abstract class Stub extends Binder implements WoyouService {
        private static final String DESCRIPTOR = WoyouPrinter.JIUI_AIDL_SERVICE;

        public static WoyouService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof WoyouService) {
                return (WoyouService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements WoyouService {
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

            private void call(int index, Parcel data, Callback callback) throws RemoteException {
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION + index, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void printText(String text, Callback callback) throws RemoteException {
                Parcel data = begin();
                data.writeString(text);
                call(0, data, callback);
            }

            @Override
            public void printTextWithFont(String text, String typeface, float fontSize, Callback callback) throws RemoteException {
                Parcel data = begin();
                data.writeString(text);
                data.writeString(typeface);
                data.writeFloat(fontSize);
                call(1, data, callback);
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
                call(2, data, callback);
            }

            @Override
            public void setAlignment(int alignment, Callback callback) throws RemoteException {
                Parcel data = begin();
                data.writeInt(alignment);
                call(3, data, callback);
            }

            @Override
            public void feedLines(int lines, Callback callback) throws RemoteException {
                Parcel data = begin();
                data.writeInt(lines);
                call(4, data, callback);
            }
        }
    }
}
