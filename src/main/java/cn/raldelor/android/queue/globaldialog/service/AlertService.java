/*
 * A bound service that turns a GlobalDialog into an activity launch. Standard dialogs start
 * DialogActivity_ with every display parameter copied into its extras. Custom dialogs start
 * whatever activity answers the configured action, with extras and flags built from the dialog's
 * URL parameter list. Clients reach showDialog by binding and calling LocalBinder.getService.
 */
package cn.raldelor.android.queue.globaldialog.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import cn.raldelor.android.queue.commonservice.dialog.GlobalDialog;
import cn.raldelor.android.queue.commonservice.dialog.UrlParams;
import cn.raldelor.android.queue.globaldialog.activity.DialogActivity_;

import java.util.ArrayList;

public class AlertService extends Service {
    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        /**
         * Returns the service object itself, so only callers in the same process can use it.
         */
        public AlertService getService() {
            return AlertService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {

        return binder;
    }

    /**
     * show a global dialog
     */
    public void showDialog(GlobalDialog globalDialog) {
        if (!globalDialog.dialogParams.isCustomDialog) {
            Intent intent = new Intent(this, DialogActivity_.class);
            // NEW_TASK is needed because the launch comes from a Service rather than from an
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.putExtra(DialogActivity_.TITLE_EXTRA, globalDialog.dialogParams.title);
            intent.putExtra(DialogActivity_.MESSAGE_EXTRA, globalDialog.dialogParams.content);
            intent.putExtra(DialogActivity_.POSITIVE_TEXT_EXTRA, globalDialog.dialogParams.btnOkText);
            intent.putExtra(DialogActivity_.NEGATIVE_TEXT_EXTRA, globalDialog.dialogParams.btnCancelText);
            intent.putExtra(DialogActivity_.IS_CANCELABLE_EXTRA, globalDialog.dialogParams.isCancel);
            intent.putExtra(DialogActivity_.CONTENT_GRAVITY_EXTRA, globalDialog.dialogParams.contentGravity);
            intent.putExtra(DialogActivity_.TITLE_GRAVITY_EXTRA, globalDialog.dialogParams.titleGravity);
            // The listener goes into the intent like the other values and is read back in
            // DialogActivity_ with getSerializable.
            intent.putExtra(DialogActivity_.ON_DLG_CLICK_LISTENER_EXTRA, globalDialog.dialogParams.onDlgEventListener);
            // set clickListener

            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Only the action selects the target. An action with no matching activity makes
            // startActivity throw ActivityNotFoundException.
            intent.setAction(globalDialog.dialogParams.destAction);

            startActivity(applyUrlParams(intent, globalDialog.dialogParams.urlParamList));
        }

    }

    /**
     * Returns the same intent, unchanged when the list is null or empty.
     */
    private Intent applyUrlParams(Intent intent, ArrayList<UrlParams> paramList) {
        if (paramList == null || paramList.isEmpty()) {
            return intent;
        }

        for (int i = 0; i < paramList.size(); i++) {
            UrlParams urlParams = paramList.get(i);
            // paramsType picks the extra type: 0 int, 1 long, 2 String, 4 float, 5 double, 8
            // boolean, 9 Serializable, 10 flags. Any other code is skipped. Entries apply in list
            // order, so a repeated key keeps its last value and a later type 10 entry overrides an
            // earlier one.
            switch (urlParams.paramsType) {
                case 0:
                    intent.putExtra(urlParams.key, urlParams.intValue);
                    break;
                case 1:
                    intent.putExtra(urlParams.key, urlParams.longValue);
                    break;
                case 4:
                    intent.putExtra(urlParams.key, urlParams.floatValue);
                    break;
                case 5:
                    intent.putExtra(urlParams.key, urlParams.doubleValue);
                    break;
                case 8:
                    intent.putExtra(urlParams.key, urlParams.boolValue);
                    break;
                case 9:
                    intent.putExtra(urlParams.key, urlParams.serializable);
                    break;
                case 2:
                    intent.putExtra(urlParams.key, urlParams.string);
                    break;
                // For example, an intValue of Intent.FLAG_ACTIVITY_CLEAR_TOP leaves the intent
                // with CLEAR_TOP plus NEW_TASK and drops any other flags set before.
                case 10:
                    // the int value replaces the intent's flags; NEW_TASK is always kept
                    intent.setFlags(urlParams.intValue | Intent.FLAG_ACTIVITY_NEW_TASK);
                    break;
                default:
                    break;
            }

        }
        return intent;
    }


    @Override
    public void onDestroy() {
        // The service holds nothing to release, so teardown only reaches the base class.
        super.onDestroy();
    }
}
