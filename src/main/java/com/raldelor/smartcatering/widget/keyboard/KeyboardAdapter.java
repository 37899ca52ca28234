package com.raldelor.smartcatering.widget.keyboard;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.raldelor.smartcatering.widget.R;

import java.util.List;

import unnamed.ama;
import unnamed.amc;

/**
 * 文件名：KeyboardAdapter.java
 */

public class KeyboardAdapter extends ama<KeyEntry, amc> {


    public KeyboardAdapter(int layoutResId, List<KeyEntry> data) {
        super(layoutResId, data);
    }

    @Override
    protected void a(amc helper, KeyEntry item) {
        TextView textView = (TextView) helper.g(R.id.keyboard_item);
        if (!TextUtils.isEmpty(item.getKeyName())) {
            textView.setText(item.getKeyName());
        }
        if (item.getKeyImage() != 0) {
            textView.setBackgroundDrawable(ContextCompat.getDrawable(a, item.getKeyImage()));
        }
    }

    @Override
    public void a(RecyclerView view) {

    }

}
