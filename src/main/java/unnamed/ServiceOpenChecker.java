/*
 * Gates two features on whether service 2 or service 1 is opened. Each method returns true so the
 * caller can proceed, or returns false after showing a dialog. Both follow the same pattern. On a
 * multi-device setup the dialog only informs the user and closes. Otherwise it offers to open the
 * service and, on confirm, starts the open-service screen for that service id. The dialog is shown
 * through NetworkChecker using the fragment manager the caller passes in.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;

import com.mw.cw.store.R;
import com.mw.cw.store.ui.activity.OpenServiceActivity_;
import com.mw.tools.ResourceUtils;

public class ServiceOpenChecker {

    /**
     * Returns true when service 2 is opened. Otherwise it shows a dialog and returns false at
     * once, without waiting for the user's choice.
     */
    public static boolean checkPrintService(final Context context, boolean isMultiDevice, FragmentManager fragmentManager) {
        if (!PermissionChecker.isServiceOpened(2)) {
            // Multi-device case: the dialog has a single OK button and an empty cancel label,
            // confirming only dismisses it, and the message uses the _slave text variant.
            if (isMultiDevice) {
                NetworkChecker.showConfirmDialog(fragmentManager,
                        ResourceUtils.getAppString(R.string.service_apply_to_open_title),
                        ResourceUtils.getAppString(R.string.tip_print_preorder_not_open_slave),
                        ResourceUtils.getAppString(R.string.str_ok),
                        "",
                        true,
                        new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onConfirm(ConfirmDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel() {

                            }
                        }).setMessageTextSize(14).setMessageLines(14);
            } else {
                // Single-device case: the dialog offers to apply for the service and has a cancel
                // button.
                NetworkChecker.showConfirmDialog(fragmentManager,
                        ResourceUtils.getAppString(R.string.service_apply_to_open_title),
                        ResourceUtils.getAppString(R.string.tip_print_preorder_not_open),
                        ResourceUtils.getAppString(R.string.service_apply_to_open),
                        ResourceUtils.getAppString(R.string.str_cancel),
                        true,
                        new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onConfirm(ConfirmDialog dialog) {
                                // Dismisses the dialog, then starts the open-service screen with
                                // serviceId 2, the same id checked above. The launch uses the
                                // final context that the caller passed in.
                                dialog.dismiss();
                                Intent intent = new Intent(context, OpenServiceActivity_.class);
                                intent.putExtra("serviceId", 2);
                                context.startActivity(intent);
                            }

                            @Override
                            public void onCancel() {

                            }
                        }).setMessageTextSize(14).setMessageLines(14);
            }
            // False is returned right after the dialog is shown, whichever branch ran.
            return false;
        }
        return true;
    }

    /**
     * Same flow as checkPrintService, but gated on service 1 and using the wd message strings.
     */
    public static boolean checkWdService(final Context context, boolean isMultiDevice, FragmentManager fragmentManager) {
        if (!PermissionChecker.isServiceOpened(1)) {
            if (isMultiDevice) {
                NetworkChecker.showConfirmDialog(fragmentManager,
                        ResourceUtils.getAppString(R.string.service_apply_to_open_title),
                        ResourceUtils.getAppString(R.string.tip_print_wd_not_open_slave),
                        ResourceUtils.getAppString(R.string.str_ok),
                        "",
                        true,
                        new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onConfirm(ConfirmDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel() {

                            }
                        }).setMessageTextSize(14).setMessageLines(14);
            } else {
                NetworkChecker.showConfirmDialog(fragmentManager,
                        ResourceUtils.getAppString(R.string.service_apply_to_open_title),
                        ResourceUtils.getAppString(R.string.tip_print_wd_not_open),
                        ResourceUtils.getAppString(R.string.service_apply_to_open),
                        ResourceUtils.getAppString(R.string.str_cancel),
                        true,
                        new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onConfirm(ConfirmDialog dialog) {
                                dialog.dismiss();
                                Intent intent = new Intent(context, OpenServiceActivity_.class);
                                // serviceId 1 matches the isServiceOpened check at the top of this
                                // method.
                                intent.putExtra("serviceId", 1);
                                context.startActivity(intent);
                            }

                            @Override
                            public void onCancel() {

                            }
                        }).setMessageTextSize(14).setMessageLines(14);
            }
            return false;
        }
        return true;
    }
}
