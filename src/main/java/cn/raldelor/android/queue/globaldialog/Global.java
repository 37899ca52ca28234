/*
 * Process-wide singleton that starts and binds the in-app dialog service, then forwards dialogs to
 * it. init must run first; once the connection delivers its binder, showDialog hands each
 * GlobalDialog to AlertService.
 */
package cn.raldelor.android.queue.globaldialog;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.raldelor.android.queue.commonservice.dialog.GlobalDialog;
import cn.raldelor.android.queue.globaldialog.service.AlertService;

import java.io.Serializable;

public class Global implements Serializable {
    private AlertService alertService;

    public static Global getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        /**
         * Created on the first getInstance call through the holder-class idiom, which class
         * initialization makes thread-safe.
         */
        private static Global INSTANCE = new Global();
    }

    public void init(Context context) {
        // setPackage limits the action to this app's own package, making the service intent
        // explicit.
        Intent intent = new Intent("cn.raldelor.android.queue.globaldialog");
        intent.setPackage(context.getPackageName());
        //启动服务
        context.startService(intent);
        // Starting the service before binding keeps it running even after this connection is
        // unbound.
        context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    public void showDialog(GlobalDialog dialog){
        // Before the connection arrives, or after a disconnect, the dialog is dropped without any
        // notice.
        if (alertService!=null){
            alertService.showDialog(dialog);
        }
    }


    //服务连接
    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            alertService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast only works when the service hands back its LocalBinder within this process.
            AlertService.LocalBinder binder = (AlertService.LocalBinder) service;
            alertService = binder.getService();
        }
    };
}
