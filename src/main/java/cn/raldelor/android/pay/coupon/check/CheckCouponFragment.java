/*
 * Coupon checking screen: the user picks a coupon type from a two-column grid, then types or scans
 * a serial that is cleaned and validated before it goes to the server. Types whose has_groupon is
 * 1 are first queried and shown in a search dialog, and onVerify, the dialog's verify callback,
 * redeems them; other types are consumed in one step and the result is shown in a
 * ConsumeResultDialogFragment. The repository and environment come from CouponManager in onCreate,
 * views are wired in onViewCreated, and coupon types reload on resume or when the page becomes
 * visible.
 */
package cn.raldelor.android.pay.coupon.check;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import cn.raldelor.android.pay.coupon.CouponManager;
import cn.raldelor.android.pay.coupon.R;
import cn.raldelor.android.pay.coupon.coupons.CouponListActivity;
import cn.raldelor.android.pay.coupon.coupons.CouponSearchDialogFragment;
import cn.raldelor.android.pay.coupon.data.entity.GetCouponTypeModel;
import cn.raldelor.android.pay.coupon.env.CouponEnv;
import cn.raldelor.android.pay.coupon.env.CouponErrorOperator;
import cn.raldelor.android.pay.coupon.util.CouponLog;
import cn.raldelor.android.pay.coupon.util.NetLessTransformer;
import cn.raldelor.android.pay.coupon.widget.BasePresenterFragment;
import cn.raldelor.android.pay.coupon.widget.CardNumberFormatWatcher;

import com.raldelor.smartcatering.widget.TitleBar;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONObject;

import unnamed.AppManager;
import unnamed.BaseDialogFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import unnamed.CouponRepository;
import unnamed.WorkMode;

public class CheckCouponFragment extends BasePresenterFragment implements CouponSearchDialogFragment.VerifyCallback {

    public static final String TAG = "CheckCouponFragment";

    /**
     * 接口请求
     */
    protected CouponRepository couponSession;

    /**
     * 环境信息
     */
    protected CouponEnv env;

    /**
     * Shown or hidden by the selected type's has_qr flag, and kept hidden in self-check mode.
     */
    protected Button scanButton;

    /**
     * Disabled while a query or a one-step consume is running, and re-enabled when it ends or on
     * resume.
     */
    private Button checkButton;

    /**
     * Text passes through CardNumberFormatWatcher; submitSerial removes spaces before validating
     * it.
     */
    private EditText serialInput;

    protected Activity activity;

    protected CouponTypeAdapter adapter;

    /**
     * onActivityResult handles only results carrying this request code.
     */
    public static final int REQUEST_CODE_SCAN = 4;

    public CheckCouponFragment() {

    }

