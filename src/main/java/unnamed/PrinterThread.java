/*
 * Runs a Looper thread that checks the current printer's status each time it receives
 * PRINT_MSG_CHECK.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mw.printer.impl.BasePrinter;

/**
 * 打印机状态管理
 */
public class PrinterThread extends Thread {
   /** 检查打印机状态的消息 */
   public static final int PRINT_MSG_CHECK = 100;
   /** 处理线程的Handler */
   public static Handler handler;

   @Override
   public void run() {
      Looper.prepare();

      // handler is static and set only here, so it stays null until the thread has started this
      // far, and a second started thread replaces it.
      handler = new Handler() {
         @Override
         public void handleMessage(Message msg) {
            if (msg.what == PRINT_MSG_CHECK) {
               checkPrinterStatus();
            }
         }
      };

      Looper.loop();
   }

   private void checkPrinterStatus() {
      BasePrinter printer = PrinterManager.getPrinter();

      if (printer == null)
         return;

      printer.checkStatus();
   }
}
