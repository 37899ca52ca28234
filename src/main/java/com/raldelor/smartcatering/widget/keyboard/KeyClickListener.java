/*
 * Callbacks for a tap and a long press on a keyboard key.
 */
package com.raldelor.smartcatering.widget.keyboard;

/**
 * 文件名：KeyClickListener.java
 */

public interface KeyClickListener<T> {

    void onKeyClick(KeyEntry<T> keyEntry);

    void onKeyLongClick(KeyEntry<T> keyEntry);
}