    public static CheckCouponFragment newInstance() {
        return new CheckCouponFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context must be an Activity or the cast throws ClassCastException; the reference is
        // used for intents, window flags, finishing and back key events.
        activity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // createRequest reads CouponManager.getEnv, so CouponManager.setEnvProvider must have run
        // before this fragment is created.
        couponSession = CouponManager.createRequest();
        env = CouponManager.getEnv();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.coupon_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible is false until the view is attached, so an early visibility hint loads nothing
        // and onResume does the load instead.
        if (this.isVisible() && isVisibleToUser) {
            loadCouponTypes();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every visible resume also resets the selection to the first type.
        if (getUserVisibleHint()) {
            loadCouponTypes();
        }
        // Re-enabled in any case, e.g. after coming back from the scan page.
        checkButton.setEnabled(true);
    }

    private void bindViews(View view) {
        scanButton = (Button) view.findViewById(R.id.btnScan);
        // The scan intent comes from the environment; its result returns through onActivityResult
        // with REQUEST_CODE_SCAN.
        scanButton.setOnClickListener(v -> {
            CouponLog.logInfo(TAG + "点击 扫描券码");
            // open custom scanning page
            Intent intent = env.createIntent(CheckCouponFragment.this);
            CheckCouponFragment.this.startActivityForResult(intent, REQUEST_CODE_SCAN);
        });

        checkButton = (Button) view.findViewById(R.id.btnCheck);
        checkButton.setOnClickListener(v -> {
            // check coupon
            String serial = serialInput.getEditableText().toString();
            CouponLog.logInfo(TAG + "点击验证，券号：" + serial);
            submitSerial(serial);
            // The input is cleared right after submitting, whether or not submitSerial accepted
            // the serial.
            serialInput.setText("");
        });

        serialInput = (EditText) view.findViewById(R.id.etSerial);
        serialInput.addTextChangedListener(new CardNumberFormatWatcher(serialInput));
        // Mix mode gets the home title bar and independent mode the default one; in any other mode
        // neither setup runs.
        if (WorkMode.isMixMode(AppManager.getInstance().getEnvType())) {
            setupHomeTitleBar(view);
        } else if (WorkMode.isIndependentMode(AppManager.getInstance().getEnvType())) {
            setupDefaultTitleBar(view);
        }
        // When the environment is not enabled, FLAG_ALT_FOCUSABLE_IM keeps this window from
        // interacting with the soft keyboard.
        if (!env.isEnabled()) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        setupCouponTypes(view);
        setupCheckListButton(view);
    }

    private boolean isSelfCheckMode() {
        // appType 3 counts as self-check mode: the scan button stays hidden and a check-list
        // button takes its place.
        return env.getAppInfo().appType == 3;
    }

    private void setupCheckListButton(View view) {
        if (isSelfCheckMode()) {
            scanButton.setVisibility(View.GONE);
            View checkListButton = view.findViewById(R.id.btn_check_list);
            checkListButton.setVisibility(View.VISIBLE);
            checkListButton.setOnClickListener(v -> {
                Intent intent = new Intent(activity, CouponListActivity.class);
                startActivity(intent);
            });
        }
    }

    private void setupCouponTypes(View view) {
        RecyclerView couponTypeRecycler = (RecyclerView) view.findViewById(R.id.rec_coupon_type);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        couponTypeRecycler.setLayoutManager(gridLayoutManager);
        adapter = new CouponTypeAdapter(new ArrayList<>());
        couponTypeRecycler.setAdapter(adapter);
        // A click moves the single selection to the item and, outside self-check mode, shows the
        // scan button only when that type's has_qr is 1.
        adapter.setOnItemClickListener((BaseQuickAdapter rv, View view1, int position) -> {
            CouponTypeAdapter couponTypeAdapter = (CouponTypeAdapter) rv;
            GetCouponTypeModel couponTypeModel = couponTypeAdapter.getItem(position);
            if (couponTypeModel != null) {
                if (!isSelfCheckMode()) {
                    scanButton.setVisibility(couponTypeModel.has_qr == 1 ? View.VISIBLE : View.GONE);
                }
                couponTypeAdapter.selectCouponType(couponTypeModel);
            }
        });
    }

    private void setupDefaultTitleBar(View view) {
        final TitleBar titleBar = (TitleBar) view.findViewById(R.id.titleBar);
        titleBar.setVisibility(View.VISIBLE);
        // The shop name becomes the title only when non-empty; otherwise no title is set here.
        if (!TextUtils.isEmpty(couponSession.getAppInfo().shopName))
            titleBar.setTitle(couponSession.getAppInfo().shopName);
        // -1 is the ARGB int 0xFFFFFFFF, opaque white.
        titleBar.setTitleColor(-1);
        titleBar.setLeftImageResource(R.drawable.coupon_icon_back);
        titleBar.setLeftClickListener(v -> {
            // Sends back key down and up events so the activity's normal back handling runs, rather
            // than finishing directly.
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        });
        titleBar.addAction(new TitleBar.ImageAction(R.drawable.coupon_icon_cash_history) {
            @Override
            public void performAction(View v) {
                Intent intent = new Intent(activity, CouponListActivity.class);
                startActivity(intent);
            }
        });
    }

    private void setupHomeTitleBar(View view) {
        final TitleBar titleBar = (TitleBar) view.findViewById(R.id.titleBar);
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setBackgroundResource(R.drawable.app_title_bg);
        titleBar.setLeftImageResource(R.drawable.common_ic_home);
        // In mix mode the left button finishes the activity directly instead of sending back key
        // events.
        titleBar.setLeftClickListener(v -> activity.finish());
        titleBar.setTitle(getString(R.string.validate_coupon));
        titleBar.setTitleColor(-1);
        titleBar.addAction(new TitleBar.ImageAction(R.drawable.coupon_icon_cash_history) {
            @Override
            public void performAction(View v) {
                Intent intent = new Intent(activity, CouponListActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Fetches coupon types, selects the first, sets the scan button from the first type's has_qr
     * unless in self-check mode, and replaces the adapter data. An empty list just empties the
     * grid, after which submitSerial rejects every serial with no_coupon_type. Errors show the
     * throwable's message as a toast, and env.unregister(this) runs once the request ends either
     * way.
     */
    private void loadCouponTypes() {
        bindModel(couponSession.getCouponTypes()
                .doFinally(() -> env.unregister(CheckCouponFragment.this))
                .subscribe(couponTypeModels -> {
                    if (!couponTypeModels.isEmpty()) {
                        for (int i = 0; i < couponTypeModels.size(); i++) {
                            GetCouponTypeModel model = couponTypeModels.get(i);
                            // Exactly one type, index 0, ends up selected, so an earlier choice is
                            // lost on reload.
                            model.isSelected = (i == 0);
                        }
                        if (!isSelfCheckMode()) {
                            GetCouponTypeModel model = couponTypeModels.get(0);
                            scanButton.setVisibility((model.has_qr == 1) ? View.VISIBLE : View.GONE);
                        }
                    }
                    adapter.setNewData(couponTypeModels);
                }, throwable -> {
                    env.showToast(throwable.getMessage());
                }));
    }

    /**
     * Query step before redemption: the check button is disabled from subscription until the call
     * finishes, the response is turned into a JSONObject and passed through CouponErrorOperator,
     * and success opens the search dialog with the serial and type. Errors reaching the subscriber
     * show their message as a toast.
     */
    private void checkCoupon(String serial, String couponType) {
        bindModel(couponSession.fastQueryCoupon(couponType, serial, couponSession.getAppInfo().deviceId)
                .compose(new NetLessTransformer<>(this))
                .doOnSubscribe((subscription) -> {
                    checkButton.setEnabled(false);
                })
                .doFinally(() -> checkButton.setEnabled(true))
                .map(JSONObject::new)
                .lift(new CouponErrorOperator<>())
                .subscribe(responseData -> {
                    CouponLog.logInfo(TAG + "查询点评劵 响应：" + responseData);
                    showSearchResult(serial, couponType, responseData);
                }, throwable -> {
                    env.showToast(throwable.getMessage());
                }));
    }

    @Override
    public void onVerify(String serial, String type, int mode, BaseDialogFragment couponDialog, int btnIndex) {
        // Button 1 redeems with no dialog to dismiss; button 2 passes the dialog so it is
        // dismissed when the redeem call ends; any other index does nothing.
        if (btnIndex == 1) {
            redeemCoupon(serial, type, mode, null);
        } else if (btnIndex == 2) {
            // 验证
            redeemCoupon(serial, type, mode, couponDialog);
        }
    }

    /**
     * Redeems a queried coupon with the given mode. doFinally dismisses the dialog, when one was
     * passed, after success and failure alike; success calls showConsumeResult with true.
     */
    private void redeemCoupon(String serial, String couponType, int mode, BaseDialogFragment couponDialog) {
        bindModel(couponSession.consumeDianPingCoupon(couponType, serial, mode, couponSession.getAppInfo().deviceId)
                .compose(new NetLessTransformer<>(this))
                .doFinally(() -> {
                    if (couponDialog != null) {
                        couponDialog.dismiss();
                    }
                })
                .map(JSONObject::new)
                .lift(new CouponErrorOperator<>())
                .subscribe(responseData -> {
                    CouponLog.logInfo(TAG + "验证点评券 响应：" + responseData);
                    showConsumeResult(true, responseData);
                }, throwable -> {
                    env.showToast(throwable.getMessage());
                }));
    }

    /**
     * One-step consume for types whose has_groupon is not 1, with the check button disabled while
     * it runs; success calls showConsumeResult with false.
     */
    private void useCardCoupon(String serial, String couponType) {
        bindModel(couponSession.consumeCoupon(couponType, serial, couponSession.getAppInfo().deviceId)
                .compose(new NetLessTransformer<>(this))
                .doOnSubscribe(subscription -> checkButton.setEnabled(false))
                .doFinally(() -> checkButton.setEnabled(true))
                .map(JSONObject::new)
                .lift(new CouponErrorOperator<>())
                .subscribe(responseData -> {
                    CouponLog.logInfo("使用卡券 响应：" + responseData);
                    showConsumeResult(false, responseData);
                }, throwable -> {
                    env.showToast(throwable.getMessage());
                }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only scan results with RESULT_OK are handled; the serial comes from the result extra and
        // goes through the same checks as typed input.
        if (requestCode == REQUEST_CODE_SCAN) {
            if (resultCode == Activity.RESULT_OK) {

                String serial = data.getStringExtra("result");
                CouponLog.logInfo(TAG + "扫描券码得到 券号：" + serial);
                submitSerial(serial);
            }
        }
    }

    /**
     * Checks run in order: spaces are removed, then empty input, an empty type list and a bad
     * format each show their own toast and stop. The format is 4 to 20 word characters (letters,
     * digits, underscore): 1234 5678 9012 becomes 123456789012 and passes, 123 is too short, and
     * AB-1234 fails on the hyphen.
     */
    private void submitSerial(String serial) {
        // 去掉空格；
        serial = serial.replace(" ", "");
        // 判断是否为空;
        if (TextUtils.isEmpty(serial)) {
            env.showToastRes(R.string.scan_qr_or_input_serial_number);
            return;
        }
        // 判断是否有券类型;
        if (adapter.getData().size() == 0) {
            env.showToastRes(R.string.no_coupon_type);
            return;
        }
        // 判断券码格式;
        Pattern pattern = Pattern.compile("[\\w]{4,20}");
        if (!pattern.matcher(serial).matches()) {
            env.showToastRes(R.string.serial_number_format_invalid);
            return;
        }
        // 点评券，进行查询和验证动作
        if (adapter.getSelectedType().has_groupon == 1) {
            checkCoupon(serial, adapter.getSelectedType().type);
        }
        // 券码类型非点评券，直接进行消费动作
        else {
            useCardCoupon(serial, adapter.getSelectedType().type);
        }
    }

    private void showConsumeResult(boolean isDianping, JSONObject consumeResult) {
        ConsumeResultDialogFragment.newInstance(consumeResult, isDianping).show(getChildFragmentManager(), "ConsumeResultDialogFragment");
    }

    private void showSearchResult(String serial, String couponType, JSONObject couponInfo) {
        CouponSearchDialogFragment.newInstance(couponInfo, serial, couponType).show(getChildFragmentManager(), "SearchCouponDialogFragment");
    }
}
