package unnamed;

import android.app.Activity;

import com.veldatra.app.entity.AppInfo;

/**
 * The quit menu's answer: a confirmed quit leaves the program.
 */
public class ExitCallback implements ConfirmDialog.ConfirmDialogListener {

    private final Activity activity;

    public ExitCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(ConfirmDialog dialog) {
        dialog.dismiss();
        AppInfo.exitApp(activity);
    }

    @Override
    public void onCancel() {
    }
}
