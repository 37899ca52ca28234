/*
 * Declares a holder with a package-visible Button field and hooks that take a view, an index, a
 * QueueLimitConfig and a private flag; every hook body is empty, so calls to them have no effect.
 */
package com.mw.queue.ui.views;

import android.view.View;
import android.widget.Button;

import com.mw.queue.request.QueueLimitConfig;

public class ListButtonHolder {
    Button button;
    public void applyView(View mView){
    }

    public void applyIndex(int index){

    }

    public void applyConfig(QueueLimitConfig config){
    }

    private void applyFlag(boolean flag){
    }
}
