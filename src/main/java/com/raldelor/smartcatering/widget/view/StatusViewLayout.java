/*
 * A FrameLayout that shows one child at a time, switching among a loading view, an error view, an
 * empty view and the content placed in it. The three status views are inflated from one layout in
 * the constructor, each with its own warning TextView for its message. The show methods hide every
 * child before making one visible. Once a retry listener is set, tapping the error or empty view
 * switches to loading and then calls that listener.
 */
package com.raldelor.smartcatering.widget.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raldelor.smartcatering.widget.R;

/**
 * 同时只能显示一个View -->  内容布局、错误布局、空数据布局、加载布局
 */
public class StatusViewLayout extends FrameLayout {

    /**
     * One set of parameters, filling the frame and centered, shared by all three status views.
     */
    private LayoutParams contentParams;
    private View loadingView;
    private TextView loadingTextView;

    private View errorView;
    private TextView errorTextView;

    private View emptyView;
    private TextView emptyTextView;

    private View.OnClickListener retryListener;

    public StatusViewLayout(Context context) {
        this(context, null);
    }

    public StatusViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentParams.gravity = Gravity.CENTER;
        // Each status view is a separate inflation of the same layout, so setting text or an icon
        // on one leaves the others unchanged.
        loadingView = LayoutInflater.from(getContext()).inflate(R.layout.status_view_layout_empty, null);
        errorView = LayoutInflater.from(getContext()).inflate(R.layout.status_view_layout_empty, null);
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.status_view_layout_empty, null);
        errorTextView = (TextView) errorView.findViewById(R.id.warn);
        emptyTextView = (TextView) emptyView.findViewById(R.id.warn);
        loadingTextView = (TextView) loadingView.findViewById(R.id.warn);
        // These are added in the constructor, before any children declared in XML, so the status
        // views take indexes 0 to 2 and content children follow them.
        addView(loadingView, contentParams);
        addView(errorView, contentParams);
        addView(emptyView, contentParams);

        emptyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, taps on the status view do nothing and the current state stays
                // as it is.
                if (retryListener != null) {
                    // Loading is shown before the callback runs, so if the callback calls another
                    // show method right away, that call sets the final state.
                    showLoading();
                    retryListener.onClick(v);
                }
            }
        });

        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null) {
                    showLoading();
                    retryListener.onClick(v);
                }
            }
        });

        // At construction the last child is the empty view, so the empty state is shown first.
        showLastChild();
    }

    public void setOnRetryListener(View.OnClickListener listener) {
        this.retryListener = listener;
    }

    public void showLoading() {
        // Every child is hidden, content included, so only the chosen status view remains visible.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(GONE);
        }
        loadingView.setVisibility(VISIBLE);
    }

    public void setLoadingText(String loadingText) {
        loadingTextView.setText(loadingText);
    }

    public void showError() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(GONE);
        }
        errorView.setVisibility(VISIBLE);
    }

    public void showError(String errorText) {
        showError();
        // The no-argument form keeps whatever error text was set before.
        errorTextView.setText(errorText);
    }


    public void setEmptyText(String emptyText) {
        emptyTextView.setText(emptyText);
    }

    public void showEmpty(String emptyText) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(GONE);
        }
        emptyView.setVisibility(VISIBLE);
        setEmptyText(emptyText);
    }

    public void setEmptyIcon(int resId) {
        // -1 removes any icon; any other value is loaded as a drawable and placed above the text.
        if (resId == -1) {
            emptyTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            return;
        }
        Drawable drawable = ContextCompat.getDrawable(getContext(), resId);
        emptyTextView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    /**
     * The three status views are always children, so there is always a last child to show; called
     * again after content is added, this shows the last-added child.
     */
    public void showLastChild() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(GONE);
        }
        getChildAt(getChildCount() - 1).setVisibility(VISIBLE);
    }

}
