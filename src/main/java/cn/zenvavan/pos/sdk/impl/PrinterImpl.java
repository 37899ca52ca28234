/*
 * Printer operations that forward to a print-service proxy held by the base class, which is given
 * the service name through getServiceName. Each operation checks the parent and the proxy, calls
 * checkSelf, then makes the remote call. Failures are reported through sendEventMsg with code 0
 * instead of being thrown to the caller.
 */
package cn.zenvavan.pos.sdk.impl;

import android.os.DeadObjectException;
import android.os.RemoteException;

import cn.zenvavan.pos.sdk.IPrint;
import cn.zenvavan.pos.sdk.Printer;
import cn.zenvavan.pos.sdk.execption.DeviceStatusException;

class PrinterImpl extends PrinterBaseImpl implements Printer{

    static final String SERVICE_NAME = "service_print";
    /**
     * Supplies the registry name of the print service to the base class.
     */
    @Override
    String getServiceName() {return SERVICE_NAME;}

    protected PrinterImpl(WeiposImpl weiposImpl) throws DeviceStatusException {
        super(weiposImpl);
    }

    @Override
    public void goBlackLabel() {

        if(parent.checkWeiposService() && (mIPrintService != null)){
            try {
                // 检查服务都活着
                checkSelf();
                if (mIPrintService != null) {
                    mIPrintService.goBlackLabel();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                sendEventMsg(0,"调用函数goBlackLabel异常！ "+e.getMessage());
            }
        }
    }

    @Override
    public void printText(String text, FontFamily fontFamily, FontSize fontSize, FontStyle fontStyle, IPrint.Gravity gravity) {
        // Null text is reported as an event with code 0, and nothing is sent to the service.
        if(text == null) {
            sendEventMsg(0,"打印内容为空！ ");
            return;
        }

        if(parent.checkWeiposService() && (mIPrintService != null)){
            try {
                // 检查服务都活着
                checkSelf();
                // The enums are sent as ordinals. Reordering the constants of FontFamily,
                // FontSize, FontStyle or Gravity changes the integers the service receives.
                mIPrintService.printText(text,fontFamily.ordinal(),fontSize.ordinal(),fontStyle.ordinal(),gravity.ordinal());
            } catch(DeadObjectException de) {
                de.printStackTrace();
                sendEventMsg(0,"服务异常，请稍后调用！ "+de.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                sendEventMsg(0,"调用函数printText异常！ "+e.getMessage());
            }
        }
    }

    @Override
    public void writeData(byte[] data, int timeout){
        // Unlike the other methods, this result does not gate the call; only the proxy null check
        // below does.
        parent.checkWeiposService();
        // 检查服务都活着
        checkSelf();
        if(mIPrintService != null){
            try {
                mIPrintService.writeData(data, timeout);
            }   catch(DeadObjectException de) {
                de.printStackTrace();
                sendEventMsg(0,"服务异常，请稍后调用！ "+de.getMessage());
            } catch (RemoteException e) {
                e.printStackTrace();
                sendEventMsg(0,"调用函数writeData异常！ "+e.getMessage());
            }
        }
    }

    @Override
    public int readData(byte[] buf, int timeout){
        if(parent.checkWeiposService() && (mIPrintService != null)){
            try {
                // 检查服务都活着
                checkSelf();
                if (mIPrintService != null) {
                    return mIPrintService.readData(buf, timeout);
                }
            }  catch(DeadObjectException de) {
                de.printStackTrace();
                sendEventMsg(0, "服务异常，请稍后调用！ " + de.getMessage());
            } catch (RemoteException e) {
                e.printStackTrace();
                sendEventMsg(0, "调用函数readData异常！ " + e.getMessage());
            }

        }
        // 0 is also returned when no proxy is available or the remote call throws.
        return 0;
    }

}
