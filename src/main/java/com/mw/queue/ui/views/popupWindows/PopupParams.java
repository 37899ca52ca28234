/*
 * Holds the settings for a ConfigurablePopupWindow and applies them in one step. A supplied view
 * takes precedence over inflating a layout resource. The window gets the focus, touch,
 * outside-touch and dismiss settings plus either the given size or wrap-content.
 */
package com.mw.queue.ui.views.popupWindows;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.io.Serializable;

public class PopupParams implements Serializable {
    public View mView;
    public int layoutResId;
    public int mWidth;
    public int mHeight;
    /**
     * Focus, touch and outside touch all default to true, so the builder only needs calls to turn
     * them off.
     */
    public boolean isOutsideTouchable = true;
    public boolean isFocusable = true;
    public boolean isTouchable = true;
    public Context mContext;
    public PopupWindow.OnDismissListener onDismissListener;
    public int animationStyle;
    public boolean isShowAnim;
    public float bg_level;
    public boolean isShowBg;

    public View mContentView;

    public PopupParams(Context context){
        mContext=context;
    }

    /**
     * A supplied mView wins over layoutResId. With neither set, or a layout that inflates to
     * nothing, an IllegalArgumentException is thrown before the window is touched.
     */
    public void apply(ConfigurablePopupWindow popup){
        if(mView!=null){
            mContentView=mView;
        }
        else if(layoutResId!=0){
            // Inflating with a null root means the layout's own root layout parameters are not
            // applied. The size set below governs instead.
            mContentView= LayoutInflater.from(mContext).inflate(layoutResId,null);
        }
        if(mContentView==null)
            throw new IllegalArgumentException("PopupView's contentView is null");

        popup.setContentView(mContentView);

        popup.setFocusable(isFocusable);
        popup.setTouchable(isTouchable);
        // Links the window back to these params, which its getContentView override reads.
        popup.setParams(this);
        popup.setOutsideTouchable(isOutsideTouchable);

        popup.setOnDismissListener(onDismissListener);

        // Both values must be non-zero to be used. MATCH_PARENT and WRAP_CONTENT are negative
        // constants, so they count as set. setSize(300, 0) falls back to wrap-content for both
        // dimensions.
        if(mWidth!=0 && mHeight!=0){
            popup.setWidth(mWidth);
            popup.setHeight(mHeight);
        }
        else{
            //如果外面没有设置宽高的情况下,计算宽高
            popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

}
