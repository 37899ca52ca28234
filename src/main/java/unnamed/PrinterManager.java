/*
 * Holds the app's single current printer and connects it by type code. connectPrinter closes any
 * previous printer and picks an implementation, using a stored subtype for wireless printers. It
 * then applies the stored brand and paper size, installs statusHandler and starts an asynchronous
 * connect. statusHandler turns the status codes a printer posts into localized text, prefixes it
 * with printerName and forwards it to the handler given to setCallbackHandler. PrinterTask and
 * PrinterThread reach the same printer through getPrinter.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jiongbull.jlog.LoggerGlobal;
import com.mw.printer.PrinterTypeNames;
import com.mw.printer.R;
import com.mw.printer.impl.AidlServicePrinter;
import com.mw.printer.impl.BasePrinter;
import com.mw.printer.impl.FeedPrinter;
import com.mw.printer.impl.ComPrinter;
import com.mw.printer.impl.UsbPrinter;
import com.mw.printer.impl.EscPrinter;
import com.mw.printer.impl.QrBitmapPrinter;
import com.mw.printer.impl.SiupoPrinter;
import com.mw.printer.impl.WeiposPrinter;
import com.mw.printer.impl.WoyouPrinter;
import com.mw.printer.impl.SerialPrinter;
import com.mw.printer.impl.SocketPrinter;
import com.mw.printer.impl.PartialCutPrinter;
import com.mw.printer.impl.SerialPrinterA83;
import com.mw.printer.impl.KeruyunPrinter;
import com.mw.printer.impl.NoCutSerialPrinter;
import com.mw.printer.impl.PosinPrinter;
import com.mw.tools.PrefUtils;
import com.mw.tools.ResourceUtils;

/**
 * 对打印机进行简单的管理，同时在这里管理打印机的连接状态。
 * @see #currentPrinter
 */
public class PrinterManager {

  public static final String TAG = "PrinterMan";
/*************************************消息***************************************/
  /** 通知打印机信息：obj=信息，arg1：信息ID */
  public static final int MSG_NOTI_PRINTER_MSG = 6006;

  /**
   * The no-argument Handler binds to the Looper of the thread that first initializes this class,
   * so that thread must have a Looper or initialization throws.
   */
  private static Handler statusHandler = new Handler() {
     @Override
     public void handleMessage(Message msg) {
        int status = msg.what;
        String state = null;


        // Codes not listed leave state null, and their messages are dropped.
        switch (status) {
           case BasePrinter.Handler_Connect_Scanning:
              state =  ResourceUtils.getAppString(R.string.printer_scaning);
              break;
           case BasePrinter.Handler_Connect_Openning:
              state =  ResourceUtils.getAppString(R.string.device_enable_ing);
              break;
           case BasePrinter.Handler_Connect_Connecting:
              state = ResourceUtils.getAppString(R.string.printer_connecting);
              break;
           case BasePrinter.Handler_Connect_Success:
              state =  ResourceUtils.getAppString(R.string.printer_connect_success);
              break;
           case BasePrinter.Handler_Connect_Failed:
              state =  ResourceUtils.getAppString(R.string.printer_connect_shibai);
              break;
           case BasePrinter.Handler_Connect_Closed:
              state = ResourceUtils.getAppString(R.string.printer_connect_closed);
              break;

           case BasePrinter.Handler_Connect_NotFound:
              state =  ResourceUtils.getAppString(R.string.printer_not_found);
              break;
           case BasePrinter.Handler_Write_Failed:
              state =  ResourceUtils.getAppString(R.string.printer_print_fail);
              break;
           case BasePrinter.Handler_Reboot:
              state =  ResourceUtils.getAppString(R.string.bluetooth_exception);
              break;
        }

        // The message is forwarded with what set to MSG_NOTI_PRINTER_MSG, arg1 set to the original
        // status code and obj set to the name plus text. With no callback set, nothing is sent.
        if (state != null && callbackHandler != null) {
           callbackHandler.obtainMessage(MSG_NOTI_PRINTER_MSG, status, 0, printerName
                   + state).sendToTarget();
        }
     }
  };

  /** 保存当前的打印机 */
  private static BasePrinter currentPrinter;
  public static BasePrinter printer;
  /** 打印机名称，作为状态信息的前缀 */
  private static String printerName = "";
  /** 业务逻辑回调 */
  private static Handler callbackHandler;
  /** 业务逻辑回调Handler */
  public static void setCallbackHandler(Handler callbackHandler) {
    PrinterManager.callbackHandler = callbackHandler;
  }

  /** 获取当前的打印机 */
  public static BasePrinter getPrinter() {
    return currentPrinter;
  }

  public static void closePrinter(){
    // Closing clears the reference, so getPrinter returns null until the next connectPrinter.
    if(currentPrinter != null){
        currentPrinter.close();
        currentPrinter = null;
    }
  }


  public static int isPrinterConnected(){
      // Returns 1 only when a printer exists and its getStatus reports true, otherwise 0.
      if(currentPrinter != null && currentPrinter.getStatus()){
          return 1;
      }else {
          return 0;
      }
  }



