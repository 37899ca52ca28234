package com.raldelor.smartcatering.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A title bar built in code: an icon on the left, the title (with an optional icon after it) in
 * the middle, and a row of text or image actions on the right.
 */
public class TitleBar extends FrameLayout {

    /** A button on the right of the bar. */
    public interface Action {
        void performAction(View view);
    }

    public abstract static class TextAction implements Action {
        private final String text;

        public TextAction(String text) {
            this.text = text;
        }
    }

    public abstract static class ImageAction implements Action {
        private final int drawable;

        public ImageAction(int drawable) {
            this.drawable = drawable;
        }
    }

    private final ImageView leftView;
    private final TextView titleView;
    private final LinearLayout actionsView;
    private int actionTextColor = 0xFFFFFFFF;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        leftView = new ImageView(context);
        leftView.setPadding(padding, 0, padding, 0);
        addView(leftView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));
        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        titleView.setCompoundDrawablePadding(padding / 2);
        LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(titleView, titleParams);
        actionsView = new LinearLayout(context);
        addView(actionsView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public void setLeftImageResource(int resId) {
        leftView.setImageResource(resId);
    }

    public void setLeftClickListener(OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    /** The title placed by gravity: centred, or beside the left icon for START. */
    public void setTitle(CharSequence title, int gravity) {
        setTitle(title);
        LayoutParams params = (LayoutParams) titleView.getLayoutParams();
        params.gravity = gravity;
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.START
                || (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
            params.setMarginStart(leftView.getDrawable() == null ? 0
                    : leftView.getDrawable().getIntrinsicWidth() + leftView.getPaddingLeft() + leftView.getPaddingRight());
        }
        titleView.setLayoutParams(params);
    }

    public void setTitle(int resId, int gravity) {
        setTitle(getResources().getString(resId), gravity);
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    /** An icon after the title, e.g. an arrow that says the title opens something. */
    public void setCenterDrawable(Drawable drawable) {
        titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    public void setCenterClickListener(OnClickListener listener) {
        titleView.setOnClickListener(listener);
    }

    public void setActionTextColor(int color) {
        actionTextColor = color;
    }

    public View addAction(final Action action) {
        View view;
        if (action instanceof TextAction) {
            TextView text = new TextView(getContext());
            text.setText(((TextAction) action).text);
            text.setTextColor(actionTextColor);
            text.setGravity(Gravity.CENTER);
            view = text;
        } else {
            ImageView image = new ImageView(getContext());
            image.setImageResource(((ImageAction) action).drawable);
            image.setScaleType(ImageView.ScaleType.CENTER);
            view = image;
        }
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, 0, padding, 0);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                action.performAction(v);
            }
        });
        actionsView.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    public void removeAllActions() {
        actionsView.removeAllViews();
    }
}
