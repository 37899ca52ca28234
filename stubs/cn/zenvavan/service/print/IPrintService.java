// Stand-in for the terminal's print service interface, an AIDL interface of the terminal vendor
// that can't be had. Plain: only a binder of the service's own process gives an interface.
package cn.zenvavan.service.print;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPrintService extends IInterface {

    void goBlackLabel() throws RemoteException;

    void printText(String text, int fontFamily, int fontSize, int fontStyle, int gravity) throws RemoteException;

    void writeData(byte[] data, int timeout) throws RemoteException;

    int readData(byte[] buf, int timeout) throws RemoteException;

    void submitPrint() throws RemoteException;

    void setLineSpacing(double lineSpacing) throws RemoteException;

    int[] getTextFontSize(String content, int fontFamily, int fontSize, int fontStyle) throws RemoteException;

    void printQrCode(String content, int size, int gravity) throws RemoteException;

    void cutting() throws RemoteException;

    abstract class Stub extends Binder implements IPrintService {
        public static final String DESCRIPTOR = "cn.zenvavan.service.print.IPrintService";

        public static IPrintService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IPrintService ? (IPrintService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
