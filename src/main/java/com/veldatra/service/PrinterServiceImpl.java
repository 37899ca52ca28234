/*
 * Routes printing requests on /service/print to the app's printer helpers. init registers this
 * object with the default EventBus, and each posted ValueHolder then reaches onEvent and is handed
 * to PrintThreadDispatcher. The other methods pass connect, close, reset and thread start straight
 * to their helpers.
 */
package com.veldatra.service;

import android.content.Context;

import cn.raldelor.android.queue.commonservice.PrinterService;

import com.mw.printer.PrinterAddressStore;
import com.mw.printer.impl.BasePrinter;
import com.mw.tools.AppContext;
import com.veldatra.app.entity.AppInfo;

import unnamed.PrintThreadDispatcher;
import unnamed.PrinterDetector;
import unnamed.PrinterManager;
import unnamed.ValueHolder;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/service/print", name = "PrintManager")
public class PrinterServiceImpl implements PrinterService {

    /** Subscribes to the member results (points, privileges, recharges, payments, statistics) that print a receipt. */
    @Override
    public void init(Context context) {
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    /**
     * EventBus finds this method by its name and calls it for each posted ValueHolder, but only
     * after init has registered this object.
     */
    public void onEvent(ValueHolder event) {
        PrintThreadDispatcher.dispatchResult(event);
    }

    @Override
    public boolean isReady() {
        BasePrinter printer = PrinterManager.getPrinter();
        // A missing printer counts as not ready; getStatus is consulted only when one exists.
        return printer != null && printer.getStatus();
    }

    /** Connects the printer saved in the settings; without one nothing happens. */
    @Override
    public void connect() {
        PrinterAddressStore.initPrinter(AppContext.getContext());
    }

    @Override
    public void disconnect() {
        PrinterManager.closePrinter();
    }

    @Override
    public boolean isCashierMode() {
        return AppInfo.getCashierMode();
    }

    @Override
    public void reset() {
        PrinterDetector.resetPrinter();
    }

    @Override
    public void startPrintThread() {
        PrintThreadDispatcher.startPrintThread();
    }

}
