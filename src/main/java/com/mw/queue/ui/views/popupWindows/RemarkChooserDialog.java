/*
 * Builds a non-cancelable AlertDialog listing a QNumRemark's remark strings. Choosing one, or
 * pressing the ignore button, dismisses the dialog and passes the choice, or an empty string, to
 * the RemarkSelectListener. The dialog is created in the constructor, and show and hide only
 * toggle it.
 */
package com.mw.queue.ui.views.popupWindows;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.mw.queue.R;
import com.mw.queue.entity.QNumRemark;

/**
 * 备注选择对话框
 */
public class RemarkChooserDialog {
    private Context context;
    private AlertDialog dialog;
    private RemarkSelectListener listener;
    QNumRemark remark;

    /**
     * The dialog is built immediately, so remark and its remark list must be non-null here.
     */
    public  RemarkChooserDialog(Context context,QNumRemark remark,RemarkSelectListener listener){
        this.context=context;
        this.remark=remark;
        this.listener=listener;

        buildDialog();
    }

    private void buildDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Not cancelable, so back and outside taps do nothing. Only a list item or the ignore
        // button closes it.
        builder.setCancelable(false);
        // The list is copied into an array because setItems takes an array. Later changes to
        // remark.remark do not reach the dialog.
        final String[] items = new String[remark.remark.size()];
        for (int i = 0; i < remark.remark.size(); i++) {
            items[i] = remark.remark.get(i);
        }

        builder.setTitle(R.string.please_choose);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismisses through the outer field. It is assigned by create before any click can
                // happen.
                RemarkChooserDialog.this.dialog.dismiss();
                if(listener!=null){
                    listener.onRemarkSelected(items[which]);
                }
            }
        });
        builder.setPositiveButton(R.string.ignore, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RemarkChooserDialog.this.dialog.dismiss();
                if(listener!=null){
                    // An empty string tells the listener that no remark was chosen.
                    listener.onRemarkSelected("");//不使用备注
                }
            }
        });
        dialog = builder.create();

    }

    /**
     * The isShowing check keeps a second call from showing the same dialog again.
     */
    public void show(){
        if(dialog!=null && !dialog.isShowing()){
            dialog.show();
        }

    }

    public void hide(){
        if(dialog!=null && dialog.isShowing()){
            dialog.dismiss();
        }
    }


    public interface RemarkSelectListener{
        void onRemarkSelected(String m);
    }

}
