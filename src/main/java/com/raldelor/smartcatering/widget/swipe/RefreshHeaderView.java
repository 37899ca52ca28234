/*
 * Pull-to-refresh header that shows an arrow while pulling, a spinning icon while refreshing and a
 * success icon when done, each with a matching tip text. The SwipeIndicator callbacks drive it:
 * onPull compares the pull distance with triggerOffset and flips the arrow once per crossing,
 * tracked by arrowFlipped. Child views are looked up in onFinishInflate, so it must be inflated
 * from a layout holding those ids before any callback runs.
 */
package com.raldelor.smartcatering.widget.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raldelor.smartcatering.widget.R;

/**
 * 带图标的下拉刷新视图
 */
public class RefreshHeaderView extends SwipeRefreshHeaderLayout {

    private ImageView arrowImage;

    private TextView tipText;

    private ImageView successImage;

    private ImageView refreshIcon;

    private Animation rotateUpAnim;
    private Animation rotateDownAnim;

    private Animation loadingAnim;

    /**
     * True while the arrow is turned up; it stops the rotation from replaying on every pull event
     * past the threshold.
     */
    private boolean arrowFlipped = false;
    private ProgressBar progressBar;
    /**
     * Pull distance in pixels that separates the pull-to-refresh state from the release-to-refresh
     * state.
     */
    private int triggerOffset = getResources().getDimensionPixelOffset(R.dimen.PX_60);

    public RefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Animations are loaded only here; the shorter constructors chain to this one, so every
        // instance gets them.
        rotateUpAnim = AnimationUtils.loadAnimation(context, R.anim.swipe_rotate_up);
        rotateDownAnim = AnimationUtils.loadAnimation(context, R.anim.swipe_rotate_down);

        loadingAnim = AnimationUtils.loadAnimation(context, R.anim.swipe_rotate_center);
        // Linear interpolation keeps the loading spin at a constant speed.
        loadingAnim.setInterpolator(new LinearInterpolator());
    }

    public RefreshHeaderView(Context context) {
        this(context, null);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tipText = (TextView) findViewById(R.id.tvRefresh);
        arrowImage = (ImageView) findViewById(R.id.ivArrow);
        successImage = (ImageView) findViewById(R.id.ivSuccess);
        refreshIcon = (ImageView) findViewById(R.id.iv_refresh_icon);
    }

    @Override
    public void startRefreshing() {
        // Hides the arrow and success icon and starts the spinning icon with the loading text.
        successImage.setVisibility(GONE);
        arrowImage.clearAnimation();
        arrowImage.setVisibility(GONE);
        refreshIcon.setVisibility(VISIBLE);
        refreshIcon.clearAnimation();
        refreshIcon.startAnimation(loadingAnim);
        tipText.setText("加载中...");
    }

    @Override
    public void onPrepare() {
        Log.d("TwitterRefreshHeader", "onPrepare()");
    }

    @Override
    public void onPull(int range, boolean isRefreshing, boolean isFinished) {
        // While a refresh runs, pull updates are ignored and the spinner is left alone.
        if (!isRefreshing) {
            arrowImage.setVisibility(VISIBLE);
            refreshIcon.clearAnimation();
            refreshIcon.setVisibility(GONE);
            successImage.setVisibility(GONE);
            if (range > triggerOffset) {
                tipText.setText("放开以刷新");
                if (!arrowFlipped) {
                    arrowImage.clearAnimation();
                    arrowImage.startAnimation(rotateUpAnim);
                    arrowFlipped = true;
                }
            } else if (range < triggerOffset) {
                if (arrowFlipped) {
                    arrowImage.clearAnimation();
                    arrowImage.startAnimation(rotateDownAnim);
                    arrowFlipped = false;
                }
                tipText.setText("下拉刷新");
            }
        }
    }

    @Override
    public void onRelease() {
        Log.d("TwitterRefreshHeader", "onRelease()");
    }

    @Override
    public void onComplete() {
        // Clearing the flag makes the next pull start from the down-pointing arrow.
        arrowFlipped = false;
        successImage.setVisibility(VISIBLE);
        arrowImage.clearAnimation();
        arrowImage.setVisibility(GONE);

        refreshIcon.clearAnimation();
        refreshIcon.setVisibility(GONE);

        tipText.setText("完成");
    }

    @Override
    public void onReset() {
        // Hides all three icons but leaves the tip text as it was.
        arrowFlipped = false;
        successImage.setVisibility(GONE);
        arrowImage.clearAnimation();
        arrowImage.setVisibility(GONE);

        refreshIcon.clearAnimation();
        refreshIcon.setVisibility(GONE);
    }
}
