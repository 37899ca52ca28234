/*
 * Builds the left-side navigation menu of a shop app. Each LeftMenuBar child of rootLayout becomes
 * a button that swaps a Fragment into the content_frame container, records the chosen mode in
 * AppInfo.queueMode and tells an optional MenuSelectionListener the mode and a title. setup must
 * run after the views are bound: it walks rootLayout, wires the click handlers, opens a default
 * pane by simulating a click, then hides entries the shop's ShopInfo flags do not enable. Panes
 * are reused by fragment tag, and a footer area under the menu is rebuilt for each pane. For the
 * order list pane, a callback links order events back to the pay pane and to receipt printing.
 */
package com.veldatra.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.raldelor.android.pay.coupon.check.CheckCouponFragment;
import cn.raldelor.android.pay.coupon.coupons.CouponListActivity;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.blog.www.guideview.Guide;
import com.mw.cw.analysis.sdk.EventStatistics;
import com.mw.cw.member.ui.activity.HomeActivity_;
import com.mw.cw.store.StoreServiceManager;
import com.mw.order.entity.PayOrder;
import com.mw.order.entity.PayPrintEntity;
import com.mw.order.ui.OrderListFragment;
import com.mw.printer.PrintTaskExecutor;
import com.mw.queue.entity.ShopInfo;
import com.mw.queue.ui.activitys.YdHistoryActivity_;
import com.mw.queue.util.DateFormats;
import com.mw.tools.AppContext;
import com.mw.tools.ToastUtil;
import com.mw.tools.ScreenUtil;
import com.mw.tools.NetworkUtils;
import com.mw.tools.GlobalStore;
import com.mw.tools.PrefUtils;
import com.dalroren.R;
import com.veldatra.app.entity.AppInfo;
import com.veldatra.app.fragment.FeedbackFragment;
import com.veldatra.app.fragment.MessageFragment;
import com.veldatra.app.fragment.SettingFragment;
import com.veldatra.app.fragment.StatisticsFragment;
import com.veldatra.login.entity.LoginSession;
import com.veldatra.views.LeftMenuBar;

import java.util.Date;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import unnamed.ClickActionProvider;
import unnamed.ExitCallback;
import unnamed.ExitHelper;
import unnamed.AppPrefs;
import unnamed.DishManageFragment;
import unnamed.MemberDetailFragment;
import unnamed.MemberSearchFragment;
import unnamed.NewOrderFragment;
import unnamed.PayReceiptPrinter;
import unnamed.QueueFragment;
import unnamed.QueueGlobal;
import unnamed.SessionRefresher;
import unnamed.SmartPayFragment;
import unnamed.StoreMainFragment;

@EViewGroup(R.layout.menu)
public class MenuLayout extends FrameLayout {

    /**
     * Set by setup; onMenuClick looks up and replaces panes through it, so setup must run before
     * any menu click is handled.
     */
    private FragmentManager fragmentManager;

    /**
     * Fragment last placed in content_frame by onMenuClick. showFooter, updateMemberViews and the
     * order list callback read it to decide which pane is active.
     */
    private Fragment currentFragment;

    /**
     * Host activity from setup; used to start activities, change the window's soft input mode and
     * show the exit confirmation.
     */
    private Activity activity;

    /**
     * Count badge taken from the latest footer that updateMemberViews processed; setMemberCount
     * does nothing while it is null.
     */
    private TextView memberCountView;

    /**
     * Container whose direct children are the menu entries; setup and setSelectedMenu walk every
     * child and match it by id.
     */
    @ViewById(resName = "llRoot")
    LinearLayout rootLayout;

    /*顶部店铺信息*/
    @ViewById(R.id.tv_shopName)
    TextView shopNameView;
    @ViewById(R.id.tv_shopName_sub)
    TextView shopNameSubView;

    @ViewById(resName = "left_btn_smartmessage")
    LeftMenuBar messageMenuBar;

