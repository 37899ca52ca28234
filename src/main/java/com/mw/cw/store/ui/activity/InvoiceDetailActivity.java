/*
 * Shows one invoice request and lets the user cancel it. The invoice in the "selectInvoice" extra
 * supplies the id, type and total. initData asks the presenter for the detail, and the presenter
 * answers through showLoading, showDetail, showError or showEmptyDetail. The cancel button opens a
 * confirm dialog; confirming shows a progress dialog and sends the cancel. The result arrives in
 * onCancelSuccess, which closes the screen, or in onCancelFailed, which keeps it open.
 */
package com.mw.cw.store.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mw.cw.basestyle.widget.LoadingView;
import com.mw.cw.basestyle.widget.TitleView;
import com.mw.cw.store.entity.InvoiceEntity;
import com.mw.tools.ConfirmDialog;
import com.mw.tools.DialogHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import unnamed.FeeFormatter;
import unnamed.InvoiceCancelPresenter;
import unnamed.InvoiceCancelView;

@EActivity(resName = "activity_invoice_detail")
public class InvoiceDetailActivity extends FragmentActivity implements InvoiceCancelView {
    @ViewById(resName = "layout_title")
    TitleView titleView;

    @ViewById(resName = "loading_view")
    LoadingView loadingView;

    @ViewById(resName = "invoice_canclerequest_btn")
    Button cancelRequestButton;

    @ViewById(resName = "invoicedetail_info_linear")
    LinearLayout infoLayout;

    @ViewById(resName = "invoice_status_tv")
    TextView statusText;

    @ViewById(resName = "invoice_kind_tv")
    TextView kindText;

    @ViewById(resName = "invoice_money_tv")
    TextView moneyText;

    @ViewById(resName = "invoice_count_tv")
    TextView countText;

    @ViewById(resName = "invoice_tittle_tv")
    TextView headlineText;

    @ViewById(resName = "invoice_name_tv")
    TextView receiverText;

    @ViewById(resName = "invoice_phone_tv")
    TextView phoneText;

    @ViewById(resName = "invoice_address_tv")
    TextView addressText;
    private InvoiceCancelPresenter presenter;
    /**
     * Set from the intent in initData; if it is null, the screen finishes there. showDetail later
     * overwrites its status.
     */
    private InvoiceEntity invoice = null;
    /**
     * Separate timestamps for the cancel button and the dialog's confirm button, so each has its
     * own one-second window.
     */
    private long lastClickTime = 0;
    private long lastConfirmTime = 0;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (this.presenter == null) {
            this.presenter = new InvoiceCancelPresenter(this);
        }
    }

    @AfterViews
    void initTitle() {
        this.titleView.setTitle("开票详情");
    }

    @AfterViews
    void initData() {
        this.invoice = (InvoiceEntity) getIntent().getSerializableExtra("selectInvoice");
        // A missing extra gives null: a toast is shown and the screen finishes without fetching.
        if (this.invoice == null) {
            DialogHelper.getInstance(this).showToast(0, "数据异常，请刷新当前页面重新选择！");
            finish();
            return;
        }
        if (this.invoice.status == 1) {
            this.cancelRequestButton.setVisibility(8);
        } else {
            this.cancelRequestButton.setVisibility(8);
        }
        this.presenter.fetchDetail(this.invoice.id);
    }

    @Click(resName = "invoice_canclerequest_btn")
    void onCancelRequestClick() {
        long currentTimeMillis = System.currentTimeMillis();
        // Ignore repeated clicks within one second.
        if (currentTimeMillis - this.lastClickTime >= 1000) {
            // The timestamp moves only for accepted clicks. For example, clicks at 0 ms and 600
            // ms: 600 < 1000, so the second is ignored; a click at 1000 ms passes because the
            // check is >=.
            this.lastClickTime = currentTimeMillis;
            ConfirmDialog confirmDialog = new ConfirmDialog(this, "提示", "是否确定取消申请？");
            confirmDialog.setPositiveButton("确定取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    long currentTimeMillis = System.currentTimeMillis();
                    // A second tap on the positive button within one second sends no second cancel
                    // request.
                    if (currentTimeMillis - InvoiceDetailActivity.this.lastConfirmTime >= 1000) {
                        InvoiceDetailActivity.this.lastConfirmTime = currentTimeMillis;
                        InvoiceDetailActivity.this.requestCancel(InvoiceDetailActivity.this.invoice.id);
                    }
                }
            });
            confirmDialog.setNegativeButton("我点错了", null);
            confirmDialog.show();
        }
    }

    private void requestCancel(int invoiceId) {
        // The progress dialog stays until onCancelSuccess or onCancelFailed dismisses it.
        DialogHelper.getInstance(this).showProgress("", "正在取消申请，请稍等...", false);
        this.presenter.cancelInvoice(invoiceId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.presenter != null) {
            this.presenter.stop();
            this.presenter = null;
        }
    }

    @Override
    public void showDetail(InvoiceEntity.InvoiceDetail invoiceDetail) {
        this.infoLayout.setVisibility(0);
        this.loadingView.setLoadSuccess();
        // The status from the fresh detail replaces the one from the extra; type and total still
        // come from the invoice passed in.
        this.invoice.status = invoiceDetail.status;
        String address = invoiceDetail.address;
        String tele = invoiceDetail.tele;
        String headline = invoiceDetail.headline;
        String receiver = invoiceDetail.receiver;
        int receiptNum = invoiceDetail.receiptNum;
        // Status codes 1 to 4 each map to a label; any other value shows the unknown label.
        switch (this.invoice.status) {
            case 1:
                this.statusText.setText("待审核");
                break;
            case 2:
                this.statusText.setText("待邮寄");
                break;
            case 3:
                this.statusText.setText("已拒绝");
                break;
            case 4:
                this.statusText.setText("已寄出");
                break;
            default:
                this.statusText.setText("未知");
                break;
        }
        switch (this.invoice.type) {
            case 1:
                this.kindText.setText("合并开票");
                break;
            case 2:
                this.kindText.setText("分笔开票");
                break;
            default:
                this.kindText.setText("未知");
                break;
        }
        TextView moneyTextView = this.moneyText;
        moneyTextView.setText(FeeFormatter.formatMoney(this.invoice.totalmoney) + "元");
        TextView countTextView = this.countText;
        // Count in full-width parentheses with a sheet suffix; for example, receiptNum 3 gives
        // "（3张）".
        countTextView.setText("（" + receiptNum + "张）");
        this.headlineText.setText(headline);
        this.receiverText.setText(receiver);
        this.phoneText.setText(tele);
        this.addressText.setText(address);
    }

    @Override
    public void showLoading() {
        this.infoLayout.setVisibility(8);
        this.loadingView.setLoading();
    }

    @Override
    public void showError(String message) {
        this.infoLayout.setVisibility(8);
        DialogHelper.getInstance(this).showToast(0, message);
        this.loadingView.setLoadError();
        // Retry fetches the same invoice id again.
        this.loadingView.setOnRetryListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                InvoiceDetailActivity.this.presenter.fetchDetail(InvoiceDetailActivity.this.invoice.id);
            }
        });
    }

    @Override
    public void showEmptyDetail() {
        this.infoLayout.setVisibility(8);
        this.loadingView.setNoData();
    }

    @Override
    public void onCancelSuccess(String message) {
        DialogHelper.getInstance(this).dismissProgress();
        DialogHelper.getInstance(this).showToast(0, message);
        finish();
    }

    @Override
    public void onCancelFailed(String message) {
        DialogHelper.getInstance(this).dismissProgress();
        DialogHelper.getInstance(this).showToast(1, message);
    }
}
