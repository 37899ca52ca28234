/*
 * Shows one store good and starts its purchase. The good id comes from the "serviceId" extra, or
 * from a deep link's "id" query parameter when there is one. initViews wires the title and the
 * quantity picker, then asks the presenter to load that id. The presenter's callbacks switch
 * between the loading view, the failure layout and the scrolled content, and showGoods stores the
 * good and its unit price. A buy click reads count, unitPrice and storeGood to open order
 * confirmation. Without a login, the same order data goes to the login route and this screen
 * closes.
 */
package com.mw.cw.store.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.jiongbull.jlog.LoggerGlobal;
import com.mw.cw.basestyle.widget.LoadingView;
import com.mw.cw.basestyle.widget.TitleView;
import com.mw.cw.store.R;
import com.mw.cw.store.StoreServiceManager;
import com.mw.cw.store.entity.FeeDetail;
import com.mw.cw.store.entity.GoodParameter;
import com.mw.cw.store.entity.StoreGood;
import com.mw.cw.store.widget.NumEditView;
import com.mw.tools.DeviceUtil;
import com.mw.tools.GlobalStore;
import com.mw.tools.ResourceUtils;
import com.mw.tools.ToastUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import unnamed.ConfirmDialog;
import unnamed.FeeFormatter;
import unnamed.GoodArgsAdapter;
import unnamed.BannerAdapter;
import unnamed.GoodsDetailView;
import unnamed.GoodsPresenter;
import unnamed.GridBottomDecoration;
import unnamed.GridItemDecoration;
import unnamed.NetworkChecker;

/**
 * Screen for one store good. Extras pick the good, the presenter loads it and calls back into
 * showGoods, showToast or showLoadFailed, and the buy buttons either open order confirmation or
 * send the user to log in.
 */
@EActivity(resName = "activity_good_detail")
public class GoodDetailActivity extends FragmentActivity implements GoodsDetailView {
    /**
     * Key of the extra that fills goodName; the subclass's builder writes the same key string.
     */
    public static final String STRING_GOOD_NAME = "goodName";

    @ViewById(resName = "layout_title")
    TitleView titleView;

    /**
     * Holds the "serviceId" extra, may be replaced in onCreate by a deep link id, and stays 0 if
     * neither gives a value.
     */
    @Extra("serviceId")
    int goodId;

    @Extra(STRING_GOOD_NAME)
    String goodName;

    @Extra("isToLogin")
    boolean isToLogin;

    @ViewById(resName = "imgV_detail")
    ImageView detailImageView;

    @ViewById(resName = "txtV_good_name")
    TextView goodNameText;

    @ViewById(resName = "txtV_good_desc")
    TextView goodDescText;

    @ViewById(resName = "txtV_good_price_normal")
    TextView normalPriceLabel;

    @ViewById(resName = "txtV_good_price_current")
    TextView currentPriceLabel;

    @ViewById(resName = "layout_detail_imgs")
    LinearLayout detailImagesLayout;

    @ViewById(resName = "layoutDetail")
    LinearLayout detailLayout;

    @ViewById(resName = "rcyclV_args")
    RecyclerView argsRecyclerView;

    @ViewById(resName = "layout_banner")
    RecyclerView bannerRecyclerView;

    @ViewById(resName = "layoutArgs")
    LinearLayout argsLayout;

    @ViewById(resName = "btn_buy")
    Button buyButton;

    @ViewById(resName = "btn_buy_pos")
    Button buyPosButton;

    @ViewById(resName = "numEditView")
    NumEditView numEditView;

    @ViewById(resName = "txtV_good_price_normal_value")
    TextView normalPriceText;

    @ViewById(resName = "txtV_good_price_current_value")
    TextView currentPriceText;

    @ViewById(resName = "txtV_title_amount")
    TextView amountText;

    @ViewById(resName = "layout_fail_load")
    FrameLayout failLoadLayout;

    @ViewById(resName = "loading_view")
    LoadingView loadingView;

    @ViewById(resName = "layout_content")
    ScrollView contentScrollView;

