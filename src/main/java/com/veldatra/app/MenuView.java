/*
 * Wraps a navigation drawer with a toolbar toggle and a two-step onboarding guide. setup wires the
 * toggle, then hands the listener, fragment manager and current drawer guide to MenuLayout; the
 * injected view fields must be bound first. showDrawerGuide highlights an anchor view; dismissing
 * it sets openDrawerOnGuideClick and opens the drawer (or closes it if already open), and
 * onDrawerOpened then runs showQueueGuide, which highlights the smart-store button and clicks it
 * when the guide ends. maskView, wrapMaskView and queueGuide are shared state that hideGuideMask
 * tears down when the drawer closes or the guide is touched.
 */
package com.veldatra.app;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.blog.www.guideview.GuideBuilder;
import com.blog.www.guideview.WrapMaskView;
import com.blog.www.guideview.Common;
import com.blog.www.guideview.Guide;
import com.blog.www.guideview.DrawerTipComponent;
import com.blog.www.guideview.ViewComponent;
import com.mw.cw.store.StoreServiceManager;
import com.mw.tools.PrefUtils;
import com.dalroren.R;
import com.veldatra.views.LeftMenuBar;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import unnamed.AppPrefs;
import unnamed.QueueGlobal;

@EViewGroup(R.layout.drawerlayout)
public class MenuView extends DrawerLayout {
    @ViewById(resName = "dl_left")
    DrawerLayout drawerLayout;
    @ViewById(resName = "tl_custom")
    Toolbar toolbar;
    @ViewById(resName = "left_btn_smartstore")
    LeftMenuBar smartStoreButton;
    @ViewById(R.id.MaskView)
    FrameLayout maskView;
    @ViewById(R.id.wrapMaskView)
    WrapMaskView wrapMaskView;
    @ViewById
    MenuLayout menuLayout;

    /**
     * Created in setupDrawerToggle and registered as the drawer listener; its overrides drive both
     * the content slide and the guide sequence.
     */
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Assigned only in showDrawerGuide and null until then, which both isDrawerGuideShowing and
     * the hand-off to MenuLayout in setup see.
     */
    private Guide drawerGuide;
    private Guide queueGuide;
    /**
     * Set when the drawer guide is dismissed and cleared at the start of showQueueGuide, so one
     * dismissal yields at most one queue guide even if the drawer opens again.
     */
    private boolean openDrawerOnGuideClick;

    public MenuView(@NonNull Context context) {
        super(context);
    }

    public MenuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * setupDrawerToggle runs before attachMenuLayout; drawerLayout, toolbar and menuLayout must
     * already be bound, or these calls throw a NullPointerException.
     */
    public void setup(Activity activity, FragmentManager fragmentManager, MenuLayout.MenuSelectionListener listener) {
        setupDrawerToggle(activity);

        attachMenuLayout(activity, fragmentManager, listener);
    }

    private void attachMenuLayout(Activity activity, FragmentManager fragmentManager, MenuLayout.MenuSelectionListener listener) {
        menuLayout.setListener(listener);
        menuLayout.setup(activity, fragmentManager, drawerGuide);
    }

