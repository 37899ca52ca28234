/*
 * Carries what an alert dialog needs: a title, a body, button labels, whether it may be cancelled
 * and the listener for its buttons. The constructor always passes 1 and 0 to BaseEvent, so every
 * instance reaches the base class with the same values and differs only in these fields.
 */
package com.mw.queue.entity;

import cn.raldelor.android.queue.commonservice.dialog.OnDlgEventListener;

import com.mw.queue.event.BaseEvent;

import java.io.Serializable;

public class AlertActivityEvent extends BaseEvent implements Serializable {

    public String title;
    public String content;
    public String btnOkText;
    public String btnCancelText;
    public boolean isCancel;
    public OnDlgEventListener onDlgClickListener;

    public AlertActivityEvent(String title, String content, String btnOkText, String btnCancelText, boolean isCancel, OnDlgEventListener onDlgClickListener) {
        super(1, 0);
        this.title = title;
        this.content = content;
        this.btnOkText = btnOkText;
        this.btnCancelText = btnCancelText;
        this.isCancel = isCancel;
        this.onDlgClickListener = onDlgClickListener;
    }
}
