/*
 * Binds each KeyEntry to the item layout's keyboard_item TextView: a non-empty key name becomes
 * its text, and a non-zero key image becomes its background drawable.
 */
package com.raldelor.smartcatering.widget.keyboard;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.raldelor.smartcatering.widget.R;

import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 文件名：KeyboardAdapter.java
 */

public class KeyboardAdapter extends BaseQuickAdapter<KeyEntry, BaseViewHolder> {


    public KeyboardAdapter(int layoutResId, List<KeyEntry> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, KeyEntry item) {
        TextView textView = (TextView) helper.getView(R.id.keyboard_item);
        if (!TextUtils.isEmpty(item.getKeyName())) {
            textView.setText(item.getKeyName());
        }
        if (item.getKeyImage() != 0) {
            textView.setBackgroundDrawable(ContextCompat.getDrawable(mContext, item.getKeyImage()));
        }
    }

    /**
     * The empty body replaces the base adapter's attach handling, which therefore never runs.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView view) {

    }

}
