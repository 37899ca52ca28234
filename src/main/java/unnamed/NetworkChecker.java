package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

/**
 * 网络检查与确认对话框的快捷方法
 */
public class NetworkChecker {

    /**
     * 网络未连接时弹框提示(确认打开WiFi设置)并返回false
     */
    public static boolean checkNetwork(Context context, FragmentManager manager, String status) {
        return DialogHelper.checkNetwork(0, context, manager, status);
    }

    /**
     * 创建确认对话框,不显示
     */
    public static ConfirmDialog createConfirmDialog(@NonNull FragmentManager manager, String title, String message,
                                                    String positive, String negative, boolean cancelable, ConfirmDialog.ConfirmDialogListener listener) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("positiveText", positive);
        args.putString("negativeText", negative);
        args.putBoolean("cancelable", cancelable);
        return ConfirmDialogBuilder.build(args).setListener(listener).setManager(manager, "dialog");
    }

    public static ConfirmDialog showConfirmDialog(@NonNull FragmentManager manager, String title, String message,
                                                  String positive, String negative, boolean cancelable, ConfirmDialog.ConfirmDialogListener listener) {
        return showConfirmDialog(manager, title, message, positive, negative, cancelable, "dialog", listener);
    }

    /**
     * 以tag显示确认对话框,tag可用于查找已显示的对话框
     */
    public static ConfirmDialog showConfirmDialog(@NonNull FragmentManager manager, String title, String message,
                                                  String positive, String negative, boolean cancelable, String tag,
                                                  ConfirmDialog.ConfirmDialogListener listener) {
        ConfirmDialog dialog = createConfirmDialog(manager, title, message, positive, negative, cancelable, listener);
        dialog.show(manager, tag);
        return dialog;
    }
}
