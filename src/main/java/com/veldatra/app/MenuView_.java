/*
 * A concrete MenuView that inflates R.layout.drawerlayout into itself and fills the injected
 * fields. Each constructor registers this instance with its own OnViewChangedNotifier;
 * onFinishInflate inflates once and fires the notifier, which calls onViewChanged to look up each
 * view by id. The build factories call onFinishInflate directly, so views created in code are
 * bound before use, e.g. before MenuView.setup.
 */
package com.veldatra.app;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.blog.www.guideview.WrapMaskView;
import com.dalroren.R;
import com.veldatra.views.LeftMenuBar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MenuView_ extends MenuView
        implements HasViews, OnViewChangedListener {

    /**
     * Guards onFinishInflate so the layout is inflated and bound only on the first call, whether
     * from a build factory or from framework inflation.
     */
    private boolean injected = false;
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    public MenuView_(Context context) {
        super(context);
        init();
    }

    public MenuView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MenuView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public static MenuView build(Context context) {
        MenuView_ instance = new MenuView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!injected) {
            injected = true;
            inflate(getContext(), R.layout.drawerlayout, this);
            viewNotifier.notifyViewChanged((HasViews) this);
        }
        super.onFinishInflate();
    }

    private void init() {
        // Swaps this instance's notifier in as the static current one just long enough to register
        // this view as its listener, then restores the previous notifier so other views being
        // built are unaffected.
        OnViewChangedNotifier currentViewNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        OnViewChangedNotifier.replaceNotifier(currentViewNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Called from onViewChanged; a plain findViewById over this view's hierarchy.
        return findViewById(id);
    }

    public static MenuView build(Context context, AttributeSet attrs) {
        MenuView_ instance = new MenuView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MenuView build(Context context, AttributeSet attrs, int defStyle) {
        MenuView_ instance = new MenuView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Each id must exist in the inflated layout; findViewById returns null for a missing one,
        // and the MenuView methods that use that field would then throw.
        drawerLayout = (DrawerLayout) finder.internalFindViewById(R.id.dl_left);
        toolbar = (Toolbar) finder.internalFindViewById(R.id.tl_custom);
        smartStoreButton = (LeftMenuBar) finder.internalFindViewById(R.id.left_btn_smartstore);
        maskView = (FrameLayout) finder.internalFindViewById(R.id.MaskView);
        wrapMaskView = (WrapMaskView) finder.internalFindViewById(R.id.wrapMaskView);
        menuLayout = (MenuLayout) finder.internalFindViewById(R.id.menuLayout);
    }
}
