package com.veldatra.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dalroren.R;

import unnamed.ExtrasReader;
import unnamed.InjectionHelper;
import unnamed.ViewFinder;

public final class AppTitleView_ extends AppTitleView implements ViewFinder, ExtrasReader {

    private boolean mInlaid = false;
    private final InjectionHelper holder = new InjectionHelper();

    public AppTitleView_(Context context) {
        super(context);
        init();
    }

    public AppTitleView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AppTitleView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public static AppTitleView build(Context context) {
        AppTitleView_ appTitleView_ = new AppTitleView_(context);
        appTitleView_.onFinishInflate();
        return appTitleView_;
    }

    @Override
    public void onFinishInflate() {
        if (!mInlaid) {
            mInlaid = true;
            inflate(getContext(), R.layout.titlebar_alias, this);
            holder.notifyViewChanged((ViewFinder) this);
        }
        super.onFinishInflate();
    }

    private void init() {
        InjectionHelper previousHolder = InjectionHelper.replaceCurrent(holder);
        InjectionHelper.registerListener((ExtrasReader) this);
        InjectionHelper.replaceCurrent(previousHolder);
    }

    @Override
    public <T extends View> T findView(int id) {
        return findViewById(id);
    }

    public static AppTitleView build(Context context, AttributeSet attrs) {
        AppTitleView_ appTitleView_ = new AppTitleView_(context, attrs);
        appTitleView_.onFinishInflate();
        return appTitleView_;
    }

    public static AppTitleView build(Context context, AttributeSet attrs, int defStyle) {
        AppTitleView_ appTitleView_ = new AppTitleView_(context, attrs, defStyle);
        appTitleView_.onFinishInflate();
        return appTitleView_;
    }

    @Override
    public void bindViews(ViewFinder viewFinder) {
        titleText = viewFinder.findView(com.mw.queue.R.id.tvTitle);
        netStatusText = viewFinder.findView(R.id.tvNetStatus);
        tvNumText = viewFinder.findView(com.mw.queue.R.id.tvTvNum);
        subTitleText = viewFinder.findView(com.mw.queue.R.id.tvSubTitle);
        emptyDeskCountText = viewFinder.findView(R.id.txtV_emptydesk_count);
        emptyTableLayout = viewFinder.findView(com.mw.queue.R.id.layout_empty_table);
        emptyDeskLayout = viewFinder.findView(R.id.layout_empty_desk);
        queryPlayLayout = viewFinder.findView(com.mw.queue.R.id.query_play_rl);
        scanText = viewFinder.findView(com.mw.queue.R.id.tv_scan);
        numSearchText = viewFinder.findView(com.mw.queue.R.id.num_search);
        playRecText = viewFinder.findView(com.mw.queue.R.id.playrec);
        openHistoryText = viewFinder.findView(com.mw.queue.R.id.txtV_open_history);
        rightButton = viewFinder.findView(com.mw.pay.R.id.ivTitleBtnRight);
        leftButton = viewFinder.findView(R.id.ivTitleBtnLeft);
        tipImage = viewFinder.findView(R.id.tip);
        if (leftButton != null) {
            leftButton.setOnClickListener(new OnClickListener() {
                @Override    public void onClick(View view) {
                    AppTitleView_.this.onBackClick();
                }
            });
        }

        if (openHistoryText != null) {
            openHistoryText.setOnClickListener(new OnClickListener() {
                @Override    public void onClick(View view) {
                    AppTitleView_.this.onNumClick();
                }
            });
        }

        if (emptyTableLayout != null) {
            emptyTableLayout.setOnClickListener(new OnClickListener() {
                @Override    public void onClick(View view) {
                    AppTitleView_.this.onScanClick();
                }
            });
        }

        if (numSearchText != null) {
            numSearchText.setOnClickListener(new OnClickListener() {
                @Override    public void onClick(View view) {
                    AppTitleView_.this.onPlayRecClick();
                }
            });
        }

        if (scanText != null) {
            scanText.setOnClickListener(new OnClickListener() {
                @Override    public void onClick(View view) {
                    AppTitleView_.this.onHistoryClick();
                }
            });
        }

        if (playRecText != null) {
            playRecText.setOnClickListener(new OnClickListener() {
                @Override    public void onClick(View view) {
                    AppTitleView_.this.showRecordPopup(view);
                }
            });
        }

        refreshMenuState();
    }
}
