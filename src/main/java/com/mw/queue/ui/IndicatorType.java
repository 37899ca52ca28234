/*
 * Six indicator constants, each holding two colors parsed from hex strings once, when the enum is
 * initialized.
 */
package com.mw.queue.ui;

import android.graphics.Color;

public enum IndicatorType {
    A(new int[]{
            Color.parseColor("#FF6E55"),
            Color.parseColor("#F27BAA")
    }),
    B(new int[]{
            Color.parseColor("#92D4F4"),
            Color.parseColor("#5B99FF")
    }),
    C(new int[]{
            Color.parseColor("#57F0C6"),
            Color.parseColor("#3BA6E5")
    }),
    D(new int[]{
            Color.parseColor("#FFD758"),
            Color.parseColor("#EC6C47")
    }),
    E(new int[]{
            Color.parseColor("#985AE3"),
            Color.parseColor("#70A3F5")
    }),
    F(new int[]{
            Color.parseColor("#BCD286"),
            Color.parseColor("#5AD86C")
    });
    /**
     * Each array has exactly two entries. It is public and not copied, so a write into it changes
     * the colors for every user of that constant.
     */
    public int[] arr;

    private IndicatorType(int[] arr) {
        this.arr = arr;
    }
}