    /**
     * Created in onCreate and released and set to null in onDestroy; initViews relies on it
     * existing, which holds because views are bound only after onCreate.
     */
    private GoodsPresenter presenter;
    private GoodArgsAdapter argsAdapter;
    /**
     * Starts as an empty list; showGoods replaces it with the good's own list, which may be null.
     */
    private ArrayList<GoodParameter> parameters;
    /**
     * Quantity chosen in the NumEditView. It starts at 1 and initViews pushes it into the view, so
     * the field and the view agree before the user changes anything.
     */
    private int count = 1;
    /**
     * Set only when the first fee detail has a non-null original price.
     */
    private int originalPrice;
    /**
     * Price of one unit taken from the first fee detail. It stays 0 until showGoods gets fee
     * details, so a buy made before that sends a unit price of 0.
     */
    private int unitPrice;
    /**
     * Last good passed to showGoods, possibly null; both buy paths read logo, introduction and
     * paid description only when it is non-null.
     */
    private StoreGood storeGood;

    private boolean flag;

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        this.presenter = new GoodsPresenter(this);
        this.parameters = new ArrayList<>();
        // A deep link may carry the good id in its "id" query parameter.
        if (getIntent() != null && getIntent().getData() != null) {
            String queryParameter = getIntent().getData().getQueryParameter("id");
            if (!TextUtils.isEmpty(queryParameter)) {
                // A non-numeric id such as "abc" makes parseInt throw; the trace is printed and
                // goodId keeps the value it already had from the extras, or 0.
                try {
                    this.goodId = Integer.parseInt(queryParameter);
                } catch (Exception ex) {
                    ThrowableExtension.printStackTrace(ex);
                }
            }
        }
    }

    @AfterViews
    void initViews() {
        // The title first shows the name from the extra; showGoods replaces it with the loaded
        // name.
        this.titleView.setTitle(this.goodName);
        this.titleView.setOnExitListener(new TitleView.OnExitListener() {
            @Override
            public void onExit() {
                GoodDetailActivity.this.goBack();
            }
        });
        this.numEditView.setCount(this.count);
        this.numEditView.setOnClickBtnListener(new NumEditView.OnNumChangeListener() {
            @Override
            public void onCountChanged(int count) {
                GoodDetailActivity.this.count = count;
                // Recomputes the total on every quantity change. For example, unitPrice 1500 and
                // count 3 gives formatFee(4500). Before fee details arrive, unitPrice is 0, so the
                // total formats 0.
                GoodDetailActivity.this.amountText.setText(FeeFormatter.formatFee(GoodDetailActivity.this.unitPrice * GoodDetailActivity.this.count));
            }
        });
        // Views are bound by now, which the presenter's callbacks need because they change
        // loadingView, contentScrollView and the text views.
        this.presenter.loadGoods(this.goodId);
        // Only a tablet where isDeviceAvailable() is false shows buyButton; every other case shows
        // buyPosButton. Both buttons end in onBuyClick, so only the look differs.
        if (StoreServiceManager.isDeviceAvailable() || !DeviceUtil.isTablet(this)) {
            this.buyPosButton.setVisibility(View.VISIBLE);
            this.buyButton.setVisibility(View.GONE);
            return;
        }
        this.buyPosButton.setVisibility(View.GONE);
        this.buyButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading() {
        // Content stays hidden while loading; bringToFront keeps the loading view above any
        // sibling that overlaps it.
        this.contentScrollView.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.VISIBLE);
        this.loadingView.bringToFront();
        this.loadingView.setLoading();
    }

    @Override
    public void showToast(String message) {
        // Unlike showLoadFailed, this hides both the content and the loading view but does not
        // make failLoadLayout visible.
        ToastUtil.show(message);
        this.contentScrollView.setVisibility(View.GONE);
        this.loadingView.setLoadError();
        this.loadingView.setVisibility(View.GONE);
    }

    @Click(resName = {"btn_buy", "btn_buy_pos"})
    void onBuyClick() {
        // Nothing happens when checkNetwork returns false. If the "isLogin" flag is unset, a
        // confirm dialog appears; confirming calls gotoLogin(true) and cancelling does nothing.
        // Otherwise the current count and unitPrice are copied into the confirmation intent.
        if (NetworkChecker.checkNetwork(this, getSupportFragmentManager(), getString(R.string.network_not_avaliable))) {
            if (!GlobalStore.getBoolean("isLogin", false)) {
                NetworkChecker.showConfirmDialog(getSupportFragmentManager(), "您尚未登录,登录之后即可购买", "", "立即登录", "取消", true, new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm(ConfirmDialog confirmDialog) {
                        LoggerGlobal.getLogger().i("商品详情页未登录，跳转到登录界面");
                        GoodDetailActivity.this.gotoLogin(true);
                    }
                }).setStyle(1);
                return;
            }
            Intent intent = new Intent(this, OrderConfirmActivity_.class);
            intent.putExtra("order_goods_id", this.goodId);
            intent.putExtra("order_goods_name", this.goodName);
            intent.putExtra("order_goods_count", this.count);
            intent.putExtra("order_goods_unit_price", this.unitPrice);
            if (this.storeGood != null) {
                intent.putExtra("order_goods_logo", this.storeGood.logo);
                intent.putExtra("order_goods_introduction", this.storeGood.goodIntro);
                intent.putExtra("successDesc", this.storeGood.paidDes);
            }
            // Request code 101 is the one onActivityResult waits for.
            startActivityForResult(intent, 101);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GoodsPresenter goodsPresenter = this.presenter;
        if (goodsPresenter != null) {
            // The pending request is cancelled before stop; once presenter is null, the check
            // above skips this block.
            goodsPresenter.cancelRequest();
            this.presenter.stop();
            this.presenter = null;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A resultCode of -1 (Activity.RESULT_OK) from order confirmation is passed on to this
        // screen's caller and closes it; any other result keeps the screen open.
        if (requestCode == 101 && resultCode == -1) {
            setResult(-1);
            finish();
        }
    }

    private void gotoLogin(final boolean withOrder) {
        Intent intent = new Intent();
        if (withOrder) {
            intent.putExtra("targetUrl", "mw://table/store/order/confirm");
            intent.putExtra("order_goods_id", this.goodId);
            intent.putExtra("order_goods_name", this.goodName);
            intent.putExtra("order_goods_count", this.count);
            intent.putExtra("order_goods_unit_price", this.unitPrice);
            if (this.storeGood != null) {
                intent.putExtra("order_goods_logo", this.storeGood.logo);
                intent.putExtra("order_goods_introduction", this.storeGood.goodIntro);
                intent.putExtra("successDesc", this.storeGood.paidDes);
            }
        }
        intent.setData(Uri.parse("mw://table/queue"));
        intent.addFlags(268468224);
        startActivity(intent);
        finish();
    }

    @Override
    public void showGoods(final StoreGood storeGood) {
        // storeGood is overwritten even with null, but a null good leaves every view as it was.
        this.storeGood = storeGood;
        if (storeGood != null) {
            this.loadingView.setLoadSuccess();
            this.loadingView.setVisibility(View.GONE);
            this.contentScrollView.setVisibility(View.VISIBLE);
            this.parameters = storeGood.parameters;
            this.goodName = storeGood.goodName;
            // A null or empty parameter list hides both the parameter header and its list.
            if (this.parameters == null || this.parameters.size() <= 0) {
                this.argsLayout.setVisibility(View.GONE);
                this.argsRecyclerView.setVisibility(View.GONE);
            } else {
                this.argsLayout.setVisibility(View.VISIBLE);
                this.argsRecyclerView.setVisibility(View.VISIBLE);
                this.argsAdapter = new GoodArgsAdapter(this, this.parameters);
                this.argsRecyclerView.setAdapter(this.argsAdapter);
                int argsPadding = (int) ResourceUtils.getDimension(this, R.dimen.good_detail_args_item_padding_vertical);
                // Two columns, laid out vertically.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
                gridLayoutManager.setOrientation(1);
                // Adds an item decoration. Each call to showGoods adds one more.
                this.argsRecyclerView.addItemDecoration(new GridBottomDecoration(this.argsAdapter.getItemCount(), 2, argsPadding));
                this.argsRecyclerView.setLayoutManager(gridLayoutManager);
            }
            // The first banner picture becomes the large image.
            if (storeGood.bannerPicture != null && storeGood.bannerPicture.size() > 0) {
                Picasso.get().load(storeGood.bannerPicture.get(0)).into(this.detailImageView);
            }
            this.titleView.setTitle(storeGood.goodName);
            this.goodNameText.setText(storeGood.goodName);
            this.goodDescText.setText(storeGood.serviceDescription);
            // Only the first fee detail is read. A null original price leaves normalPriceText
            // unchanged. The current price sets unitPrice, and both price texts use now * count,
            // so the total matches a quantity picked before loading finished.
            if (!(storeGood.feeDetails == null || storeGood.feeDetails.size() <= 0)) {
                FeeDetail feeDetail = storeGood.feeDetails.get(0);
                if (feeDetail.orginal != null) {
                    this.originalPrice = feeDetail.orginal;
                    this.normalPriceText.setText(FeeFormatter.formatFee(feeDetail.orginal));
                }
                this.unitPrice = feeDetail.now;
                String formatFee = FeeFormatter.formatFee(feeDetail.now * this.count);
                this.currentPriceText.setText(formatFee);
                this.amountText.setText(formatFee);
            }
            // Strike through the original price.
            this.normalPriceText.setPaintFlags(this.normalPriceText.getPaintFlags() | 16);
            if (storeGood.bannerPicture == null || storeGood.bannerPicture.size() <= 0) {
                this.bannerRecyclerView.setVisibility(View.GONE);
            } else {
                this.bannerRecyclerView.setVisibility(View.VISIBLE);
                Picasso.get().load(storeGood.bannerPicture.get(0)).into(this.detailImageView);
                int spanCount = 2;
                // Same device test as the buy buttons: 2 columns, or 4 on a tablet where
                // isDeviceAvailable() is false.
                if (StoreServiceManager.isDeviceAvailable() || !DeviceUtil.isTablet(this)) {
                    spanCount = 2;
                } else {
                    spanCount = 4;
                }
                // rowCount is size / spanCount rounded up. For example, 5 pictures in 2 columns
                // gives 5 % 2 = 1, so 2 + 1 = 3 rows; 8 pictures in 4 columns gives exactly 2.
                int size = storeGood.bannerPicture.size();
                int rowCount;
                if (size % spanCount == 0) {
                    rowCount = size / spanCount;
                } else {
                    rowCount = (size / spanCount) + 1;
                }
                GridLayoutManager bannerLayoutManager = new GridLayoutManager(this, spanCount);
                bannerLayoutManager.setOrientation(1);
                this.bannerRecyclerView.setLayoutManager(bannerLayoutManager);
                this.bannerRecyclerView.addItemDecoration(new GridItemDecoration(rowCount, spanCount, (int) ResourceUtils.getDimension(this, R.dimen.good_detail_banner_thub_marginLeft)));
                BannerAdapter bannerAdapter = new BannerAdapter(this, storeGood.bannerPicture);
                // Tapping a thumbnail loads that picture into the large image; the listener reads
                // from the storeGood passed to this call.
                bannerAdapter.setOnItemClickListener(new BannerAdapter.OnBannerClickListener() {
                    @Override
                    public void onBannerClick(View view, int position) {
                        Picasso.get().load(storeGood.bannerPicture.get(position)).into(GoodDetailActivity.this.detailImageView);
                    }
                });
                this.bannerRecyclerView.setAdapter(bannerAdapter);
            }
            // No detail pictures hides the section, and this early return ends showGoods.
            if (storeGood.detailPicture == null || storeGood.detailPicture.size() <= 0) {
                this.detailLayout.setVisibility(View.GONE);
                this.detailImagesLayout.setVisibility(View.GONE);
                return;
            }
            int detailCount = storeGood.detailPicture.size();
            // One LayoutParams object (wrap width, match height) is shared by every image. Each
            // call appends new image views without removing earlier children.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -1);
            for (int index = 0; index < detailCount; index++) {
                ImageView imageView = new ImageView(this);
                imageView.setLayoutParams(layoutParams);
                Picasso.get().load(storeGood.detailPicture.get(index)).into(imageView);
                this.detailImagesLayout.addView(imageView);
            }
            this.detailLayout.setVisibility(View.VISIBLE);
            this.detailImagesLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoadFailed(String message) {
        // The failure layout becomes visible here, which separates this from showToast.
        ToastUtil.show(message);
        this.failLoadLayout.setVisibility(View.VISIBLE);
        this.contentScrollView.setVisibility(View.GONE);
        this.loadingView.setLoadError();
        this.loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // The superclass handles back first; goBack then either finishes or routes to login.
        super.onBackPressed();
        goBack();
    }

    // Without a login, leaving this page leads to the login screen.
    private void goBack() {
        // Reads the same "isLogin" flag as onBuyClick, defaulting to false; gotoLogin(false)
        // carries no order data.
        if (!GlobalStore.getBoolean("isLogin", false)) {
            LoggerGlobal.getLogger().i("商品详情页未登录，点击返回跳转到登录界面");
            gotoLogin(false);
            return;
        }
        finish();
    }
}
