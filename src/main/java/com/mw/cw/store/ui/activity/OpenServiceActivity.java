/*
 * Shows one add-on service so the user can pick a fee option and a payment method, then either
 * opens PayActivity or, in trial mode, asks the presenter to start a trial. onCreate creates the
 * TrialPresenter and restores saved fields. setupViews then calls updateTryModeViews, which hides
 * the content and asks the presenter to load the service. The presenter answers through the
 * ServiceDetailView callbacks, chiefly onServiceLoaded or onServiceLoadFailed. The fields
 * addedService, selectedFee, payType and mobile are shared by updatePriceText, computeOpenDeadline
 * and pay. addedService must be loaded before pay does anything or computeOpenDeadline can run.
 */
package com.mw.cw.store.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mw.cw.basestyle.widget.LoadingView;
import com.mw.cw.basestyle.widget.TitleView;
import com.mw.cw.store.R;
import com.mw.cw.store.StoreServiceManager;
import com.mw.cw.store.entity.AddedService;
import com.mw.cw.store.entity.FeeDetail;
import com.mw.cw.store.entity.PayQrInfo;
import com.mw.queue.util.DateFormats;
import com.mw.tools.DeviceFilter;
import com.mw.tools.DeviceUtil;
import com.mw.tools.ResourceUtils;
import com.mw.tools.ToastUtil;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.Collections;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import unnamed.AddedServiceEntity;
import unnamed.DateFormatUtil;
import unnamed.FeeDetailAdapter;
import unnamed.FeeFormatter;
import com.mw.tools.LoadingDialog;
import unnamed.NetworkChecker;
import unnamed.ServiceDetailView;
import unnamed.TrialPresenter;

/**
 * Views are bound by resource name through AndroidAnnotations, so the layout must contain every id
 * named below. Implementing ServiceDetailView lets the presenter push load results, progress
 * messages and errors back to this screen.
 */
@EActivity(resName = "activity_service_detail")
public class OpenServiceActivity extends FragmentActivity implements ServiceDetailView {

    @ViewById(resName = "layout_title")
    TitleView titleView;

    @ViewById(resName = "txtV_shopName")
    TextView shopNameView;

    @ViewById(resName = "layout_contact")
    RelativeLayout contactLayout;

    @ViewById(resName = "divider_contact")
    View contactDivider;

    @ViewById(resName = "layout_fail_load")
    FrameLayout failLoadLayout;

    @ViewById(resName = "txtV_serviceName")
    TextView serviceNameView;

    @ViewById(resName = "imgV_service")
    ImageView serviceImageView;

    @ViewById(resName = "txtV_service_desc")
    TextView serviceDescView;

    @ViewById(resName = "grdV_select")
    GridView feeGridView;

    @ViewById(resName = "layout_service_demo")
    LinearLayout serviceDemoLayout;

    @ViewById(resName = "txtV_pay_money")
    TextView payMoneyView;

    @ViewById(resName = "btn_pay_type_alipay")
    RelativeLayout alipayButton;

    @ViewById(resName = "btn_pay_type_wechat")
    RelativeLayout wechatButton;

    @ViewById(resName = "txtV_mobile")
    TextView mobileView;

    @ViewById(resName = "btn_pay")
    Button payButton;

    @ViewById(resName = "txtV_openTime_title")
    TextView openTimeTitleView;

    @ViewById(resName = "txtV_title_time")
    TextView openTimeView;

    @ViewById(resName = "layout_open_deadline")
    RelativeLayout openDeadlineLayout;

    @ViewById(resName = "description_content_tv")
    TextView descriptionContentView;

    @ViewById(resName = "txtV_description")
    TextView descriptionTextView;

    @ViewById(resName = "loading_view")
    LoadingView loadingView;

    @ViewById(resName = "txtV_openresult")
    TextView openResultView;

    @ViewById(resName = "txtV_title_service_demo")
    TextView demoTitleView;

    @ViewById(resName = "txtV_content_service_demo")
    TextView demoContentView;

    @ViewById(resName = "txtV_total_price")
    TextView totalPriceView;

    @ViewById(resName = "layout_tips")
    LinearLayout tipsLayout;

    @ViewById(resName = "scrollView")
    ScrollView scrollView;

    @ViewById(resName = "layout_submit")
    RelativeLayout submitLayout;

