/*
 * Builds confirm dialogs from a Bundle of texts and uses them for two guards: a network check that
 * can open Wi-Fi settings, and a daily PK count limit. checkNetwork returns true when the caller
 * may go on, while checkPkTimes returns true when the limit is hit. Each guard shows its dialog
 * only on the blocking path.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

import com.mw.tools.NetworkUtils;

public class DialogHelper {

    /**
     * Shows confirm dialog
     *
     * @param manager  fragment manager
     * @param title    dialog title
     * @param message  dialog message
     * @param positive positive button
     * @param negative negative button
     * @param cancelable whether the dialog can be cancelled
     * @param listener button callback
     */
    public static void showConfirmDialog(@NonNull FragmentManager manager, String title, String message,
                                         String positive, String negative, boolean cancelable, ConfirmDialog.ConfirmDialogListener listener) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("positiveText", positive);
        args.putString("negativeText", negative);
        args.putBoolean("cancelable", cancelable);

        // FragmentManager shows the dialog through a fragment transaction under the tag "dialog",
        // so it appears after this method returns, not during it.
        ConfirmDialogBuilder.build(args).setListener(listener).show(manager, "dialog");
    }


    /**
     * Returns true when a connection exists. Otherwise it shows a dialog with status as its
     * message and returns false at once, before the user answers. Only action 0 makes the confirm
     * button open Wi-Fi settings; any other action just closes the dialog.
     */
    public static boolean checkNetwork(final int action, final Context context, FragmentManager manager, String status){
        if (!NetworkUtils.isNetworkConnected(context)){
            DialogHelper.showConfirmDialog(manager, "", status , "连接网络", "取消",true,new ConfirmDialog.ConfirmDialogListener() {

                @Override
                public void onConfirm(ConfirmDialog confirmDialog) {
                    confirmDialog.dismiss();
                    if (action == 0){
                        // startActivity throws if no activity handles the settings intent; the
                        // error is only printed.
                        try {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onCancel() {
                }
            });

            return false;
        }
        return true;
    }

    /**
     * Only a count of exactly 5 blocks: it shows a notice with an empty positive label and returns
     * true. Any other count, such as 4, returns false and shows no dialog.
     */
    public static boolean checkPkTimes(FragmentManager manager,int times){
        if (times == 5){
            DialogHelper.showConfirmDialog(manager,"","每天PK次数不超过5次","","确定",true,new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm(ConfirmDialog confirmDialog) {
                    confirmDialog.dismiss();
                }

                @Override
                public void onCancel() {
                }
            });

            return true;
        }
        return false;
    }
}
