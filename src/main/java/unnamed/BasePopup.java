/*
 * Base for full-screen popup dialogs. A subclass builds the content view in createView and wires
 * it in setupViews, and both run from the constructor. The base then wraps that view in a
 * focusable PopupWindow that is shown centred over it. A Handler made on the constructing thread
 * defers keyboard work and is cleared on dismiss. Helpers keep a field above the soft keyboard,
 * and closeListener gives subclasses a ready dismiss action.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

public abstract class BasePopup {
    protected Context context;
    protected PopupWindow popupWindow;
    protected View contentView;
    protected InputMethodManager inputMethodManager;
	Handler handler;

    /**
     * Must run on a thread with a Looper, because new Handler() binds to the current thread's
     * looper. The handler is created before init, so subclass hooks can already use it.
     */
    public BasePopup(Context context) {
        this.context = context;
				handler=new Handler();
        init();
    }

    /**
     * Runs from the superclass constructor. Subclass overrides of createView and setupViews
     * therefore execute before the subclass's own field initializers and constructor body.
     */
    protected void init() {
        contentView = createView();
        setupViews(contentView);

        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);

        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // PopupWindow handles outside touches through its background, so an empty bitmap drawable
        // is set rather than a null background.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.update();
    }

    protected abstract View createView();

    protected abstract void setupViews(View contentView);

    public void show() {
        if (popupWindow != null) {
            popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
        }
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            // Pending handler callbacks are cancelled on dismiss; the handler stays usable.
            handler.removeCallbacksAndMessages(null);
        }
    }

    protected View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    /**
     * Reacts on every layout pass and treats a gap above 100 px between the root height and the
     * visible frame's bottom as an open keyboard. Example: root 1920 and visible bottom 1100 give
     * a gap of 820. An anchor at y 1000 with height 200 ends at 1200, giving an offset of 100,
     * plus any scroll already applied.
     */
    protected void adjustScrollForKeyboard(final View scrollView, final View anchorView) {
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                scrollView.getWindowVisibleDisplayFrame(rect);
                int screenHeight = scrollView.getRootView().getHeight();
                int heightDiff = screenHeight - rect.bottom;

                // soft keyboard is open: scroll so the anchor stays above it
                if (heightDiff > 100) {
                    int[] location = new int[2];
                    anchorView.getLocationInWindow(location);
                    int anchorBottom = location[1] + anchorView.getHeight();

                    int offset = anchorBottom - rect.bottom;
                    if (scrollView.getScrollY() != 0) {
                        offset += scrollView.getScrollY();
                    }

                    scrollView.scrollTo(0, offset);
                } else {
                    scrollView.scrollTo(0, 0);
                }
            }
        });
    }

    public interface ResultCallback<T> {
        void onResult(T t);
				void onDone();
    }

    public interface MessageCallback {
        void onMessage(String message);
    }

    public interface Callback<T> {
        void onResult(T t);
    }

    public interface TextCallback {
        void onText(String text);
    }


	/**
	 * A zero delay still defers the call until the current message has been handled.
	 * toggleSoftInput flips the keyboard's state rather than forcing it open.
	 */
	protected void showKeyboard(final EditText editText) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				inputMethodManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 0);
	}
}