    /**
     * Request code for CheckMobileActivity_. onActivityResult uses it to tell a verified phone
     * number apart from the payment result, which comes back under request code 101.
     */
    public static final int REQUEST_CODE_CHECK_MOBILE = 1;
    public static final String STRING_ADDRESS_INFO = "addressInfo";
    public static final String STRING_ORDER_AMOUNT = "OrderAmount";
    public static final String STRING_REQ_DESC = "reqDesc";
    public static final String STRING_NEED_MOBILE = "needMobile";
    public static final String STRING_MOBILE = "mobile";
    public static final String STRING_PAY_TYPE = "payType";
    public static final String STRING_QR_INFO = "qrInfo";
    public static final String STRING_ORDER_ID = "orderId";
    public static final String STRING_GOOD_COUNT = "goodsCount";
    public static final String STRING_SERVICE_ID = "serviceId";
    public static final String STRING_SERVICE_NAME = "serviceName";
    public static final String STRING_FEE_ID = "feeId";
    public static final String STRING_RENEW_MODE = "renewMode";
    public static final String STRING_TRY_MODE = "tryMode";
    /**
     * Verified phone number. It is empty until CheckMobileActivity_ returns one, and pay refuses
     * to continue while it is empty if the service needs a phone.
     */
    String mobile = "";
    /**
     * Values stored in payType and passed to PayActivity under STRING_PAY_TYPE.
     */
    public static final int PAY_TYPE_WECHAT = 1;
    public static final int PAY_TYPE_ALIPAY = 2;

    /**
     * Compared against addedService.feeType. FEE_TYPE_COUNT gets equal grid spacing, and
     * time-based or overall types get a computed deadline.
     */
    public static final int FEE_TYPE_TIME = 1;
    public static final int FEE_TYPE_COUNT = 2;
    public static final int FEE_TYPE_OVERALL = 3;

    /**
     * Compared against addedService.feeUnit in computeOpenDeadline. Only the month, week and day
     * cases produce a date there.
     */
    public static final int FEE_UNIT_COUNT = 1;
    public static final int FEE_UNIT_DAY = 3;
    public static final int FEE_UNIT_YEAR = 0;
    public static final int FEE_UNIT_MONTH = 1;
    public static final int FEE_UNIT_WEEK = 2;

    /**
     * Compared against addedService.timeType. TIME_TYPE_LIMIT_NO makes computeOpenDeadline return
     * the permanent label instead of a date.
     */
    public static final int TIME_TYPE_LIMIT = 1;
    public static final int TIME_TYPE_LIMIT_NO = 2;

    private String openTimeText = "";
    /**
     * Starts as Alipay, which matches setupViews selecting the Alipay button. Restored from saved
     * state, it is reapplied to both buttons in onServiceLoaded.
     */
    private int payType = PAY_TYPE_ALIPAY;

    private TrialPresenter presenter;
    private FeeDetailAdapter feeAdapter;
    /**
     * Fee option the user picked. It drives the price text, the deadline and the amount sent to
     * PayActivity. It is restored across recreation and matched back to a grid position by id.
     */
    private FeeDetail selectedFee;
    /**
     * Null until onServiceLoaded stores the loaded service. pay returns early while it is null.
     */
    private AddedService addedService;
    private CountDownTimer countDownTimer;
    private LoadingDialog progressDialog;
    @Extra(STRING_SERVICE_ID)
    int serviceId;
    @Extra(STRING_RENEW_MODE)
    boolean renewMode;
    @Extra(STRING_SERVICE_NAME)
    String serviceName;
    @Extra(STRING_TRY_MODE)
    boolean tryMode;
    /**
     * Saved and restored with the instance state together with the other fields.
     */
    private long leftMillis;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The presenter is created here, before the views are bound, because setupViews calls
        // presenter.loadServices through updateTryModeViews.
        super.onCreate(savedInstanceState);
        if (presenter == null) {
            presenter = new TrialPresenter(this);
        }
        // Restored values are assigned after the @Extra fields have been filled in, so after
        // recreation the saved service id, mode, name and phone take their place.
        if (savedInstanceState != null) {
            selectedFee = (FeeDetail)savedInstanceState.getSerializable("selectedFee");
            payType = savedInstanceState.getInt("payType");
            serviceId = savedInstanceState.getInt("serviceId");
            renewMode = savedInstanceState.getBoolean("isRenewMode");
            tryMode = savedInstanceState.getBoolean("isTryMode");
            serviceName = savedInstanceState.getString("serviceName");
            leftMillis = savedInstanceState.getLong("leftMillis");
            mobile = savedInstanceState.getString("mobile");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each key written here must match the key read back in onCreate. Here "isRenewMode" maps
        // to renewMode and "isTryMode" maps to tryMode.
        outState.putSerializable("selectedFee", selectedFee);
        outState.putInt("payType", payType);
        outState.putInt("serviceId", serviceId);
        outState.putString("serviceName", serviceName);
        outState.putBoolean("isRenewMode", renewMode);
        outState.putBoolean("isTryMode", tryMode);
        outState.putLong("leftMillis", leftMillis);
        outState.putString("mobile", mobile);
    }

