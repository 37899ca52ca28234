/*
 * Soft keyboard helpers: hide the keyboard for a given view or for an activity's focused view,
 * show it after a delay, and scroll a layout so a widget stays visible above the keyboard. The
 * adjust helper uses a global layout listener that compares the root view height with the visible
 * window frame on every layout pass.
 */
package cn.raldelor.android.pay.coupon.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import java.util.Timer;
import java.util.TimerTask;

public class KeyboardUtil
{
    public static void hideKeyboard(Context context, View v)
    {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        
        // Only the view's window token is used.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
    
    public static void showKeyboard(final Context context, final View view)
    {
        //延迟200ms弹出
        Timer timer = new Timer();
        // The task runs on the Timer's own thread 200 ms later.
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_FORCED asks the input method to show even when the request was not
                // implicit.
                imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            }
        }, 200);
    }
    
    public static void hideKeyboard(Activity activity)
    {
        
        // Check if no view has focus:
        View view = activity.getCurrentFocus();
        if (view == null)
        {
            // With nothing focused, a fresh View is created so the call below has a view to read a
            // token from.
            view = new View(activity);
        }
        
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        
    }
    
    /**
     * 当键盘弹出或隐藏时，滚动被键盘顶起来的widget 使其可以显示出来
     *
     * @param root       可以滚动的布局,内部widget被软键盘顶到看不到了，这个移动让它露出来
     * @param scrollBean 需要可以看到的widget
     */
    public static void adjustForKeyboard(final View root, final View scrollBean)
    {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            public void onGlobalLayout()
            {
                Rect r = new Rect();
                //获取整个界面的bounds
                root.getWindowVisibleDisplayFrame(r);
                // heightDiff is how far the root view extends below the visible frame; for
                // example, a root height of 1920 and a visible bottom of 1100 give 820.
                int heightDiff = root.getRootView().getHeight() - r.bottom;
                
                // A gap of more than 100 pixels is taken to mean the keyboard is up.
                if (heightDiff > 100)
                {
                    // keyboard is up
                    //软键盘顶起来的widget 距离根布局顶端的高度
                    int[] location = new int[2];
                    scrollBean.getLocationInWindow(location);
                    //控件底部超出可见区域的距离，再加30的余量
                    int diff = location[1] + scrollBean.getHeight() - r.bottom + 30;
                    // Any existing scroll offset is added, so with 50 already scrolled the root
                    // moves to 180; with none it moves to 130.
                    root.scrollTo(0, root.getScrollY() != 0 ? diff + root.getScrollY() : diff);
                }
                else
                {
                    // keyboard is down
                    root.scrollTo(0, 0);
                }
            }
        });
    }
}
