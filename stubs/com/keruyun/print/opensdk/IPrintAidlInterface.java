// Stand-in for the cashier-terminal print SDK (com.keruyun.print.opensdk), which no public
// registry serves. Plain: only the members the app calls.
// A binder that is not the SDK's own object gets an answer of no devices, and a ticket sent to it
// fails through its callback.
package com.keruyun.print.opensdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

public interface IPrintAidlInterface extends IInterface {
    List<PrinterDeviceInfo> listAllSupportPrintDevices() throws RemoteException;

    void printTicket(OpenTicketBean ticket, IPrintCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IPrintAidlInterface {
        private static final String DESCRIPTOR = IPrintAidlInterface.class.getName();

        public static IPrintAidlInterface asInterface(final IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IPrintAidlInterface) {
                return (IPrintAidlInterface) iin;
            }
            return new IPrintAidlInterface() {
                @Override
                public List<PrinterDeviceInfo> listAllSupportPrintDevices() {
                    return new ArrayList<>();
                }

                @Override
                public void printTicket(OpenTicketBean ticket, IPrintCallback callback) throws RemoteException {
                    if (callback != null) {
                        callback.onError(-1, "no print service");
                    }
                }

                @Override
                public IBinder asBinder() {
                    return obj;
                }
            };
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
