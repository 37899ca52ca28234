package com.mw.components.dateselect;

import android.widget.Button;

import com.dalroren.dateselectlib.widget.DateSelectDialog;
import com.mw.components.dateselect.exception.ButtonNotInitException;

/**
 * Sets up the two buttons under a date dialog: the left one and the right one.
 */
public abstract class DateDialogBase {

    private DateSelectDialog dialog;

    void attach(DateSelectDialog dialog) {
        this.dialog = dialog;
    }

    public abstract void setupLeftButton();

    public abstract void setupRightButton();

    public Button getLeftButton() throws ButtonNotInitException {
        return findButton(com.dalroren.dateselectlib.R.id.button2);
    }

    public Button getRightButton() throws ButtonNotInitException {
        return findButton(com.dalroren.dateselectlib.R.id.button1);
    }

    private Button findButton(int id) throws ButtonNotInitException {
        if (dialog == null) {
            throw new ButtonNotInitException("date dialog not shown yet");
        }
        return (Button) dialog.findViewById(id);
    }

    public void setCancelable(boolean cancelable) {
        if (dialog != null) {
            dialog.setCloseEnabled(cancelable);
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
