package com.mw.cw.basestyle.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mw.cw.basestyle.R;

/**
 * The title bar of a page: a back button on the left, the title in the middle and an optional
 * button on the right. Back calls the exit listener, or finishes the activity when none is set.
 */
public class TitleView extends RelativeLayout {

    public interface OnExitListener {
        void onExit();
    }

    public interface OnRightClickListener {
        void onRightClick();
    }

    private ImageView backView;
    private TextView titleText;
    private TextView rightButton;
    private OnExitListener onExitListener;
    private OnRightClickListener onRightClickListener;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.basestyle_title_view, this);
        setBackgroundColor(getResources().getColor(R.color.title_bg_color));
        backView = (ImageView) findViewById(R.id.title_back_iv);
        titleText = (TextView) findViewById(R.id.title_name_tv);
        rightButton = (TextView) findViewById(R.id.title_right_tv);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onExitListener != null) {
                    onExitListener.onExit();
                } else if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRightClickListener != null) {
                    onRightClickListener.onRightClick();
                }
            }
        });
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setTitle(int resId) {
        titleText.setText(resId);
    }

    public void setOnExitListener(OnExitListener listener) {
        this.onExitListener = listener;
    }

    public void setOnRightClicklistener(OnRightClickListener listener) {
        this.onRightClickListener = listener;
    }

    /** Shows the right button with this text. */
    public void setRightBtnText(String text) {
        rightButton.setText(text);
        rightButton.setVisibility(VISIBLE);
    }

    /** Shows the right button with this icon. */
    public void setRightButtonIcon(int resId) {
        rightButton.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        rightButton.setVisibility(VISIBLE);
    }
}
