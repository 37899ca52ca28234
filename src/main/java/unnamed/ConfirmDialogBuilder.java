package unnamed;

import android.os.Bundle;

/**
 * 由arguments创建ConfirmDialog,键见ConfirmDialog
 */
public class ConfirmDialogBuilder {

    public static ConfirmDialog build(Bundle args) {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setArguments(args);
        return dialog;
    }
}