    /**
     * Trial mode relabels the time rows and the pay button, and hides the phone row. The content
     * and submit bar stay invisible until onServiceLoaded shows them, so the empty layout never
     * flashes before data arrives.
     */
    private void updateTryModeViews() {
        if (tryMode) {
            openTimeView.setText("试用生效时间:");
            openTimeTitleView.setText("试用时长:");
            payButton.setText("点击试用");
            contactLayout.setVisibility(View.GONE);
        }
        // Both modes hide the content here and start the load. The presenter's answer is
        // onServiceLoaded or onServiceLoadFailed.
        scrollView.setVisibility(View.INVISIBLE);
        submitLayout.setVisibility(View.INVISIBLE);
        presenter.loadServices(serviceId);
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        // bringToFront keeps the loading view drawn above the content it overlaps while the
        // request runs.
        loadingView.bringToFront();
        loadingView.setLoading();
    }

    @Override
    public void showLoadError(String info) {
        loadingView.setLoadError();
        // Any progress dialog opened by showProgress is closed so the error toast is not hidden
        // behind it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        ToastUtil.show(info);
    }

    @Click(resName = "btn_pay_type_alipay")
    void selectAlipay() {
        payType = PAY_TYPE_ALIPAY;
        alipayButton.setSelected(true);
        wechatButton.setSelected(false);
    }

    @Click(resName = "layout_contact")
    void startCheckMobile() {
        // The verified number comes back in onActivityResult under REQUEST_CODE_CHECK_MOBILE and
        // the "mobile" extra.
        Intent intent = new Intent(this, CheckMobileActivity_.class);
        intent.putExtra("serviceId", serviceId);
        intent.putExtra("check_mobile_title", "验证手机号");
        startActivityForResult(intent, REQUEST_CODE_CHECK_MOBILE);
    }

    @Click(resName = "btn_pay_type_wechat")
    void selectWechat() {
        payType = PAY_TYPE_WECHAT;
        alipayButton.setSelected(false);
        wechatButton.setSelected(true);
    }

