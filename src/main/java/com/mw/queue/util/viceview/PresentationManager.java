/*
 * A single process-wide manager checks whether a usable second screen is present. It binds to
 * PresentationService through an action intent limited to this app's package and forwards display
 * commands to that service. Binding is asynchronous: the service and binder fields stay null until
 * onServiceConnected runs, so any command sent before then is dropped without error. The service's
 * isShowing flag is set on connect and cleared on disconnect or unbind, and isConnected uses it as
 * the connection state. The usual order is start, then the connection callback, then showPicture,
 * showPage or refresh.
 */
package com.mw.queue.util.viceview;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.os.IBinder;
import android.view.Display;

import cn.raldelor.android.queue.log.LogHelper;
import cn.raldelor.qt.serial.QTCommandManager;

import com.mw.tools.DeviceFilter;

@SuppressLint("NewApi")
public class PresentationManager implements PresentationController {
    /**
     * Created eagerly when the class loads; getInstance always returns this one object.
     */
    private static final PresentationManager instance = new PresentationManager();

    private PresentationManager() {

    }

    public static PresentationManager getInstance() {
        return instance;
    }
    /**
     * Public and shared. Both fields are set by the connection callback, and service is cleared on
     * disconnect or unbind.
     */
    public PresentationService service;
    public PresentationService.PresentationBinder binder;

    public void start(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        // The else branch logs "not supported" also when the device is supported but already
        // connected.
        if (isSupported(context) && !isConnected()) {
            bind(context);
        } else {
            LogHelper.debug(getClass().getSimpleName(), "设备不支持开启客显示");
        }
    }

    public boolean isConnected() {
        return (service != null && service.isShowing && service.presentation != null);
    }

    public boolean isShowing() {
        return (service != null && service.isShowing && service.presentation != null && service.presentation.isShowing());
    }


    public boolean isSupported(Context context) {
        // Devices in the exclusion list are reported as unsupported before any display is checked.
        if (("mw".equals("aliface") && QTCommandManager.isSunmiD2()) ||
                DeviceFilter.isExcludedDevice(context)) {
            return false;
        }
        DisplayManager dpManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        Display[] presentationDisplays = dpManager.getDisplays();
        // Only the second entry of the display array is checked; any further displays are ignored.
        if (presentationDisplays.length > 1) {
            Display secondary = presentationDisplays[1];
            if (secondary != null  && secondary.isValid()) {
                Point point = new Point();
                secondary.getSize(point);
                // 过宽的副屏不作为客显使用
                if(point.x>point.y*2.5){
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    public ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast only works when the service returns a PresentationBinder in this process.
            binder = (PresentationService.PresentationBinder) service;
            PresentationManager.this.service = (PresentationService) binder.getService();
            // The flag is set before showing, so isConnected is already true when the presentation
            // starts.
            PresentationManager.this.service.isShowing = true;
            binder.showPresentation();

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clears the reference so later commands become no-ops until the next bind.
            PresentationManager.this.service.isShowing = false;
            PresentationManager.this.service = null;

        }
    };

    @Override
    public void bind(Context context) {
        LogHelper.debug(this.getClass().getSimpleName(), "PresentationService start connect print service");
        try {
            Intent intent = new Intent();
            intent.setAction("com.mw.util.viceview.presentationservice");
            intent.setPackage(context.getPackageName());
            // BIND_AUTO_CREATE starts the service if needed. The result arrives later in
            // onServiceConnected.
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            LogHelper.debug(this.getClass().getSimpleName(), "客显开启异常");
            e.printStackTrace();
        }
    }

    @Override
    public void unbind(Context context) {
        // Unbinds only while the flag is set, so a second call does nothing.
        if (service != null && service.isShowing) {
            context.unbindService(connection);
            service.isShowing = false;
            service = null;
        }
    }

    public void refresh() {
        if (isConnected()) {
            // Runs only when connected; otherwise the call is ignored.
            service.hideSecondDisplay();
        }
    }

    public void show() {
        if (service != null && service.isShowing) {
            service.showPresentation();
        }
    }

    @Override
    public void stop() {
        if (service != null) {
            service.stop();
        }
    }

    @Override
    public void showPicture(String path) {
        if (service != null) {
            service.showPicture(path);
        }
    }

    @Override
    public void showPage(int pageSize) {
        if (service != null) {
            service.showPage(pageSize);
        }
    }
}