    private void setupDrawerToggle(final Activity activity) {
        drawerToggle = new ActionBarDrawerToggle(activity, drawerLayout, toolbar,
                com.mw.queue.R.string.open, com.mw.queue.R.string.close) {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Slides the content child with the drawer: a 300 px wide drawer at offset 0.5
                // shifts child 0 right by 150 px, at offset 1 by the full width.
                drawerLayout.getChildAt(0).setTranslationX((int) (drawerView.getWidth() * slideOffset));
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (openDrawerOnGuideClick) {
                    showQueueGuide(activity);
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                hideGuideMask();
            }
        };
        drawerToggle.syncState();
        drawerLayout.addDrawerListener(drawerToggle);
        // Scrim colour 0 leaves the content undimmed while the drawer is open, since the content
        // slides aside instead.
        drawerLayout.setScrimColor(0);
        drawerToggle.setDrawerIndicatorEnabled(false);
        // With the queue enabled, the guide neither skipped nor shown, the store initialised and
        // the queue manager status not 1, the user cannot swipe the drawer open; openDrawer calls
        // from code still work under LOCKED_CLOSED.
        if (QueueGlobal.getCurrentShop().bQueueEn && !AppPrefs.isDrawerGuideSkipped() && StoreServiceManager.initialized
                && QueueGlobal.getQueueManager().getStatus() != 1
                && !PrefUtils.getBoolean2("isGuideViewShowed", false)) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    public MenuLayout getMenuLayout() {
        return menuLayout;
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    public void updateTipVisibility(int tipVisibility) {
        // Any positive count shows the tip, zero or negative hides it, e.g. 3 → VISIBLE, 0 → GONE.
        menuLayout.getMenuBarMessage().setTipVisibility(tipVisibility > 0 ? VISIBLE : GONE);
    }

    public boolean isDrawerGuideShowing() {
        // False before showDrawerGuide has created the guide.
        return drawerGuide != null && drawerGuide.showing;
    }

    private void showQueueGuide(Activity activity) {
        openDrawerOnGuideClick = false;
        // Highlights smartStoreButton with alpha 150 and auto-dismiss; the dismiss listener
        // forwards to a click on that button, so the guide ends by opening that entry.
        GuideBuilder guideBuilder = new GuideBuilder()
                .setAlpha(150)
                .setTargetView(smartStoreButton)
                .e(false)
                .setOverlayTarget(false)
                .setHighTargetPadding(Color.TRANSPARENT)
                .setOutsideTouchable(false)
                .f(false)
                .setHighTargetWidth(smartStoreButton.getMeasuredWidth()).setAutoDismiss(true);
        guideBuilder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onDismiss() {
                smartStoreButton.performClick();
            }

            @Override
            public void onShown() {
            }
        });
        // statusBarHeight is the vertical offset given to wrapMaskView with the button; on models
        // whose name contains "MediaPad 10" it is forced to 0 instead of measured.
        int[] location = new int[2];
        smartStoreButton.getLocationInWindow(location);
        int statusBarHeight;
        if (Build.MODEL.contains("MediaPad 10")) {
            statusBarHeight = 0;
        } else {
            statusBarHeight = Common.getStatusBarHeight(activity);
        }
        FrameLayout guideView = (FrameLayout) LayoutInflater.from(activity).inflate(com.mw.queue.R.layout.layout_drawer_component, null);
        // (1 << 30) - 1 is the largest size a MeasureSpec can carry, so AT_MOST with it lets the
        // inflated tip view measure to its content size before it goes into the component.
        int w = View.MeasureSpec.makeMeasureSpec((1 << 30) - 1, View.MeasureSpec.AT_MOST);
        guideView.measure(w, w);
        ViewComponent component = new ViewComponent(10, 0);
        component.setView(guideView);
        guideBuilder.addComponent(component);
        queueGuide = guideBuilder.createGuide();
        queueGuide.setShouldCheckLocInWindow(false);
        queueGuide.show(activity, null);
        // Posts hideGuideMask through a Handler on the current thread so it runs after this touch
        // dispatch, and returns false so the touch still reaches the guide.
        queueGuide.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        hideGuideMask();
                    }
                });
                return false;
            }
        });
        // A second overlay: maskView is shown and wrapMaskView cut out around the button; a click
        // is ignored once it is GONE, otherwise it clicks the button, hides itself and dismisses
        // queueGuide.
        maskView.setVisibility(View.VISIBLE);
        wrapMaskView.setmTargetView(smartStoreButton, 0, statusBarHeight);
        wrapMaskView.setFullingAlpha(150);
        wrapMaskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wrapMaskView.getVisibility() == GONE) {
                    return;
                }
                smartStoreButton.performClick();
                wrapMaskView.setVisibility(GONE);
                queueGuide.dismiss();
            }
        });
    }

    private void hideGuideMask() {
        // maskView is null until views are bound; the guide is dismissed only while the mask is
        // visible, so calls after the first do nothing.
        if (maskView == null) {
            return;
        }
        if (maskView.getVisibility() == View.VISIBLE) {
            maskView.setVisibility(View.GONE);
            if (queueGuide != null && queueGuide.isShowing()) {
                queueGuide.dismiss();
            }
        }
    }

    /**
     * anchorView should already be measured, since its width places the tip: a 100 px anchor puts
     * DrawerTipComponent at 100 / 2 - 30 = 20. Both side paddings use ic_menu_marginLeft and
     * auto-dismiss is off.
     */
    public void showDrawerGuide(Activity activity, View anchorView) {
        Common.getStatusBarHeight((Context) activity);
        GuideBuilder guideBuilder = new GuideBuilder()
                .setTargetView(anchorView)
                .setAlpha(150)
                .setHighTargetPadding(5)
                .setFullingColorId(Color.TRANSPARENT)
                .setHighTargetPaddingLeft((int) activity.getResources().getDimension(R.dimen.ic_menu_marginLeft))
                .setHighTargetPaddingTop(0)
                .setHighTargetPaddingRight((int) activity.getResources().getDimension(R.dimen.ic_menu_marginLeft))
                .setHighTargetPaddingBottom(0)
                .setOutsideTouchable(false)
                .setAutoDismiss(false);
        guideBuilder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onDismiss() {
                // Flags the follow-up queue guide, then toggles the drawer: an open drawer closes
                // and the mask is cleared, otherwise opening it lets onDrawerOpened show the queue
                // guide.
                openDrawerOnGuideClick = true;
                if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                    hideGuideMask();
                } else {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
            }

            @Override
            public void onShown() {
            }
        });
        guideBuilder.addComponent(new DrawerTipComponent(anchorView.getMeasuredWidth() / 2 - 30));
        drawerGuide = guideBuilder.createGuide();
        drawerGuide.setShouldCheckLocInWindow(false);
        drawerGuide.show(activity);
        Common.getStatusBarHeight((Context) activity);
    }

}
