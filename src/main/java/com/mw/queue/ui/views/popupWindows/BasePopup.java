/*
 * Base for full-screen, focusable popups whose content comes from the subclass. The constructor
 * builds the PopupWindow immediately around createContentView. show centres the popup in the
 * window of the Activity behind the context, and hide dismisses it. A helper scrolls a root view
 * so that a focused input stays above the soft keyboard.
 */
package com.mw.queue.ui.views.popupWindows;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

public abstract class BasePopup {
    protected PopupWindow popupWindow;
    protected View contentView;
    protected Context context;

    /**
     * initPopup runs inside this constructor, so a subclass's createContentView executes before
     * the subclass's own field initialisers and constructor body. It can rely only on context.
     */
    public BasePopup(Context context) {
        this.context = context;
        initPopup();
    }
    protected void initPopup() {
        contentView = createContentView();
        // The final true makes the popup focusable, so it takes key input such as the back key.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
        popupWindow.update();
    }

    public void show() {
        if (popupWindow != null) {
            popupWindow.showAtLocation(windowAnchor(context, contentView), Gravity.CENTER, 0, 0);
        }
    }

    /** The decor view of the activity behind the context, whose window a popup shows in; else the fallback. */
    static View windowAnchor(Context c, View fallback) {
        // Unwraps nested ContextWrappers, such as a theme wrapper around an Activity, until an
        // Activity or a non-wrapper context is reached.
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? ((Activity) c).getWindow().getDecorView() : fallback;
    }

    public void hide() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    protected abstract View createContentView();
    /*
    * targetView：输入框
    * root:根节点
    * */
    protected void bindKeyboardScroll(View root, View targetView) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                root.getWindowVisibleDisplayFrame(r);
                int screenHeight = root.getRootView().getHeight();
                // Keyboard height is the root height minus the bottom of the visible frame. For
                // example, 1080 minus 600 gives 480, which exceeds 100, so the keyboard counts as
                // shown.
                int keypadHeight = screenHeight - r.bottom;

                if (keypadHeight > 100) { // 说明键盘显示了
                    int[] location = new int[2];
                    targetView.getLocationInWindow(location);
                    // The offset is how far the target's bottom edge lies below the visible
                    // bottom. For example, a target at y 700 with height 60 against a bottom of
                    // 600 gives 160.
                    int offset = location[1] + targetView.getHeight() - r.bottom;

                    // The window location already reflects the current scroll, so the existing
                    // scroll is added back. After scrolling 160, the target sits at 540, the
                    // offset is 0 plus 160, and the view stays put instead of snapping back.
                    if (root.getScrollY() != 0) {
                        offset += root.getScrollY();
                    }
                    root.scrollTo(0, offset);
                } else {
                    root.scrollTo(0, 0);
                }
            }
        });
    }

    /**
     * Single-value callback used by subclasses to report results to their callers.
     */
    public interface ValueCallback<T> {
        void onValue(T value);
    }

}
