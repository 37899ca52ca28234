/*
 * Subclass that inflates the menu layout into itself and binds MenuLayout's view fields by id.
 * Each constructor registers the instance as a view-changed listener on its own notifier.
 * onFinishInflate then inflates once and fires that notifier, which calls onViewChanged to fill
 * the fields. The static create methods call onFinishInflate directly so that instances built in
 * code also get their views.
 */
package com.veldatra.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalroren.R;
import com.veldatra.views.LeftMenuBar;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MenuLayout_ extends MenuLayout implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating twice if onFinishInflate is called by create and again later.
     */
    private boolean viewsInjected = false;

    private final OnViewChangedNotifier injectorHolder = new OnViewChangedNotifier();

    public MenuLayout_(Context context) {
        super(context);
        init();
    }

    public MenuLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MenuLayout_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public static MenuLayout create(Context context) {
        MenuLayout_ c = new MenuLayout_(context);
        c.onFinishInflate();
        return c;
    }

    @Override
    public void onFinishInflate() {
        if (!viewsInjected) {
            viewsInjected = true;
            // Inflating into this view makes it the parent, so the layout's views become its
            // children and internalFindViewById can find them.
            inflate(getContext(), R.layout.menu, this);
            injectorHolder.notifyViewChanged((HasViews) this);
        }
        super.onFinishInflate();
    }

    private void init() {
        // Temporarily makes injectorHolder the current notifier so the registration lands on this
        // instance's holder, then restores the previous notifier so other views being built are
        // not affected.
        OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(injectorHolder);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        OnViewChangedNotifier.replaceNotifier(old);
    }

    @Override
    public <T extends View> T internalFindViewById(int viewId) {
        return (T) super.findViewById(viewId);
    }

    public static MenuLayout create(Context context, AttributeSet attrs) {
        MenuLayout_ c = new MenuLayout_(context, attrs);
        c.onFinishInflate();
        return c;
    }

    public static MenuLayout create(Context context, AttributeSet attrs, int defStyle) {
        MenuLayout_ c = new MenuLayout_(context, attrs, defStyle);
        c.onFinishInflate();
        return c;
    }

    @Override
    public void onViewChanged(HasViews finder) {
        this.rootLayout = ((LinearLayout) finder.internalFindViewById(R.id.llRoot));
        this.shopNameView = ((TextView) finder.internalFindViewById(R.id.tv_shopName));
        this.shopNameSubView = ((TextView) finder.internalFindViewById(R.id.tv_shopName_sub));
        this.messageMenuBar = ((LeftMenuBar) finder.internalFindViewById(R.id.left_btn_smartmessage));
        this.queueMenuBar = ((LeftMenuBar) finder.internalFindViewById(R.id.left_btn_veldatra));
        this.newOrderMenuBar = ((LeftMenuBar) finder.internalFindViewById(R.id.left_btn_smartneworder));
        this.statisticsMenuBar = ((LeftMenuBar) finder.internalFindViewById(R.id.left_btn_smartstatistics));
        this.feedbackMenuBar = ((LeftMenuBar) finder.internalFindViewById(R.id.left_btn_smartfeedback));
        this.settingMenuBar = ((LeftMenuBar) finder.internalFindViewById(R.id.left_btn_smartset));
        this.listMenuBar = ((LeftMenuBar) finder.internalFindViewById(R.id.left_btn_smartlist));
        this.payMenuBar = ((LeftMenuBar) finder.internalFindViewById(R.id.left_btn_smartpay));
        this.couponMenuBar = ((LeftMenuBar) finder.internalFindViewById(R.id.left_btn_smartcoupon));
        this.ydMenuBar = ((LeftMenuBar) finder.internalFindViewById(R.id.left_btn_yd));
        this.memberMenuBar = ((LeftMenuBar) finder.internalFindViewById(R.id.left_btn_smartmember));
        this.pkMenuBar = ((LeftMenuBar) finder.internalFindViewById(R.id.left_btn_smartpk));
        this.dishMenuBar = ((LeftMenuBar) finder.internalFindViewById(R.id.left_btn_smartdish));
        this.storeMenuBar = ((LeftMenuBar) finder.internalFindViewById(R.id.left_btn_smartstore));
        this.quitMenuBar = ((LeftMenuBar) finder.internalFindViewById(R.id.left_btn_smartquit));
        this.footerLayout = ((FrameLayout) finder.internalFindViewById(R.id.menu_footer));
    }
}
