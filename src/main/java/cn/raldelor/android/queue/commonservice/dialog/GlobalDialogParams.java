/*
 * Mutable, serializable holder of everything a dialog shows: texts, gravities, cancel flag, event
 * listener, destination action and its typed parameters.
 */
package cn.raldelor.android.queue.commonservice.dialog;

import android.view.Gravity;

import java.io.Serializable;
import java.util.ArrayList;

public class GlobalDialogParams implements Serializable {

    public boolean isCustomDialog = false;


    /**
     * 标题
     */
    public String title;
    public int titleGravity = Gravity.CENTER_HORIZONTAL;
    /**
     * 内容
     */
    public String content;
    public int contentGravity = Gravity.LEFT;

    public boolean isCancel;
    public String btnOkText;
    public String btnCancelText;
    public String destAction;
    public OnDlgEventListener onDlgEventListener;

    /**
     * Starts empty and keeps insertion order; several entries may share a key.
     */
    public ArrayList<UrlParams> urlParamList = new ArrayList<>();


}