    @AfterViews
    void setupViews() {
        // serviceName and mobile come from the intent or from restored state. The title is
        // replaced with the server's name once the service loads.
        titleView.setTitle(serviceName);
        mobileView.setText(mobile);
        shopNameView.setText(StoreServiceManager.getShopName());
        updateTryModeViews();
        alipayButton.setSelected(true);
        feeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (feeAdapter != null) {
                    feeAdapter.setSelectedPosition(position);
                    feeAdapter.notifyDataSetChanged();
                }
                // The size check keeps get(position) from running on an empty fee list.
                // updateOpenTime still runs either way.
                if (addedService != null && addedService.feeDetail.size() > 0) {
                    selectedFee = addedService.feeDetail.get(position);
                    updatePriceText();
                }
                updateOpenTime();
            }

        });
    }

    /**
     * Fills two views. payMoneyView shows the current price, with the original price struck
     * through when one exists. totalPriceView shows the pay-amount line. The current price is
     * drawn 1.4 times larger in red in payMoneyView and 1.1 times larger in totalPriceView.
     */
    private void updatePriceText() {
        String nowPrice = FeeFormatter.formatPrice(selectedFee.now);
        if (selectedFee.orginal != null) {
            String originalPrice = FeeFormatter.formatPrice(selectedFee.orginal);
            String priceText;
            // Without an available device both prices share one line. Otherwise the current price
            // goes on a second line.
            if (!StoreServiceManager.isDeviceAvailable()) {
                priceText = String.format("原价: %1$s  现价: %2$s", originalPrice, nowPrice);

            } else {
                priceText = String.format("原价: %1$s\n现价: %2$s", originalPrice, nowPrice);

            }
            SpannableString spannableString = new SpannableString(priceText);

            // Span positions are found by the "¥" sign. The first one starts the original price
            // and the last one starts the current price. The spans line up only if each formatted
            // price begins with that sign. For example, with original "¥10.00" and current
            // "¥8.00", the strike covers the first six characters from the first sign and the red
            // span covers five from the last.
            int nowPriceIndex = priceText.trim().lastIndexOf("¥");
            int originalPriceIndex = priceText.trim().indexOf("¥");

            spannableString.setSpan(new RelativeSizeSpan(1.4f), nowPriceIndex, nowPriceIndex + nowPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan redColor = new ForegroundColorSpan(Color.parseColor("#EE401C"));
            spannableString.setSpan(redColor, nowPriceIndex, nowPriceIndex + nowPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(new StrikethroughSpan(), originalPriceIndex, originalPriceIndex + originalPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            payMoneyView.setText(spannableString);
        } else {
            SpannableString spannableString = new SpannableString(nowPrice);
            spannableString.setSpan(new RelativeSizeSpan(1.4f), 0, nowPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan redColor = new ForegroundColorSpan(Color.parseColor("#EE401C"));
            spannableString.setSpan(redColor, 0, nowPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            payMoneyView.setText(spannableString);
        }

        // The pay-amount line is built separately. Its span starts where the formatted price first
        // appears in "支付金额：" followed by the price, so it highlights just the amount.
        String nowPrice2 = FeeFormatter.formatPrice(selectedFee.now);
        String priceText = String.format("支付金额：%1$s", nowPrice2);
        SpannableString spannableString = new SpannableString(priceText);
        int nowPriceIndex = priceText.indexOf(nowPrice2);
        spannableString.setSpan(new RelativeSizeSpan(1.1f), nowPriceIndex, nowPriceIndex + nowPrice2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan redColor = new ForegroundColorSpan(Color.parseColor("#EE401C"));
        spannableString.setSpan(redColor, nowPriceIndex, nowPriceIndex + nowPrice2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        totalPriceView.setText(spannableString);
    }

    @Click(resName = "btn_pay")
    void pay() {
        // checkNetwork is given the fragment manager and a message, so it can report the missing
        // network itself. This method just stops when there is none.
        boolean isNetworkAvaliable = NetworkChecker
                .checkNetwork(this, getSupportFragmentManager(), getString(R.string.network_not_avaliable));
        if (!isNetworkAvaliable) {
            return;
        }
        if (addedService == null) {
            return;
        }
        // A trial has no fee: it is asked of the server, which answers through onOrderCreated or
        // showLoadError.
        if (tryMode) {
            presenter.checkTryStatus();
            return;
        }
        // A service whose needPhone is 1 cannot be paid for until a phone has been verified
        // through the contact row.
        if (addedService.needPhone == 1 && TextUtils.isEmpty(mobile)) {
            ToastUtil.show("请先验证手机号");
        } else {
            // Payment is handed to PayActivity with the fee id, amount and description derived
            // from selectedFee. Success comes back under request code 101, which finishes this
            // screen with RESULT_OK.
            Intent intent = new Intent(this, PayActivity.class);
            String reqDesStr = FeeFormatter.buildReqDesc(selectedFee.num, addedService);
            intent.putExtra(STRING_REQ_DESC, reqDesStr);
            String OrderAmount = FeeFormatter.toOrderAmount(selectedFee.now);
            intent.putExtra(STRING_ORDER_AMOUNT, OrderAmount);
            intent.putExtra(STRING_SERVICE_NAME, addedService.serviceName);
            intent.putExtra(STRING_PAY_TYPE, payType);
            intent.putExtra(STRING_SERVICE_ID, serviceId);
            intent.putExtra(STRING_MOBILE, mobile);
            intent.putExtra("successDesc", addedService.paidDes);
            intent.putExtra("isNeedGetAuthInfoAfterPay", true);
            intent.putExtra(STRING_FEE_ID, selectedFee.id);
            startActivityForResult(intent, 101);
        }
    }

    @Override
    public void onServiceLoaded(AddedService service) {
        // The loading overlay is removed and the pay button enabled before the content is filled,
        // so the first fields here apply whether or not the fields below are set.
        loadingView.setLoadSuccess();
        loadingView.setVisibility(View.GONE);
        payButton.setClickable(true);
        openDeadlineLayout.setVisibility(View.VISIBLE);
        openTimeView.setVisibility(View.VISIBLE);
        serviceName = service.serviceName;
        // Reapplies a payType restored from saved state to the two buttons, because setupViews
        // always selects Alipay first.
        if (payType == PAY_TYPE_ALIPAY) {
            alipayButton.setSelected(true);
            wechatButton.setSelected(false);
        } else {
            alipayButton.setSelected(false);
            wechatButton.setSelected(true);
        }
        if (service != null) {
            addedService = service;
            scrollView.setVisibility(View.VISIBLE);
            submitLayout.setVisibility(View.VISIBLE);
            titleView.setTitle(serviceName);
            serviceNameView.setText(serviceName);
            serviceDescView.setText(service.serviceDescription);
            if (!TextUtils.isEmpty(service.logo)) {
                Picasso.get().load(service.logo).into(serviceImageView);
            }
            if (!TextUtils.isEmpty(service.introduction)) {
                tipsLayout.setVisibility(View.VISIBLE);
                descriptionContentView.setText(service.introduction);
            } else {
                tipsLayout.setVisibility(View.GONE);
            }
            // The label reads "试用" for a trial and "开通" otherwise, followed by the service name.
            descriptionTextView.setText((tryMode ? "试用" : "开通") + service.serviceName + "说明：");
            contactLayout.setVisibility(service.needPhone == 1 ? View.VISIBLE : View.GONE);
            contactDivider.setVisibility(service.needPhone == 1 ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(service.serviceDemo)) {
                serviceDemoLayout.setVisibility(View.VISIBLE);
                demoContentView.setText(service.serviceDemo);
            } else {
                demoContentView.setVisibility(View.GONE);
                serviceDemoLayout.setVisibility(View.GONE);
            }

            // A trial has no fee options. The grid is hidden and the price is shown as "0元". The
            // span runs from 0 up to the index of "元", which is 1, so only the "0" is drawn at
            // double size in red.
            if (tryMode) {
                feeGridView.setVisibility(View.GONE);
                String priceText =  String.format("%1$d元", 0);
                SpannableString spannableString = new SpannableString(priceText);
                int nowPriceIndex = priceText.indexOf("元");
                spannableString.setSpan(new RelativeSizeSpan(2.0f), 0, nowPriceIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan redColor = new ForegroundColorSpan(Color.RED);
                spannableString.setSpan(redColor, 0, nowPriceIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                payMoneyView.setText(spannableString);
            } else {
                // Sorting happens in place before the adapter is built, so grid positions, the
                // adapter and addedService.feeDetail share one order. The click listener relies on
                // that order.
                Collections.sort(service.feeDetail);
                feeAdapter = new FeeDetailAdapter(this, service.feeDetail, service.feeType,
                        service.timeType, service.feeUnit);

                int horizontalSpacing = DeviceUtil.dip2px(this, 5.0f);
                int verticalSpacing;
                int columnWidth = (int) ResourceUtils.getDimension(this, R.dimen.service_detail_open_time_grid_item_width);
                // Count-based fees use equal horizontal and vertical gaps. Other fee types use
                // half the horizontal gap vertically on compact devices and an equal gap
                // elsewhere. For example, if 5dp is 10px, compact devices get 5px between rows.
                if (service.feeType == FEE_TYPE_COUNT) {
                    feeGridView.setNumColumns(3);
                    feeGridView.setColumnWidth(columnWidth);
                    feeGridView.setHorizontalSpacing(horizontalSpacing);
                    verticalSpacing = horizontalSpacing;
                    feeGridView.setVerticalSpacing(verticalSpacing);
                } else {
                    verticalSpacing = horizontalSpacing / 2;
                    feeGridView.setNumColumns(3);
                    feeGridView.setColumnWidth(columnWidth);
                    if (DeviceFilter.isCompact()){
                        feeGridView.setVerticalSpacing(verticalSpacing);
                    } else {
                        feeGridView.setVerticalSpacing(horizontalSpacing);
                        verticalSpacing = horizontalSpacing;
                    }
                    feeGridView.setHorizontalSpacing(horizontalSpacing);
                }
                feeGridView.setAdapter(feeAdapter);
                feeGridView.setVisibility(View.VISIBLE);
                // The grid is sized to show every row, since it sits inside a ScrollView. The
                // vertical gap passed here must match the one actually set on the grid, which is
                // why verticalSpacing is reassigned in the non-compact branch.
                resizeGrid(feeGridView,columnWidth, 3, horizontalSpacing, verticalSpacing);

                // On a first load the first sorted fee is selected. When a fee was restored, its
                // position is looked up by id (defaulting to 0), so the highlighted cell follows
                // the earlier choice.
                if (service != null && service.feeDetail.size() > 0 && selectedFee == null) {
                    selectedFee = service.feeDetail.get(0);
                    updatePriceText();
                } else if (selectedFee != null) {
                    int selectedPosition = 0;
                    for (int i = 0; i < service.feeDetail.size(); i++) {
                        if (service.feeDetail.get(i).id == selectedFee.id) {
                            selectedPosition = i;
                            break;
                        }
                    }
                    feeAdapter.setSelectedPosition(selectedPosition);
                    feeAdapter.notifyDataSetChanged();
                    updatePriceText();
                }
            }
            // Runs for trial and paid modes alike, so the deadline row is filled as soon as the
            // service is known.
            updateOpenTime();

        }
    }

    /**
     * Sizes the grid so that all rows of its adapter fit without scrolling.
     */
    public void resizeGrid(GridView gridView, int columnWidth, int columns, int horizontalSpace, int verticalSpace) {

        ListAdapter gridViewAdapter = gridView.getAdapter();

        if (gridViewAdapter == null || gridViewAdapter.getCount() == 0) {
            return;
        }

        int totalHeight;
        int rowsCount;
        // Rows are the item count divided by the column count, rounded up. For 7 items in 3
        // columns, 7 % 3 is 1, giving 7 / 3 + 1 = 3 rows.
        if (gridViewAdapter.getCount() % columns == 0) {
            rowsCount = gridViewAdapter.getCount() / columns;
        } else {
            rowsCount = gridViewAdapter.getCount() / columns + 1;
        }
        // Only the first item is measured, so every cell is taken to be as tall as item 0. The
        // AT_MOST specs let it take its natural size.
        View listItem = gridViewAdapter.getView(0, null, gridView);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        listItem.measure(widthMeasureSpec, heightMeasureSpec);
        totalHeight = listItem.getMeasuredHeight() * rowsCount;
        ViewGroup.LayoutParams params = gridView.getLayoutParams();

        // Width is the columns plus the gaps between them, and height is the rows plus the gaps
        // between them. With 3 rows, an item 80px tall and a 10px gap, the height is 80 * 3 + 10 *
        // 2 = 260.
        params.width = columnWidth * columns + horizontalSpace * (columns - 1);
        params.height = totalHeight + verticalSpace * (rowsCount - 1);
        gridView.setLayoutParams(params);
    }

    @Override
    public void onEmptyMessage(String info) {

    }

    @Override
    public void onQrCodeReceived(PayQrInfo qrInfo) {
        // Closes the progress dialog before leaving for PayActivity with a QR code already
        // fetched. The intent carries the same fields as in pay, plus the QR info and its order.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        loadingView.setLoadSuccess();

        dismissProgress();
        Intent intent = new Intent(this, PayActivity.class);
        String reqDesStr = FeeFormatter.buildReqDesc(selectedFee.num, addedService);
        intent.putExtra(STRING_REQ_DESC, reqDesStr);
        String OrderAmount = FeeFormatter.toOrderAmount(selectedFee.now);
        intent.putExtra(STRING_ORDER_AMOUNT, OrderAmount);
        intent.putExtra(STRING_SERVICE_NAME, addedService.serviceName);
        intent.putExtra(STRING_PAY_TYPE, payType);
        intent.putExtra(STRING_SERVICE_ID, serviceId);
        intent.putExtra(STRING_MOBILE, mobile);
        intent.putExtra(STRING_QR_INFO, qrInfo);
        intent.putExtra(STRING_ORDER_ID, qrInfo.order);
        intent.putExtra("successDesc", addedService.paidDes);
        intent.putExtra("isNeedGetAuthInfoAfterPay", true);
        startActivityForResult(intent, 101);
    }

    @Override
    public void onOrderCreated(String info) {
        // The trial request has finished. The dialog is closed and the loading view reset, and the
        // screen stays open.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        loadingView.setLoadSuccess();
        dismissProgress();
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled and cleared, and the presenter is cancelled, so no callback
        // reaches this activity after it is gone.
        super.onDestroy();
        loadingView.destroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (presenter != null) {
            presenter.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful payment from PayActivity is passed on to this screen's caller, and this
        // screen closes.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == REQUEST_CODE_CHECK_MOBILE && resultCode == RESULT_OK && data != null) {
            mobile = data.getStringExtra("mobile");
            mobileView.setText(mobile);
        }
    }

    @Override
    public void showProgress(String info) {
        // One LoadingDialog is created lazily and reused. Later calls only change its message, and
        // show it again if it is hidden.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
        }
        progressDialog.setMessage(info);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onServiceLoadFailed(String info) {
        // A failed load hides the overlay, disables payment and the deadline row, and shows the
        // failure layout in place of the content.
        loadingView.setLoadError();
        loadingView.setVisibility(View.GONE);
        payButton.setClickable(false);
        openDeadlineLayout.setVisibility(View.GONE);
        failLoadLayout.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(serviceName)) {
            titleView.setTitle(serviceName);
            serviceNameView.setText(serviceName);
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void updateOpenTime() {
        // service 5 is bought by quantity, so no deadline is shown
        if (serviceId == 5) {
            // The rows are hidden only once a fee is selected, so this branch changes nothing
            // before the first fee is chosen.
            if (selectedFee != null) {
                openDeadlineLayout.setVisibility(View.GONE);
                openResultView.setVisibility(View.GONE);
                openTimeView.setVisibility(View.GONE);
                openTimeTitleView.setText("购买数量：");

            }
        } else {
            // In trial mode these labels keep the trial wording set in updateTryModeViews. Only
            // the paid mode resets them to the string resources.
            if (!tryMode) {
                openTimeTitleView.setText(R.string.open_time);
                openTimeView.setText(R.string.open_effect_time);
            }
            openResultView.setVisibility(View.VISIBLE);
            openTimeText = computeOpenDeadline();
            openResultView.setText(openTimeText);
        }
    }

    /**
     * Returns the date text shown in openResultView. A trial ends tryDates days from today.
     * Time-based and overall fees add selectedFee.num units to either today or the current
     * deadline. Unlimited services return "永久", and anything else returns an empty string. It
     * reads addedService and, outside trial mode, selectedFee, so both must already be set.
     */
    public String computeOpenDeadline() {

        if (tryMode) {
            Date date = DateFormatUtil.addDays(new Date(), addedService.tryDates);
            return DateFormats.dateFormat.get().format(date);
        }
        if (addedService.feeType == FEE_TYPE_TIME || addedService.feeType == FEE_TYPE_OVERALL) {
            if (addedService.timeType == TIME_TYPE_LIMIT_NO) {
                return "永久";
            }
            Date date = new Date();
            // If the stored deadline cannot be parsed, the exception is printed and date stays at
            // the current time, so the new deadline is counted from today.
            if (renewMode) {
                // a renewal extends from the current deadline
                try {
                    date = DateFormats.dateFormat.get().parse(AddedServiceEntity.findService(serviceId).deadline);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // The fee count is applied in the fee's unit. For example, a fee with num 3 in months,
            // renewed from a deadline three months ahead, yields a date six months from now. Units
            // other than month, week and day fall through to the empty string.
            switch (addedService.feeUnit) {
                case FEE_UNIT_MONTH:
                    Date monthDate = DateFormatUtil.addMonths(date,
                            selectedFee.num);
                    return DateFormats.dateFormat.get().format(monthDate);
                case FEE_UNIT_WEEK:
                    Date weekDate = DateFormatUtil.addWeeks(date,
                            selectedFee.num);
                    return DateFormats.dateFormat.get().format(weekDate);
                case FEE_UNIT_DAY:
                    Date dayDate = DateFormatUtil.addDays(date,
                            selectedFee.num);
                    return DateFormats.dateFormat.get().format(dayDate);
                default:
                    break;
            }
        }
        return "";

    }

}
