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

import unnamed.ExtrasReader;
import unnamed.InjectionHelper;
import unnamed.ViewFinder;

/**
 * Subclass that inflates the drawer layout into itself and binds the annotated fields of MenuView.
 */
public final class MenuView_ extends MenuView
        implements ViewFinder, ExtrasReader {

    private boolean injected = false;
    private final InjectionHelper viewNotifier = new InjectionHelper();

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

    /**
     * The inflation and field binding happen in onFinishInflate, so instances made in code must
     * call it by hand, or every bound field stays null.
     */
    public static MenuView build(Context context) {
        MenuView_ instance = new MenuView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Guard so that the layout is inflated and bound once even when onFinishInflate runs both
        // from XML inflation and from build.
        if (!injected) {
            injected = true;
            inflate(getContext(), R.layout.drawerlayout, this);
            // The fields are bound before super.onFinishInflate, so the parent already sees
            // populated views.
            viewNotifier.injectViews((ViewFinder) this);
        }
        super.onFinishInflate();
    }

    private void init() {
        // The previous current helper is saved and then restored, so nested view construction does
        // not leave this instance's helper installed.
        InjectionHelper currentViewNotifier = InjectionHelper.setCurrent(viewNotifier);
        InjectionHelper.injectExtras((ExtrasReader) this);
        InjectionHelper.setCurrent(currentViewNotifier);
    }

    @Override
    public <T extends View> T findView(int id) {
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
    public void injectViews(ViewFinder finder) {
        drawerLayout = (DrawerLayout) finder.findView(R.id.dl_left);
        toolbar = (Toolbar) finder.findView(R.id.tl_custom);
        smartStoreButton = (LeftMenuBar) finder.findView(R.id.left_btn_smartstore);
        maskView = (FrameLayout) finder.findView(R.id.MaskView);
        wrapMaskView = (WrapMaskView) finder.findView(R.id.wrapMaskView);
        menuLayout = (MenuLayout) finder.findView(R.id.menuLayout);
    }
}
