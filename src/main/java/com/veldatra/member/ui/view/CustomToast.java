/*
 * Inflates the custom_toast layout, puts the message into its tv_toast text view, then centres the
 * toast 90 pixels down and shows it for the long duration. The two showToast overloads differ only
 * in where the text comes from: a string resource id or a literal string. Each call inflates a
 * fresh view and replaces the toast's previous one.
 */
package com.veldatra.member.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.veldatra.member.R;

public class CustomToast extends Toast {

    private Context context;

    public CustomToast(Context context) {
        super(context);
        this.context = context;
    }

    public void showToast(int msgId){
        String msg = context.getResources().getString(msgId);
        View view = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
        TextView text = (TextView) view.findViewById(R.id.tv_toast);
        text.setText(msg);
        setGravity(Gravity.CENTER, 0, 90);
        setDuration(Toast.LENGTH_LONG);
        setView(view);
        show();
    }

    public void showToast(String msg){
        View view = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
        TextView text = (TextView) view.findViewById(R.id.tv_toast);
        text.setText(msg);
        setGravity(Gravity.CENTER, 0, 90);
        setDuration(Toast.LENGTH_LONG);
        setView(view);
        show();
    }

}
