/*
 * Runs one print job against the printer held by PrinterManager, on whatever thread calls run. A
 * subclass supplies process, which prints and returns a result code, and onResult, which receives
 * exactly one code per run: not found, connect error, or process's own result.
 */
package unnamed;

import com.mw.printer.impl.BasePrinter;

/**
 * 打印机任务，这里只提供简单的实现。
 * 业务逻辑可实现此类。打印任务将在单独线程运行，先尝试建立连接，而后执行打印。
 * 即:
 * 连接成功  ---》 打印。
 * 未找到打印机或连接失败  ---》 返回结果。
 * @param <T> 创建任务时传入的业务对象。
 */
public abstract class PrinterTask<T> implements Runnable {

  public static final int RESULT_SUCCESS = 1;

  /** 表示当前未找到打印机 */
  public static final int RESULT_PRINTER_NOT_FOUND = -1;
  /** 表示当前连接打印机错误 */
  public static final int RESULT_PRINTER_CONNECT_ERROR = -2;

  /** 创建任务时传入的业务对象 */
  protected T target;

  /** 构造器 */
  public PrinterTask(T target) {
    this.target = target;
  }

  /** 运行任务 */
  public void run() {
    execute();
  }

  /** 顺序执行打印 */
  private void execute() {
    int result = 0;
    BasePrinter printer = PrinterManager.getPrinter();
    if (printer == null) {
        result = RESULT_PRINTER_NOT_FOUND;
    } else if (!printer.connect()) {
      result = RESULT_PRINTER_CONNECT_ERROR;
    } else {
      result = process(printer);
    }
    onResult(result);
  }

  /** 根据结果处理 */
  protected abstract void onResult(int result);


  /**
   * 执行打印
   * @param printer
   * @return
   */
  protected abstract int process(BasePrinter printer);

  public static final String ORDER_S_ENTER = "\r\n";

}