  /**
   * 连接打印机，会关闭之前的打印机连接；若当前打印机正在连接则直接返回它。
   * 此方法会设置当前打印机并开始异步连接，可在后面通过getPrinter()得到。
   * @param context
   * @param deviceName 设备名称，传给打印机实现
   * @param printerType 打印机类型
   */
  public static BasePrinter connectPrinter(Context context, String deviceName,
                                           final int printerType) {
    if (currentPrinter != null) {
      // A printer still connecting is returned as it is, even if deviceName or printerType differ,
      // and the recorded type is left unchanged.
      if (currentPrinter.isConnecting()) {
        return currentPrinter;
      }
      currentPrinter.close();
      currentPrinter = null;
    }
    // The type is recorded before the switch, so an unknown type still changes getPrinterTypeName
    // even though null is returned.
    PrinterManager.printerType = printerType;
    switch (printerType) {
      case 0:
        printerName = ResourceUtils.getAppString(R.string.network);
        currentPrinter = new SocketPrinter(context, deviceName);
        break;

      case 4:
        printerName = ResourceUtils.getAppString(R.string.usb);
        currentPrinter = new UsbPrinter(context);
        break;
      case 17 :
        printerName = "";
        currentPrinter = new KeruyunPrinter(context, deviceName);
        break;
      case 2:
        printerName = ResourceUtils.getString(context, R.string.serialport);
        currentPrinter = new NoCutSerialPrinter(context);
        break;


      case 1:
        printerName = ResourceUtils.getAppString(R.string.wireless);

        // Wireless printers take their class from the stored subtype, default 0, in
        // createWirelessPrinter, which may also replace printerName.
        int bluetoothType = PrefUtils.getInt2(BT_PRINTER_TYPE,0);
        createWirelessPrinter(context, bluetoothType, deviceName);
        break;

      case 3:
        printerName = "POSIN";
        currentPrinter = new PosinPrinter(context);
        break;

      case 5:
        printerName = "POSIN";
        currentPrinter = new PosinPrinter(context);
        break;

      case 10:
        printerName = "";
        currentPrinter = new WoyouPrinter(context);
        break;

      case 11:
        printerName = "";
        currentPrinter = new UsbPrinter(context);
        break;

      case 12:
        printerName = "";
        currentPrinter = new AidlServicePrinter(context);
        break;

      case 16:
        printerName = "";
        currentPrinter = new UsbPrinter(context);
        break;

      case 14:
        printerName = "";
        currentPrinter = new SerialPrinter(context, "");
        break;

      case 15:
        printerName = "";
        currentPrinter = new SerialPrinter(context, "");
        break;

      case 13:
        printerName = "";
        currentPrinter = new AidlServicePrinter(context);
        break;

      case 6:
        printerName = "WEIPOS";
        currentPrinter = new WeiposPrinter(context);
        break;

      case 8:
        printerName = "Octopus A83 F1";
        currentPrinter = new SerialPrinterA83(context);
        break;

      case 9:
        printerName = "IBOXPAY";
        currentPrinter = new AidlServicePrinter(context);
        break;

        default:
    }

    // Codes with no case, such as 7, leave no printer, so null is returned and no connect is
    // attempted.
    if (currentPrinter == null) {
      return null;
    }
    // Both settings default to 0 when unset, and both are applied before asyncConnect starts.
    int brand = PrefUtils.getInt2(PrinterManager.KEY_PRINTER_BRAND, 0);
    int paperSize = PrefUtils.getInt2(PrinterManager.KEY_PAPER_SIZE, 0);
    String inf = String.format("printerType=%s PaperSize=%d PrinterBrand=%d",
            printerType, paperSize, brand);
    LoggerGlobal.getLogger().i(TAG, inf);
    currentPrinter.setBrand(brand);
    currentPrinter.setPaperSize(paperSize);
    // The handler must be set before asyncConnect so that status messages from the connect reach
    // statusHandler.
    currentPrinter.setHandler(statusHandler);
    currentPrinter.asyncConnect();
    return currentPrinter;
  }

  /** 蓝牙打印机子类型 */
  public static final String BT_PRINTER_TYPE = "bt_type";

  /** 键：选择的打印机品牌 */
  public static final String KEY_PRINTER_BRAND = "PrinterBrand";

  /** 键：选择的打印机纸张大小 */
  public static final String KEY_PAPER_SIZE = "PaperSize";

  /** 设置连接的蓝牙打印机 */
  private static void createWirelessPrinter(Context context, int bluetoothType, String deviceName) {
    // Subtypes 0, 3 and 5 share ComPrinter. Any value not listed, such as 2 or 7, gets
    // FeedPrinter, and only 2 also calls setType(3).
    switch (bluetoothType) {
      case 0:
        currentPrinter = new ComPrinter(context, deviceName);
        break;
      case 1:
        currentPrinter = new FeedPrinter(context, deviceName);
        break;
      case 3:
        currentPrinter = new ComPrinter(context, deviceName);
        break;
      case 4:
        currentPrinter = new PartialCutPrinter(context, deviceName);
        break;
      case 5:
        currentPrinter = new ComPrinter(context, deviceName);
        break;
      case 6:
        currentPrinter = new EscPrinter(context, deviceName);
        break;
      case 8:
        // These two subtypes replace the wireless name set by connectPrinter with their own.
        printerName = "";
        currentPrinter  = new QrBitmapPrinter(context, deviceName);
        break;
      case 9:
          printerName = "";
          currentPrinter = new SiupoPrinter(context, deviceName);
          break;

        default:
            currentPrinter = new FeedPrinter(context, deviceName);
            if(bluetoothType == 2){
               currentPrinter.setType(3);
            }
            break;
    }
  }

    public static String resolveDeviceCode(String code) {
          // Returns "9182" for any code except exactly "NOW_P_9999", which gives "8848"; a null
          // code throws NullPointerException.
          String deviceCode = "9182";

        if(code.equals("NOW_P_9999")){
            deviceCode = "8848";
        }


        return deviceCode;
    }

    public static String getPrinterTypeName() {
        return PrinterTypeNames.getName(printerType);
    }

    /**
     * Stays -1 until connectPrinter first runs.
     */
    static int printerType = -1;

}
