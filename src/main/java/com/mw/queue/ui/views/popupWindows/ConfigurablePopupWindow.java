/*
 * PopupWindow whose setup is driven by a PopupParams object. The nested builder collects settings
 * into PopupParams, applies them to a new window, and then hands the created content view to an
 * optional ContentInitializer. getContentView returns the view stored in the params rather than
 * the window's own record.
 */
package com.mw.queue.ui.views.popupWindows;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public class ConfigurablePopupWindow extends PopupWindow {

    /**
     * Set by PopupParams.apply during build. Until then it is null.
     */
    private PopupParams params;

    public void setParams(PopupParams params){
        this.params=params;
    }

    /**
     * Reads the content view from the params. It therefore depends on setParams having been
     * called, which build ensures.
     */
    @Override
    public View getContentView() {
        return params.mContentView;
    }

    /**
     * builder for popupwindow
     * */
    public static class PopupWindowBuilder{
        /**
         * Settings gathered by the builder's setters and applied once in build.
         */
        private final PopupParams params;
        private ContentInitializer initializer;

        public PopupWindowBuilder(Context context){
            params= new PopupParams(context);
        }

        //实际操作类似PopupParams类
        public PopupWindowBuilder setContentView(View view){
            params.mView=view;
            return this;
        }

        public PopupWindowBuilder setLayoutRes(int layoutRes){
            params.layoutResId=layoutRes;
            return this;
        }

        public PopupWindowBuilder setSize(int width, int height){
            params.mWidth=width;
            params.mHeight=height;
            return this;
        }

        public PopupWindowBuilder setOutsideTouchable(boolean isOutside){
            params.isOutsideTouchable=isOutside;
            return this;
        }

        public PopupWindowBuilder setFocusable(boolean isFocusable){
            params.isFocusable=isFocusable;
            return this;
        }

        public PopupWindowBuilder setTouchable(boolean isTouchable){
            params.isTouchable=isTouchable;
            return this;
        }

        public PopupWindowBuilder setInitializer(ContentInitializer initializer){
            this.initializer=initializer;
            return this;
        }

        public  PopupWindowBuilder setDismissListener(PopupWindow.OnDismissListener listener){
            params.onDismissListener=listener;
            return this;
        }

        /**
         * The order matters. apply creates the content view first, so the initializer receives an
         * inflated view. The initializer runs before build returns, so a caller's popup field is
         * still unassigned during initContent.
         */
        public ConfigurablePopupWindow build(){
            ConfigurablePopupWindow popup= new ConfigurablePopupWindow();
            params.apply(popup);
            if(initializer!=null){
                initializer.initContent(params.mContentView);
            }
            return popup;
        }
    }

    /**
    * 初始化content类
    * */
    public interface ContentInitializer{
        void initContent(View contentView);

        /**
         * Returns the popup owned by the initializer. During initContent this may still be null,
         * because build has not yet returned.
         */
        ConfigurablePopupWindow getPopup();
    }
}
