/*
 * Subclass of AppTitleView that inflates the titlebar_alias layout into itself, finds each child
 * view by id and wires the tap handlers declared in AppTitleView. Each constructor registers the
 * view as a listener on its own OnViewChangedNotifier. onFinishInflate then inflates once and
 * notifies that notifier, which runs onViewChanged to assign the fields, attach click listeners
 * and finally call refreshMenuState. The static build methods construct the view and trigger
 * onFinishInflate directly for views created in code.
 */
package com.veldatra.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dalroren.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppTitleView_ extends AppTitleView implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the layout twice when onFinishInflate is called both by build and
     * by the framework.
     */
    private boolean mInlaid = false;
    private final OnViewChangedNotifier holder = new OnViewChangedNotifier();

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
        // A view created in code is not inflated from XML, so onFinishInflate is called here to
        // populate and bind it.
        appTitleView_.onFinishInflate();
        return appTitleView_;
    }

    @Override
    public void onFinishInflate() {
        if (!mInlaid) {
            mInlaid = true;
            inflate(getContext(), R.layout.titlebar_alias, this);
            // Notifies the registered listener, which is this view, so onViewChanged binds the
            // fields right after inflation.
            holder.notifyViewChanged((HasViews) this);
        }
        // super.onFinishInflate runs on every call, even when the layout was already inflated.
        super.onFinishInflate();
    }

    private void init() {
        // Swaps in this view's notifier so the static registration lands there, then restores the
        // previous notifier so other views being built are unaffected.
        OnViewChangedNotifier previousHolder = OnViewChangedNotifier.replaceNotifier(holder);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        OnViewChangedNotifier.replaceNotifier(previousHolder);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets the notifier look up children of this view by id.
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
    public void onViewChanged(HasViews viewFinder) {
        // Fields are reassigned on every notification; an id missing from the layout leaves its
        // field null.
        titleText = viewFinder.internalFindViewById(com.mw.queue.R.id.tvTitle);
        netStatusText = viewFinder.internalFindViewById(R.id.tvNetStatus);
        tvNumText = viewFinder.internalFindViewById(com.mw.queue.R.id.tvTvNum);
        subTitleText = viewFinder.internalFindViewById(com.mw.queue.R.id.tvSubTitle);
        emptyDeskCountText = viewFinder.internalFindViewById(R.id.txtV_emptydesk_count);
        emptyTableLayout = viewFinder.internalFindViewById(com.mw.queue.R.id.layout_empty_table);
        emptyDeskLayout = viewFinder.internalFindViewById(R.id.layout_empty_desk);
        queryPlayLayout = viewFinder.internalFindViewById(com.mw.queue.R.id.query_play_rl);
        scanText = viewFinder.internalFindViewById(com.mw.queue.R.id.tv_scan);
        numSearchText = viewFinder.internalFindViewById(com.mw.queue.R.id.num_search);
        playRecText = viewFinder.internalFindViewById(com.mw.queue.R.id.playrec);
        openHistoryText = viewFinder.internalFindViewById(com.mw.queue.R.id.txtV_open_history);
        rightButton = viewFinder.internalFindViewById(com.mw.pay.R.id.ivTitleBtnRight);
        leftButton = viewFinder.internalFindViewById(R.id.ivTitleBtnLeft);
        tipImage = viewFinder.internalFindViewById(R.id.tip);
        // Listeners attach only to views that exist, and each forwards to a handler in
        // AppTitleView: the left button to onBackClick, open history to onNumClick, the empty
        // table layout to onScanClick, num_search to onPlayRecClick, tv_scan to onHistoryClick and
        // playrec to showRecordPopup.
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

        // Applies visibility and the menu icon only after every field above is bound.
        refreshMenuState();
    }
}
