package cn.raldelor.android.queue.commonservice;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Routed provider controlling the printer connection and the print thread.
 */
public interface PrinterService extends IProvider {
    boolean isReady();
    void disconnect();
    void connect();
    boolean isCashierMode();
    void reset();
    void startPrintThread();
}