    /*排号管理*/
    @ViewById(resName = "left_btn_veldatra")
    LeftMenuBar queueMenuBar;

    /*新点单*/
    @ViewById(resName = "left_btn_smartneworder")
    LeftMenuBar newOrderMenuBar;

    /*营业统计*/
    @ViewById(resName = "left_btn_smartstatistics")
    LeftMenuBar statisticsMenuBar;

    //反馈
    @ViewById(resName = "left_btn_smartfeedback")
    LeftMenuBar feedbackMenuBar;

    //设置
    @ViewById(resName = "left_btn_smartset")
    LeftMenuBar settingMenuBar;

    /*订单管理*/
    @ViewById(resName = "left_btn_smartlist")
    LeftMenuBar listMenuBar;

    /*收银*/
    @ViewById(resName = "left_btn_smartpay")
    LeftMenuBar payMenuBar;

    /*优惠券验证*/
    @ViewById(resName = "left_btn_smartcoupon")
    LeftMenuBar couponMenuBar;

    @ViewById(resName = "left_btn_yd")
    LeftMenuBar ydMenuBar;

    /*会员*/
    @ViewById(resName = "left_btn_smartmember")
    LeftMenuBar memberMenuBar;

    /*PK模式*/
    @ViewById(resName = "left_btn_smartpk")
    LeftMenuBar pkMenuBar;

    /*菜品管理*/
    @ViewById(resName = "left_btn_smartdish")
    LeftMenuBar dishMenuBar;

    /*店铺管理*/
    @ViewById(resName = "left_btn_smartstore")
    LeftMenuBar storeMenuBar;

    /*退出*/
    @ViewById(resName = "left_btn_smartquit")
    LeftMenuBar quitMenuBar;

    /*页脚*/
    @ViewById(resName = "menu_footer")
    FrameLayout footerLayout;

    /**
     * Mode codes stored in AppInfo.queueMode and passed to the listener; selectDefaultMenu maps a
     * saved code back to a menu entry. SMART_NONE and SMART_QUEUE both open the queue pane.
     */
    public static final int SMART_NONE = -1;
    public static final int SMART_QUEUE = 101;
    public static final int SMART_MESSAGE = 113;
    public static final int SMART_LIST = 106;
    public static final int SMART_NEW_BOOK = 112;
    public static final int SMART_SET = 104;
    public static final int SMART_FEEDBACK = 111;
    public static final int SMART_PAY = 107;
    public static final int SMART_COUPON = 108;
    public static final int SMART_MEMBER = 109;
    public static final int SMART_DISH = 110;
    public static final int SMART_STATISTICS = 103;
    public static final int SMART_STORE = 114;
    public static final int SMART_PK = 115;
    public static final int SMART_SMS = 116;
    /**
     * Tags used with replace and findFragmentByTag, so that an already added pane is reused; each
     * pane needs its own distinct tag.
     */
    public static final String FRAGMENT_TAG_COUPON = "coupon";

    public static final String FRAGMENT_TAG_QUEUE = "queue";
    public static final String FRAGMENT_TAG_ORDER = "order";
    public static final String FRAGMENT_TAG_MEMBER = "member";
    public static final String FRAGMENT_TAG_PAY = "pay";
    public static final String FRAGMENT_TAG_YD = "yd";
    public static final String FRAGMENT_TAG_STATISTICS = "statistics";
    public static final String FRAGMENT_TAG_STORE = "store";
    public static final String FRAGMENT_TAG_NEWBOOK = "newbook";
    public static final String FRAGMENT_TAG_PK = "pk";
    public static final String FRAGMENT_TAG_SMS = "sms";

    public static final String FRAGMENT_TAG_SETTING = "setting";
    public static final String FRAGMENT_TAG_FEEDBACK = "feedback";
    public static final String FRAGMENT_TAG_MESSAGE = "message";

    public static final String FRAGMENT_TAG_DISH = "dish";

    /**
     * Optional; called at the end of every onMenuClick, including taps on the quit entry.
     */
    private MenuSelectionListener listener;

