/*
 * Route path constant that identifies the global dialog.
 */
package cn.raldelor.android.queue.globaldialog;

public class DialogPaths {
    public static final String GLOBAL_DIALOG_PATH = "/global/dialog";
}
