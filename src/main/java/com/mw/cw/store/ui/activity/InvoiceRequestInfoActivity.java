/*
 * Form for the invoice details of the orders picked on the previous screen. It reads their id
 * list, total money and count from the intent, lets the user choose one combined invoice or one
 * per order, checks the entered fields, and submits them through the presenter after a confirm
 * dialog. onCreate finds the views, reads the intent and then fills the screen, an order that
 * matters because the shown total and the per-order option depend on the intent values. On success
 * the screen returns QUEST_INVOICE_SUCCESS to its caller and closes.
 */
package com.mw.cw.store.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mw.cw.basestyle.widget.TitleView;
import com.mw.cw.store.R;
import com.mw.cw.store.entity.InvoiceEntity;
import com.mw.tools.ConfirmDialog;
import com.mw.tools.DialogHelper;
import cn.raldelor.android.pay.coupon.util.KeyboardUtil;
import com.mw.tools.views.InputValidateEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.FeeFormatter;
import unnamed.InvoiceOrderPresenter;
import unnamed.StatusCallback;
import unnamed.ViewFindUtils;

public class InvoiceRequestInfoActivity extends Activity implements
        View.OnClickListener, TitleView.OnExitListener, StatusCallback {

    /**
     * Values for invoiceType, sent as selectType: 1 shows a single invoice, 2 shows one per
     * selected order.
     */
    private static final int CONNECT_INVOICE = 1;
    private static final int SINGLE_INVOICE = 2;
    private View rootView;
    private TitleView titleView;
    private InputValidateEditText companyTitleInput;
    private InputValidateEditText nameInput;
    private InputValidateEditText phoneInput;
    private InputValidateEditText addressInput;
    private InputValidateEditText taxNumberInput;
    private TextView companyTitleText;
    ImageView connectTypeImage;
    ImageView singleTypeImage;
    Button commitButton;
    TextView connectTypeText;
    LinearLayout connectTypeLayout;
    LinearLayout singleTypeLayout;
    TextView singleTypeText;
    private TextView sizeText;

    /**
     * Starts on the combined option; onClick switches it and refreshTypeSelection redraws the
     * choice.
     */
    private int invoiceType = CONNECT_INVOICE;
    /**
     * ids holds the JSON id array from the caller and is sent as mappingid; allMoney and
     * selectSize are the total and count that came with it.
     */
    private String ids = "";
    private int allMoney = 0;
    private int selectSize = 0;

    private InvoiceOrderPresenter presenter;

    private long lastCommitClickTime = 0;
    private long lastConfirmClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView for the no-title feature to take effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = View.inflate(this, R.layout.activity_invoice_request_info, null);
        setContentView(rootView);

        // readIntent must run before initData, which shows allMoney and uses selectSize to decide
        // whether the per-order option appears.
        initViews();
        readIntent();
        initData();
        bindClicks();
    }

    public void initViews() {
        titleView = ViewFindUtils.find(rootView, R.id.layout_title);
        titleView.setTitle("开具发票");
        titleView.setOnExitListener(this);

        companyTitleInput = (InputValidateEditText) findViewById(R.id.invoice_company_tittle_et);
        taxNumberInput = (InputValidateEditText) findViewById(R.id.invoice_unified_social_credit_code);
        nameInput = (InputValidateEditText) findViewById(R.id.invoice_name_et);
        phoneInput = (InputValidateEditText) findViewById(R.id.invoice_phone_et);
        addressInput = (InputValidateEditText) findViewById(R.id.invoice_address_et);

        companyTitleText = ViewFindUtils.find(rootView, R.id.invoice_company_tittle_tv);
        commitButton = ViewFindUtils.find(rootView, R.id.invoice_commit_btn);
        connectTypeLayout = ViewFindUtils.find(rootView, R.id.invoice_type_connect_linear);
        singleTypeLayout = ViewFindUtils.find(rootView, R.id.invoice_type_single_linear);
        connectTypeImage = ViewFindUtils.find(rootView, R.id.invoice_type_connect_iv);
        singleTypeImage = ViewFindUtils.find(rootView, R.id.invoice_type_single_iv);
        connectTypeText = ViewFindUtils.find(rootView, R.id.invoice_type_connect_tv);
        singleTypeText = ViewFindUtils.find(rootView, R.id.invoice_type_single_tv);
        sizeText = ViewFindUtils.find(rootView, R.id.invoice_size_tv);
    }

    public void initData() {
        presenter = new InvoiceOrderPresenter(this);
        refreshTypeSelection();
        // Shows the formatted total of the selected orders.
        companyTitleText.setText(String.valueOf(FeeFormatter
                .format(allMoney)));
        // With a single order the per-order option is hidden, leaving only the combined one.
        if (selectSize == 1) {
            singleTypeLayout.setVisibility(View.GONE);
        }
    }

    private void refreshTypeSelection() {
        // Marks the chosen option and shows how many invoices result: 1 for combined or selectSize
        // for per order, so 3 orders show (1) or (3).
        if (invoiceType == CONNECT_INVOICE) {
            sizeText.setText(String.valueOf(" (" + 1 + "张)"));
            connectTypeImage
                    .setBackgroundResource(R.drawable.invoiceitem_selected);
            singleTypeImage
                    .setBackgroundResource(R.drawable.invoiceitem_unselected);
            connectTypeText.setTextColor(getResources().getColor(
                    R.color.gray_deep));
            singleTypeText.setTextColor(getResources().getColor(R.color.gray));
        } else if (invoiceType == SINGLE_INVOICE) {
            sizeText.setText(String.valueOf(" (" + selectSize + "张)"));
            connectTypeImage
                    .setBackgroundResource(R.drawable.invoiceitem_unselected);
            singleTypeImage
                    .setBackgroundResource(R.drawable.invoiceitem_selected);
            connectTypeText.setTextColor(getResources()
                    .getColor(R.color.gray));
            singleTypeText.setTextColor(getResources().getColor(
                    R.color.gray_deep));
        }
    }

    public void readIntent() {
        // getStringExtra returns null when the caller sent no ids. selectSize defaults to 1 when
        // missing, which also hides the per-order option.
        ids = getIntent().getStringExtra("ids");
        allMoney = getIntent().getIntExtra("allMoney", 0);
        selectSize = getIntent().getIntExtra("selectSize", 1);
    }

    public void bindClicks() {
        commitButton.setOnClickListener(this);
        connectTypeLayout.setOnClickListener(this);
        singleTypeLayout.setOnClickListener(this);
    }

    @Override
    public void onRequestStart() {
        // Blocking progress dialog that stays up until success or failure dismisses it.
        DialogHelper.getInstance(this).showProgress("", "正在申请，请稍等...", false);
    }

    @Override
    public void onSuccess(Object result) {
        DialogHelper.getInstance(InvoiceRequestInfoActivity.this).dismissProgress();
        // The presenter's success result is a message string, shown as a toast.
        DialogHelper.getInstance(InvoiceRequestInfoActivity.this).showToast(0, (String) result);
        // This result code makes the list screen open the invoice records.
        setResult(InvoiceRequestActivity.QUEST_INVOICE_SUCCESS, new Intent(InvoiceRequestInfoActivity.this, InvoiceRequestActivity.class));
        finish();
    }

    /**
     * Hides the soft keyboard for the window holding v, but only while the input method is active.
     */
    public static void HideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    @Override
    public void onFailure(String e) {
        // The form keeps its entries, so the user can submit again.
        DialogHelper.getInstance(InvoiceRequestInfoActivity.this).dismissProgress();
        DialogHelper.getInstance(InvoiceRequestInfoActivity.this).showToast(0, e);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.invoice_type_connect_linear) {
            // Tapping the option that is already chosen does nothing.
            if (invoiceType != CONNECT_INVOICE) {
                invoiceType = CONNECT_INVOICE;
                refreshTypeSelection();
            }
        }
        if (viewId == R.id.invoice_type_single_linear) {
            if (invoiceType != SINGLE_INVOICE) {
                invoiceType = SINGLE_INVOICE;
                refreshTypeSelection();
            }
        }
        if (viewId == R.id.back_btn) {
            finish();
        }

        if (viewId == R.id.invoice_commit_btn) {
            // Inputs are trimmed, so whitespace alone counts as empty. The checks run in the order
            // headline, receiver, phone, tax number, address, and only the first empty field is
            // reported.
            final String headline = companyTitleInput.getText().toString().trim();
            final String taxNumber = taxNumberInput.getText().toString().trim();
            final String receiver = nameInput.getText().toString().trim();
            final String phone = phoneInput.getText().toString().trim();
            final String address = addressInput.getText().toString().trim();
            if (headline.equals("")) {
                DialogHelper.getInstance(this).showToast(0, "发票抬头不能为空");
                return;
            }
            if (receiver.equals("")) {
                DialogHelper.getInstance(this).showToast(0, "收件人姓名不能为空");
                return;
            }
            if (phone.equals("")) {
                DialogHelper.getInstance(this).showToast(0, "联系电话不能为空");
                return;
            }

            if (TextUtils.isEmpty(taxNumber)) {
                DialogHelper.getInstance(this).showToast(0, "纳税人识别号不能为空");
                return;
            }
            if (address.equals("")) {
                DialogHelper.getInstance(this).showToast(0, "地址信息不能为空");
                return;
            }
            // This 1000 ms guard sits after validation, so error toasts always show but the
            // confirm dialog opens at most once per second.
            long nowCommitClickTime = System.currentTimeMillis();
            if (nowCommitClickTime - lastCommitClickTime < 1000){
                return;
            }
            lastCommitClickTime = nowCommitClickTime;
            ConfirmDialog confirm = new ConfirmDialog(this, "提示",
                    "请确认开票信息是否填写正确？");
            confirm.setPositiveButton("确认提交", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A separate guard on the confirm button makes a double tap submit only once.
                    long nowConfirmClickTime = System.currentTimeMillis();
                    if (nowConfirmClickTime - lastConfirmClickTime < 1000){
                        return;
                    }
                    lastConfirmClickTime = nowConfirmClickTime;
                    // Uses the values captured when commit was tapped, not the fields' current
                    // text.
                    InvoiceEntity.InvoiceDetail invoice = buildInvoiceDetail(headline, phone, receiver, address, taxNumber);
                    presenter.submitInvoice(invoice);
                }
            });
            confirm.setNegativeButton("我再看看", null);
            confirm.show();
        }
    }

    // Collects the selected orders and the entered recipient data into a request.
    private InvoiceEntity.InvoiceDetail buildInvoiceDetail(String headline, String tele, String receiver, String address,
            String taxPayerNumber) {
        InvoiceEntity entity = new InvoiceEntity();
        // InvoiceDetail is an inner class, so an InvoiceEntity instance is needed to create it.
        InvoiceEntity.InvoiceDetail invoice = entity.new InvoiceDetail();
        // The money is the total passed from the list screen and is not recomputed here; mappingid
        // gets the JSON id array exactly as received.
        invoice.money = allMoney;
        invoice.mappingid = ids;
        invoice.headline = headline;
        invoice.selectType = invoiceType;
        invoice.tele = tele;
        invoice.receiver = receiver;
        invoice.address = address;
        invoice.taxPayerNumber = taxPayerNumber;
        return invoice;
    }

    /**
     * True only when the whole string matches one of the listed prefixes followed by exactly eight
     * digits; any exception leaves the result false.
     */
    private boolean isValidPhone(String phone) {
        boolean isValid = false;
        try {
            String check = "^((13[0-9])|(14[5,7])|(15[^4,\\D])|(18[0-9])|(17[0,1,3,6-8]))\\d{8}$";
            Pattern regex = Pattern.compile(check);
            Matcher matcher = regex.matcher(phone);
            isValid = matcher.matches();
        } catch (Exception e) {
        }

        return isValid;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Stopping the presenter here keeps replies from reaching a destroyed screen.
            presenter.stop();
            presenter = null;
        }
    }

    @Override
    public void onExit() {
        // Hides the keyboard that the form's inputs may have opened before leaving.
        KeyboardUtil.hideKeyboard(this, companyTitleInput);
        finish();
    }

    /**
     * The callbacks from here on are empty, so paging, message and cancel replies from the shared
     * presenter type have no effect on this screen.
     */
    @Override
    public void onComplete(Object result) {
    }

    @Override
    public void onMessage(String msg) {
    }

    @Override
    public void onData(Object data) {
    }

    @Override
    public void onWarning(String reason) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onFinish() {
    }

}
