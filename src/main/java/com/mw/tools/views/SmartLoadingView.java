/*
 * Loading placeholder with three exclusive states: showLoading, showError and showNoData each make
 * one of the loading layout, error icon or no-data icon visible and hide the other two. The
 * loading state spins loadingIcon with an endless rotation that is built once and reused, and the
 * error and no-data states clear that animation first. A click on the error icon goes to the
 * RetryClickListener, if one is set, with this view as its argument.
 */
package com.mw.tools.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mw.tools.R;

import unnamed.RetryClickListener;

/**
 * 播放loading, 显示无数据或错误图标.
 * 显示错误时, 点击错误图标通知listener重试.
 */
public class SmartLoadingView extends LinearLayout implements View.OnClickListener {

    private RelativeLayout loadingLayout;
    private ImageView centerIcon;
    private ImageView loadingIcon;
    private ImageView noDataIcon;
    private ImageView errorIcon;
    /**
     * Built on the first showLoading call and reused afterwards.
     */
    private Animation rotateAnimation = null;
    private RetryClickListener loadingListener = null;

    /**
     * This constructor delegates to the two-argument constructor, which inflates the layout.
     */
    public SmartLoadingView(Context context) {
        this(context, null);

    }

    public SmartLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.loading_view, this);
        // findViews must run before bindListeners, which uses errorIcon.
        findViews();

        bindListeners();

    }

    public void setLoadingListener(RetryClickListener listener) {
        this.loadingListener = listener;
    }

    private void bindListeners() {

        errorIcon.setOnClickListener(this);
    }


    /**
     * 显示loading
     */
    public void showLoading() {

        //显示loading, 隐藏错误和无数据
        loadingLayout.setVisibility(View.VISIBLE);
        errorIcon.setVisibility(View.INVISIBLE);
        noDataIcon.setVisibility(View.INVISIBLE);

        if (rotateAnimation == null) {
            rotateAnimation = createRotateAnimation(800);
        }
        // Skips restarting while a spin is already attached, so repeated showLoading calls don't
        // jump the icon back to 0 degrees; stopSpin clears it, so the next showLoading starts
        // again.
        if (loadingIcon.getAnimation() == null) {
            loadingIcon.startAnimation(rotateAnimation);
        }
    }

    public Animation createRotateAnimation(int dur) {
        // Rotates about the icon's own centre, half its width and half its height, from 0 to 359
        // degrees each cycle.
        RotateAnimation rotate = new RotateAnimation(
                0, 359,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        // With the 800 passed by showLoading, one full turn takes 800 ms.
        rotate.setDuration(dur);
        rotate.setRepeatCount(-1); // 循环多少次， -1为无限次
        //LinearInterpolator是线性差值器，就是匀速
        rotate.setInterpolator(new LinearInterpolator());// 不停顿
        return rotate;

    }

    /**
     * 显示错误图标, 点击发起刷新loading
     */
    public void showError() {
        stopSpin();
        //隐藏loading和无数据, 显示错误
        loadingLayout.setVisibility(View.INVISIBLE);
        errorIcon.setVisibility(View.VISIBLE);
        noDataIcon.setVisibility(View.INVISIBLE);

    }

    /**
     * 显示无数据view, 点击不做任何动作
     */
    public void showNoData() {
        stopSpin();

        //隐藏loading和错误, 显示无数据
        loadingLayout.setVisibility(View.INVISIBLE);
        errorIcon.setVisibility(View.INVISIBLE);
        noDataIcon.setVisibility(View.VISIBLE);

    }


    /**
     * 停止loading动画
     */
    public void hideNoData() {
        // Only stops the spin; the visibility of every view stays as it was.
        stopSpin();
    }

    /**
     * 停止loading动画
     */
    public void hideError() {
        stopSpin();
    }

    private void stopSpin() {
        loadingIcon.clearAnimation();
    }

    private void findViews() {
        loadingLayout = (RelativeLayout) this.findViewById(R.id.loding_relative);
        centerIcon = (ImageView) this.findViewById(R.id.loding_center_iv);
        loadingIcon = (ImageView) this.findViewById(R.id.loding_exteral_iv);
        noDataIcon = (ImageView) this.findViewById(R.id.loding_nodata_iv);
        errorIcon = (ImageView) this.findViewById(R.id.loding_error_iv);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view, or with no listener set, are ignored.
        if (v.getId() == R.id.loding_error_iv && this.loadingListener != null) {
            this.loadingListener.callClickRetry(this);
        }
    }


}