    /**
     * Overlay whose showing state blocks all menu clicks; may be null.
     */
    private Guide guideView;

    public MenuLayout(@NonNull Context context) {
        super(context);
    }

    public MenuLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(MenuSelectionListener l) {
        listener = l;
    }

    /**
     * Stores the host objects, then wires click handlers. The left_btn_yd child logs an event and
     * opens YdHistoryActivity_, the left_btn_smartpk child opens the member home, and every other
     * child of rootLayout goes to onMenuClick. quitMenuBar also gets the shared handler, which
     * covers it even if it is not a direct child of rootLayout. Handlers must be set before
     * selectDefaultMenu, because that method works through performClick.
     */
    public void setup(Activity activity, FragmentManager fragmentManager, Guide guideView) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.guideView = guideView;

        OnClickListener onClickListener = v -> onMenuClick(v);

        int childCount = rootLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = rootLayout.getChildAt(i);
            int id = child.getId();

            if (id == R.id.left_btn_yd) {
                child.setOnClickListener(v -> {
                    EventStatistics.incrementEvent(AppContext.getContext(), "403-4006");
                    activity.startActivity(new Intent(activity, YdHistoryActivity_.class));
                });
            } else if (id == R.id.left_btn_smartpk) {
                child.setOnClickListener(v -> openMemberHome());
            } else {
                child.setOnClickListener(onClickListener);
            }
        }
        quitMenuBar.setOnClickListener(onClickListener);

        selectDefaultMenu();

        setBtnVisible();
    }

    /**
     * Fills the shop name lines and opens the pane saved in AppInfo.getQueueMode() by clicking its
     * entry, so the same path as a user tap runs. For example, a saved 107 (SMART_PAY) clicks
     * payMenuBar, while SMART_PK or SMART_SMS match no case and leave the content area unchanged.
     */
    private void selectDefaultMenu() {
        shopNameView.setText(AppInfo.getShopBrand());
        shopNameSubView.setText(AppInfo.getShopBranch());

        int defaultMenu = AppInfo.getQueueMode();

        // The queue pane is also the fallback; for it the keyboard is set not to resize the
        // window.
        if (defaultMenu == SMART_NONE || defaultMenu == SMART_QUEUE) {
            queueMenuBar.performClick();
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            return;
        }

        switch (defaultMenu) {
            case SMART_COUPON:
                couponMenuBar.performClick();
                break;
            case SMART_FEEDBACK:
                // Resize mode lets the window shrink for the keyboard on the feedback pane. The
                // mode persists after later pane switches, since onMenuClick never sets it back.
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                feedbackMenuBar.performClick();
                break;
            case SMART_LIST:
                listMenuBar.performClick();
                break;
            case SMART_MEMBER:
                memberMenuBar.performClick();
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                break;
            case SMART_NEW_BOOK:
                newOrderMenuBar.performClick();
                break;
            case SMART_MESSAGE:
                messageMenuBar.performClick();
                break;
            case SMART_PAY:
                payMenuBar.performClick();
                break;
            case SMART_DISH:
                dishMenuBar.performClick();
                break;
            case SMART_SET:
                settingMenuBar.performClick();
                break;
            case SMART_STATISTICS:
                statisticsMenuBar.performClick();
                break;
            case SMART_STORE:
                storeMenuBar.performClick();
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing until setup has supplied the activity.
     */
    private void setSoftInputMode(int mode) {
        if (activity == null)
            return;

        activity.getWindow().setSoftInputMode(mode);
    }

    /**
     * Maps the tapped entry to a tag, title, pane fragment and optional default footer, then swaps
     * the pane in and reports the selection. Each pane entry reuses the fragment already
     * registered under its tag and builds a new one only if none exists.
     */
    public void onMenuClick(final View v) {

        // While the guide overlay reports isShowing() as true, menu clicks are ignored.
        if (guideView != null && guideView.isShowing()) {
            return;
        }

        // Defaults are an empty tag and title, no fragment, and footer id 0, which showFooter
        // treats as no footer.
        String tag = "";
        String title = "";
        Fragment fm = null;
        int layout_footer = 0;

        //查询有没有页脚
        OnClickListener onClickListener = null;

        switch (v.getId()) {
            case R.id.left_btn_veldatra:
                // The queue pane has no title and no default footer layout, but its footer click,
                // used if the pane supplies a layout, opens the member home.
                AppInfo.queueMode = SMART_QUEUE;
                tag = FRAGMENT_TAG_QUEUE;

                Fragment queueFragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG_QUEUE);
                fm = (queueFragment == null ? QueueFragment.newInstance() : queueFragment);

                onClickListener = getMemberMenuClickListener();
                break;
            case R.id.left_btn_smartstore:
                AppInfo.queueMode = SMART_STORE;
                tag = FRAGMENT_TAG_STORE;

                title = getString(R.string.smartstore);

                fm = fragmentManager.findFragmentByTag(FRAGMENT_TAG_STORE);
                fm = (fm == null ? new StoreMainFragment() : fm);
                break;
            case R.id.left_btn_smartneworder:
                /*排号中心：新点单*/
                AppInfo.queueMode = SMART_NEW_BOOK;
                tag = FRAGMENT_TAG_NEWBOOK;
                title = getString(com.mw.queue.R.string.smartneworder);
                Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG_NEWBOOK);
                fm = (fragment == null ? NewOrderFragment.getInstance() : fragment);
                //添加页脚
                layout_footer = com.mw.queue.R.layout.menu_member_queue;
                onClickListener = getMemberMenuClickListener();
                break;
            case R.id.left_btn_smartpay:
                AppInfo.queueMode = SMART_PAY;
                tag = FRAGMENT_TAG_PAY;

                //收银
                title = getString(com.mw.queue.R.string.smartcash);
                Fragment payFragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG_PAY);
                // A new pay pane starts with an empty order. The footer click jumps to the order
                // list and is used only if the pane itself supplies a footer layout.
                fm = (payFragment == null ? getSmartPay() : payFragment);
                onClickListener = v1 -> listMenuBar.performClick();
                break;
            case R.id.left_btn_smartdish:
                AppInfo.queueMode = SMART_DISH;
                tag = FRAGMENT_TAG_DISH;

                title = getString(com.mw.queue.R.string.smartdish);

                fm = fragmentManager.findFragmentByTag(FRAGMENT_TAG_DISH);
                // A new dish pane gets the sessionId stored in GlobalStore, or an empty string if
                // none is stored; a reused pane keeps the value it was created with.
                fm = (fm == null ? DishManageFragment.newInstance(GlobalStore.getString("sessionId", "")) : fm);
                break;
            case R.id.left_btn_smartlist:
                AppInfo.queueMode = SMART_LIST;
                tag = FRAGMENT_TAG_ORDER;

                //订单管理：订单列表
                title = getString(com.mw.queue.R.string.smartorders);
                fm = fragmentManager.findFragmentByTag(FRAGMENT_TAG_ORDER);
                // The flags are read from ShopInfo when the pane is created: order enabled, pay or
                // cash enabled, and booking state. A reused pane keeps the flags it was built
                // with.
                fm = (fm == null ? OrderListFragment.newInstance(
                        AppInfo.getShopInfo().bOrderEn,
                        AppInfo.getShopInfo().bCashEn || AppInfo.getShopInfo().bPayEn,
                        QueueGlobal.isBooking()) : fm);
                break;
            case R.id.left_btn_smartcoupon:
                AppInfo.queueMode = SMART_COUPON;
                tag = FRAGMENT_TAG_COUPON;

                title = getString(com.mw.pay.R.string.coupon);

                Fragment couponFragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG_COUPON);
                fm = (couponFragment == null ? CheckCouponFragment.newInstance() : couponFragment);

                onClickListener = v13 -> getContext().startActivity(new Intent(getContext(), CouponListActivity.class));
                layout_footer = R.layout.menu_coupon;
                break;
            case R.id.left_btn_smartmember:
                AppInfo.queueMode = SMART_MEMBER;
                tag = FRAGMENT_TAG_MEMBER;

                title = getString(com.mw.queue.R.string.smartmember);

                fm = fragmentManager.findFragmentByTag(FRAGMENT_TAG_MEMBER);
                // If neither member flag is set and no member pane exists, fm stays null. The
                // click then changes neither the pane nor the selection, but it still writes
                // AppInfo.queueMode and notifies the listener.
                if (fm == null) {
                    // bMemberEn takes priority over bShopVip when both are set.
                    if (AppInfo.getShopInfo().bMemberEn) {
                        fm = MemberDetailFragment.newInstance(LoginSession.getSessionId());
                    } else if (AppInfo.getShopInfo().bShopVip) {
                        //会员卡
                        fm = MemberSearchFragment.newInstance(LoginSession.getSessionId());
                    }
                }

                break;
            case R.id.left_btn_smartstatistics:
                AppInfo.queueMode = SMART_STATISTICS;
                tag = FRAGMENT_TAG_STATISTICS;

                title = getString(com.mw.queue.R.string.smartstatistics);
                fm = fragmentManager.findFragmentByTag(FRAGMENT_TAG_STATISTICS);
                fm = (fm == null ? new StatisticsFragment() : fm);
                break;
            case R.id.left_btn_smartmessage:
                AppInfo.queueMode = SMART_MESSAGE;
                tag = FRAGMENT_TAG_MESSAGE;

                title = getString(R.string.smartmessage);

                fm = fragmentManager.findFragmentByTag(FRAGMENT_TAG_MESSAGE);
                fm = (fm == null ? new MessageFragment() : fm);
                break;
            case R.id.left_btn_smartfeedback:
                AppInfo.queueMode = SMART_FEEDBACK;
                // Feedback is the only branch here that changes the soft input mode.
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                tag = FRAGMENT_TAG_FEEDBACK;

                title = getString(com.mw.queue.R.string.smartfeedback);

                fm = fragmentManager.findFragmentByTag(FRAGMENT_TAG_FEEDBACK);
                fm = (fm == null ? new FeedbackFragment() : fm);
                break;
            case R.id.left_btn_smartset:
                AppInfo.queueMode = SMART_SET;
                tag = FRAGMENT_TAG_SETTING;

                fm = fragmentManager.findFragmentByTag(FRAGMENT_TAG_SETTING);
                fm = (fm == null ? SettingFragment.newInstance() : fm);
                break;
            case R.id.left_btn_smartquit:
                //退出
                ExitHelper.confirmExit(activity, fragmentManager, new ExitCallback(activity));
                break;
        }

        if (fm != null) {
            // commitAllowingStateLoss lets a tap made after the activity saved its state go
            // through without throwing. The footer is then cleared so a pane without a footer does
            // not keep the previous one.
            fragmentManager.beginTransaction().replace(com.mw.pay.R.id.content_frame, fm, tag).commitAllowingStateLoss();
            currentFragment = fm;
            setSelectedMenu(v.getId());
            footerLayout.removeAllViews();
        }

        // Runs even when fm is null, in which case it works from the previous currentFragment.
        showFooter(layout_footer, onClickListener);

        //若是订单管理，设置回调
        if (FRAGMENT_TAG_ORDER.equals(tag)) {
            // The cast holds because the order tag is only ever stored with an OrderListFragment.
            // The callback is set again on every visit, including when the pane is reused.
            setOrderListCallback((OrderListFragment) currentFragment);
        }

        // Reports the mode already written to AppInfo.queueMode, so a quit tap reports the
        // previous mode with an empty title.
        if (listener != null)
            listener.onMenuSelected(AppInfo.queueMode, title);
    }

    private String getString(int resId) {
        return getContext().getString(resId);
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * Lets the host record a pane it placed itself; showFooter and the order callback then treat
     * that pane as active.
     */
    public void setCurrentFragment(Fragment fragment) {
        currentFragment = fragment;
    }

    /**
     * Marks only the child whose id matches as selected; an id that matches no child clears the
     * selection on all entries.
     */
    public void setSelectedMenu(int menuId) {
        int childCount = rootLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = rootLayout.getChildAt(i);
            child.setSelected(child.getId() == menuId);
        }
    }

    /*启动会员首页*/
    private void openMemberHome() {
        // Logs the tap, then shows a toast and stops when offline; otherwise opens the member home
        // with BusinessType 0.
        EventStatistics.incrementEvent(getContext(), "101-1001");

        if (!NetworkUtils.isNetworkConnected(getContext())) {
            ToastUtil.show("单机模式下无法获取会员信息、开展会员营销，很可能导致会员流失。");
            return;
        }

        Intent intent = new Intent(getContext(), HomeActivity_.class);
        intent.putExtra("BusinessType", 0);
        getContext().startActivity(intent);
    }

    /**
     * A fragment that implements ClickActionProvider overrides the footer layout. It overrides the
     * listener only when it provides one that is not null. A layout id of 0 means no footer. The
     * inflated view replaces the menu's last footer; a pane switch clears it first.
     */
    private void showFooter(int defaultFooterLayout, OnClickListener onClickListener) {
        int layout_footer = defaultFooterLayout;
        OnClickListener clickListener = onClickListener;

        if (currentFragment == null) {
            return;
        }

        // The provider's layout id replaces the default even when it is 0, so such a pane
        // suppresses the caller's default footer.
        if (currentFragment instanceof ClickActionProvider) {
            ClickActionProvider p = (ClickActionProvider) currentFragment;

            layout_footer = p.getLayoutId();

            if (p.getClickListener() != null)
                clickListener = p.getClickListener();
        }

        if (layout_footer == 0) {
            return;
        }

        // Inflated without a parent so it can be added to footerLayout below. The click listener
        // may be null, which leaves the footer without a handler.
        View footer = LayoutInflater.from(getContext()).inflate(layout_footer, null);

        if (footer != null) {
            footer.setOnClickListener(clickListener);
            // Runs before the footer is attached, so the member area is already filled when it
            // first appears.
            updateMemberViews(footer);
            footerLayout.removeAllViews();
            footerLayout.addView(footer);
        }
    }

    /*更新会员汇总数据*/
    private void updateMemberViews(View footerView) {
        if (currentFragment == null) {
            return;
        }

        // Only the queue and new-order panes show the member summary; for any other pane the
        // footer stays as inflated.
        if (!(currentFragment instanceof QueueFragment) && !(currentFragment instanceof NewOrderFragment)) {
            return;
        }

        RelativeLayout layoutMember = (RelativeLayout) footerView.findViewById(com.mw.queue.R.id.layout_member);
        TextView tvMember = (TextView) footerView.findViewById(com.mw.queue.R.id.tv_member);
        memberCountView = (TextView) footerView.findViewById(com.mw.queue.R.id.txtV_member_count);

        // Hides the member area when AppPrefs.isSlave() is true, when the queue manager status is
        // 1, or when QueueGlobal.country is one of the two listed values. memberCountView has
        // already been taken from this footer before the return.
        if (AppPrefs.isSlave() ||
                QueueGlobal.getQueueManager().getStatus() == 1
                || ("HK").equals(QueueGlobal.country) || "TW".equals(QueueGlobal.country)) {
            layoutMember.setVisibility(View.GONE);
            return;
        }

        layoutMember.setVisibility(View.VISIBLE);

        // On screen type 1, or when the device check is true, the member label is left blank.
        if (ScreenUtil.getScreenType(activity) == 1
                || WeiposImpl.IsWeiposDevice()) {
            tvMember.setText("");
        } else {
            tvMember.setText(R.string.cw_member);
        }

        setMemberCount();
    }

    /**
     * Shows or hides each entry from ShopInfo flags, QueueGlobal state and store service
     * readiness; it is public so the host can run it again when those change. For example, bPayEn
     * false with bCashEn true shows both pay and list, while both false with no booking hides
     * them, and also hides statistics if queue and book are off too.
     */
    public void setBtnVisible() {

        //店铺管理
        if (!QueueGlobal.isSlave()
                && QueueGlobal.getCurrentShop().bQueueEn
                && StoreServiceManager.initialized) {
            storeMenuBar.setVisibility(View.VISIBLE);
        } else {
            storeMenuBar.setVisibility(View.GONE);
        }

        //排队
        ShopInfo shopInfo = AppInfo.getShopInfo();

        newOrderMenuBar.setVisibility(shopInfo.bBookEn ? View.VISIBLE : View.GONE);

        queueMenuBar.setVisibility(shopInfo.bQueueEn ? View.VISIBLE : View.GONE);

        listMenuBar.setVisibility((shopInfo.bPayEn || shopInfo.bCashEn || QueueGlobal.isBooking()) ? View.VISIBLE : View.GONE);
        payMenuBar.setVisibility((shopInfo.bPayEn || shopInfo.bCashEn) ? View.VISIBLE : View.GONE);
        couponMenuBar.setVisibility(shopInfo.bCouponEn ? View.VISIBLE : View.GONE);

        dishMenuBar.setVisibility(shopInfo.bDishEn ? View.VISIBLE : View.GONE);

        pkMenuBar.setVisibility(QueueGlobal.isSlave() ? View.GONE : View.VISIBLE);

        ydMenuBar.setVisibility(shopInfo.bYiDingEn && !QueueGlobal.partEnabled ? View.VISIBLE : View.GONE);

        // When a member flag is set but AppPrefs.isSlave() is true, the entry's visibility is left
        // as it was rather than hidden.
        if (shopInfo.bShopVip || shopInfo.bMemberEn) {
            if (!AppPrefs.isSlave()) {
                memberMenuBar.setVisibility(View.VISIBLE);
            }
        } else {
            memberMenuBar.setVisibility(View.GONE);
        }

        statisticsMenuBar.setVisibility((shopInfo.bQueueEn || shopInfo.bBookEn || shopInfo.bPayEn || shopInfo.bCashEn) ? View.VISIBLE : View.GONE);

        // Status 1 hides the feedback and message entries, the same status that hides the member
        // area in updateMemberViews.
        if (QueueGlobal.getQueueManager().getStatus() == 1) {
            feedbackMenuBar.setVisibility(View.GONE);
            messageMenuBar.setVisibility(View.GONE);
        } else {
            feedbackMenuBar.setVisibility(View.VISIBLE);
            messageMenuBar.setVisibility(View.VISIBLE);
        }

        //退出
        quitMenuBar.setVisibility(View.VISIBLE);
    }

    /*设置会员今日新增统计*/
    public void setMemberCount() {

        // Shows today's new-member count as +N from preferences. The stored count is tied to a
        // stored date: on the first call of a new day the count resets to 0 and the date is
        // updated, so a stored count of 5 from an earlier day is cleared and the badge hidden.
        if (memberCountView == null) {
            return;
        }
        String recordDate = PrefUtils.getString3("member_count_date", "");
        // The date is compared as a formatted string, so the day boundary follows
        // DateFormats.dateFormat and the device clock.
        String curDate = DateFormats.dateFormat.get().format(new Date());

        if (recordDate.equals(curDate)) {
            if (PrefUtils.getInt2("member_count", 0) > 0) {
                memberCountView.setVisibility(View.VISIBLE);
                memberCountView.setText(String.valueOf("+" + PrefUtils.getInt2("member_count", 0)));
            } else {
                memberCountView.setVisibility(View.GONE);
            }
        } else {
            PrefUtils.putPref("member_count", 0);
            PrefUtils.putPref("member_count_date", curDate);

            memberCountView.setVisibility(View.GONE);
        }
    }

    /**
     * Performs the same offline check and launch as openMemberHome but logs no event; it is the
     * footer click for the queue and new-order panes.
     */
    private OnClickListener getMemberMenuClickListener() {
        return view -> {

            if (!NetworkUtils.isNetworkConnected(getContext())) {
                ToastUtil.show("单机模式下无法获取会员信息、开展会员营销，很可能导致会员流失。");
                return;
            }
            //启动会员首页
            Intent intent = new Intent(getContext(), HomeActivity_.class);
            intent.putExtra("BusinessType", 0);
            getContext().startActivity(intent);
        };
    }

    /**
     * Builds a new pay pane using the device check result, with an empty order, shop 0 and amount
     * 0.0. The order list callback later supplies real values through setOrderInfo.
     */
    public SmartPayFragment getSmartPay() {
        boolean isWeiPos = WeiposImpl.IsWeiposDevice();
        SmartPayFragment payFragment = SmartPayFragment.newInstance(isWeiPos);
        //支付信息
        payFragment.setOrderInfo("", 0, 0.0);
        return payFragment;
    }

    /**
     * Links order list events to this menu. Starting a payment switches to the pay pane and hands
     * it the order, a refresh request reopens the saved default pane, and order results lead to
     * printing or messages.
     */
    private void setOrderListCallback(OrderListFragment orderListFragment) {

        orderListFragment.setOrderActionListener(new OrderListFragment.OrderActionListener() {
            @Override
            public void onPayStarted(String orderNo, int shopId, double fMoney) {
                // performClick runs onMenuClick at once, so afterwards currentFragment is the pay
                // pane, unless the guide overlay blocked the click, in which case no order is
                // passed.
                payMenuBar.performClick();
                if (currentFragment instanceof SmartPayFragment) {
                    ((SmartPayFragment) currentFragment).setOrderInfo(orderNo, shopId, fMoney);
                }
            }

            @Override
            public void onRefreshRequested() {
                selectDefaultMenu();
            }

            @Override
            public void onOrderChanged(PayOrder payOrder) {
                // errno 0 prints the receipt payPrintEntity.count times in cashier mode, each copy
                // as its own task on PrintTaskExecutor, and shows a toast otherwise. errno 12
                // refreshes the session, 46 is ignored, and any other value shows errmsg.
                if (payOrder.errno == 0) {
                    if (AppInfo.getCashierMode()) {
                        //订单支付成功打印小票
                        PayPrintEntity payPrintEntity = new PayPrintEntity(payOrder, false);
                        for (int i = 0; i < payPrintEntity.count; i++) {
                            PayReceiptPrinter payReceiptPrinter = new PayReceiptPrinter(payPrintEntity);
                            PrintTaskExecutor.getInstance().execute(payReceiptPrinter);
                        }
                    } else {
                        ToastUtil.show("平板未连接打印机，请确认");
                    }
                } else if (payOrder.errno == 12) {
                    SessionRefresher.refreshSession();
                } else if (payOrder.errno != 46) {
                    ToastUtil.show(payOrder.errmsg);
                }
            }
        });
    }

    /**
     * Exposes single entries to the host; they stay null until the views are bound.
     */
    public LeftMenuBar getMenuBarMessage() {
        return messageMenuBar;
    }

    public LeftMenuBar getMenuBarStore() {
        return storeMenuBar;
    }

    public LeftMenuBar getMenuBarFeedBack() {
        return feedbackMenuBar;
    }

    public LeftMenuBar getMenuBarPay() {
        return payMenuBar;
    }

    /**
     * Receives the AppInfo.queueMode value and the pane title after each menu tap; the title is
     * empty for queue, settings and quit.
     */
    public interface MenuSelectionListener {
        void onMenuSelected(int queueMode, String title);
    }

}
