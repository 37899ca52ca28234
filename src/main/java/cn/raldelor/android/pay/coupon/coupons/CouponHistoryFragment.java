/*
 * Hosts the coupon history screen: a title bar, a tab strip with one history page per coupon type,
 * and a search box. Once the view exists, loadCouponTypes asks the repository for the types, puts
 * a local "all" entry in front, and only then builds the pager adapter and links the tabs to it.
 * The search icon swaps the title bar for the search bar and shows an overlay. Submitting hides
 * both again and opens CouponSearchResultActivity with the typed number, while tapping the overlay
 * just cancels.
 */
package cn.raldelor.android.pay.coupon.coupons;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import cn.raldelor.android.pay.coupon.CouponManager;
import cn.raldelor.android.pay.coupon.R;
import cn.raldelor.android.pay.coupon.data.entity.GetCouponTypeModel;
import cn.raldelor.android.pay.coupon.env.CouponEnv;
import cn.raldelor.android.pay.coupon.util.CouponLog;
import cn.raldelor.android.pay.coupon.util.KeyboardUtil;
import cn.raldelor.android.pay.coupon.widget.BasePresenterFragment;
import cn.raldelor.android.pay.coupon.widget.CardNumberFormatWatcher;

import com.raldelor.smartcatering.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import unnamed.CouponRepository;

/**
 * 券历史列表
 */

public class CouponHistoryFragment extends BasePresenterFragment implements View.OnClickListener {

    /**
     * Fragment tag given to FragmentTransactionHelper when this fragment is placed in CouponListActivity.
     */
    public static final String TAG = "a";

    /**
     * Environment from CouponManager, set in onCreateView; initViews reads isEnabled from it.
     */
    protected CouponEnv couponManager;

    protected TabLayout tabLayout;
    protected ViewPager viewPager;
    protected TitleBar titleBar;
    protected View searchBar;
    protected View overlayView;
    protected CouponPagerAdapter pagerAdapter;

    /**
     * Tab data shared by reference with CouponPagerAdapter; index 0 is the "all" entry.
     */
    private List<GetCouponTypeModel> couponTypes;
    protected CouponRepository couponService;
    /**
     * Context cast in onAttach; used for the window flags, toasts, keyboard calls, finishing and
     * launching the search screen.
     */
    protected Activity activity;

    /**
     * 构造方法
     */
    public CouponHistoryFragment() {
        // Created up front so loadCouponTypes can add the "all" entry before any data arrives.
        couponTypes = new ArrayList<>();
    }

    public static CouponHistoryFragment newInstance() {
        Bundle args = new Bundle();
        CouponHistoryFragment fragment = new CouponHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.coupon_fragment_histroy, container, false);
        // Both are obtained before onViewCreated, which needs couponManager in initViews and
        // couponService in loadCouponTypes.
        couponService = CouponManager.createRequest();
        couponManager = CouponManager.getEnv();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are looked up before loading so the success callback can attach the adapter to
        // viewPager and tabLayout.
        initViews(view);

        //查券种
        loadCouponTypes();
    }

    private void initViews(View root) {
        initTitleBar(root);

        tabLayout = (TabLayout) root.findViewById(R.id.tab_coupon_type);
        viewPager = (ViewPager) root.findViewById(R.id.viewPager_coupon_type);

        searchBar = root.findViewById(R.id.title_search);
        overlayView = root.findViewById(R.id.bg_over_layer);
        overlayView.setOnClickListener(this);

        // When the environment is not enabled, FLAG_ALT_FOCUSABLE_IM is set on the whole activity
        // window, which changes how the window interacts with the input method.
        if (!couponManager.isEnabled()) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
    }

    private void loadCouponTypes() {
        // Empty type with -1 for both numeric fields; CouponPagerAdapter passes the empty type on,
        // so this tab's query carries an empty keyword.
        couponTypes.add(new GetCouponTypeModel("", getString(R.string.all), -1, -1));
        bindModel(couponService.getCouponTypes()
                .subscribe(list -> {
                    // Server types are appended after "all", so tab 0 stays "all". On error a
                    // message is shown, and no adapter or tabs are created.
                    couponTypes.addAll(list);
                    pagerAdapter = new CouponPagerAdapter(getChildFragmentManager(), couponTypes);
                    viewPager.setAdapter(pagerAdapter);
                    // ViewPager treats a limit below 1 as 1, so one neighboring page on each side
                    // is still kept.
                    viewPager.setOffscreenPageLimit(0);
                    tabLayout.setupWithViewPager(viewPager);
                }, throwable -> {
                    CouponLog.logInfo(TAG + "查询券种失败: " + throwable.getMessage());
                    Toast.makeText(activity, "查询券种失败", Toast.LENGTH_SHORT).show();
                }));
    }

    private void initTitleBar(View root) {
        titleBar = (TitleBar) root.findViewById(R.id.titleBar);
        titleBar.setLeftImageResource(R.drawable.coupon_icon_back);
        titleBar.setLeftClickListener(v -> activity.finish());
        titleBar.setTitle(R.string.validate_coupon_history, Gravity.START | Gravity.CENTER_VERTICAL);
        titleBar.setTitleColor(Color.WHITE);
        // The search action shows both the search bar and the overlay behind it.
        titleBar.addAction(new TitleBar.ImageAction(R.drawable.coupon_icon_search) {
            @Override
            public void performAction(View view) {
                showSearchBox();
                overlayView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showSearchBox() {
        titleBar.setVisibility(View.GONE);
        searchBar.setVisibility(View.VISIBLE);
        EditText editText = (EditText) searchBar.findViewById(R.id.edt_search);
        // The click handler below strips every space, so "1234 5678" is searched as "12345678".
        editText.addTextChangedListener(new CardNumberFormatWatcher(editText));
        View btnSearch = searchBar.findViewById(R.id.btn_search);
        editText.setOnKeyListener((v, keyCode, event) -> {
            // Only the key-down half of Enter runs the search, so one press starts it once;
            // returning true keeps Enter from reaching the EditText.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                btnSearch.performClick();
                return true;
            }
            return false;
        });
        btnSearch.setOnClickListener(v -> {
            CouponLog.logInfo(TAG + "点击搜索");
            // An empty entry still opens the search screen, with an empty sn.
            String keyword = editText.getText().toString().replaceAll(" ", "");
            // The field is cleared and the title bar restored before the new screen opens, so
            // returning finds the normal title state.
            editText.setText("");
            titleBar.setVisibility(View.VISIBLE);
            searchBar.setVisibility(View.GONE);
            overlayView.setVisibility(View.GONE);
            KeyboardUtil.hideKeyboard(activity, editText);
            CouponSearchResultActivity.start(activity, keyword);
        });
        editText.requestFocus();
        KeyboardUtil.showKeyboard(activity, editText);
    }

    @Override
    public void onClick(View v) {
        // Tapping the dim overlay closes the search bar without searching, leaving any typed text
        // in place.
        if (v.getId() == R.id.bg_over_layer) {
            searchBar.setVisibility(View.GONE);
            titleBar.setVisibility(View.VISIBLE);
            overlayView.setVisibility(View.GONE);
        }
    }


}
