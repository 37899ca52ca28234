/*
 * Shows one paged coupon history list on top of BaseListFragment, filtered by the type and number
 * passed to newInstance. onAttach builds a CouponHistoryQuery from the arguments. requestPage
 * registers the fragment with the environment and calls loadData, which shows each page's rows
 * with showData, and the registration is dropped on error or completion. hasNextPage and
 * getStartPage answer from the query's state, and in test mode tapping a successful row opens
 * CouponPrintDialogFragment.
 */
package cn.raldelor.android.pay.coupon.coupons;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import cn.raldelor.android.pay.coupon.CouponManager;
import cn.raldelor.android.pay.coupon.data.entity.model.CouponItem;
import cn.raldelor.android.pay.coupon.data.entity.model.GetCouponHistoryModel;
import cn.raldelor.android.pay.coupon.env.CouponEnv;

import com.google.gson.Gson;

import io.reactivex.annotations.NonNull;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import unnamed.BaseListFragment;

/**
 * 券历史列表
 */

public class CouponTypeListFragment extends BaseListFragment {

    public static final String TAG = "j";

    /**
     * Set in onCreate; used by requestPage, loadData's callbacks and onItemClick.
     */
    protected CouponEnv couponManager;

    /**
     * Built in onAttach; holds the current page and the hasMore flag.
     */
    private CouponHistoryQuery request;

    /**
     * 构造方法
     */
    public CouponTypeListFragment() {

    }

    public static CouponTypeListFragment newInstance(String type, String couponSn) {
        Bundle args = new Bundle();
        args.putString("coupon_type", type);
        args.putString("coupon_sn", couponSn);
        CouponTypeListFragment fragment = new CouponTypeListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void requestPage(int page) {
        // Registered for the length of a load; loadData's onError and onComplete unregister it.
        couponManager.register(this);
        loadData(page);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        couponManager = CouponManager.getEnv();


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        request = new CouponHistoryQuery();
        // The type argument becomes the query's keyword; both values fall back to an empty string
        // when absent or null.
        request.keyword = getArguments().getString("coupon_type", "");
        request.sn = getArguments().getString("coupon_sn", "");
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {

        if (!couponManager.isTestMode()) {
            return;
        }
        // Negative positions are ignored before getItem is called.
        if (position < 0) {
            return;
        }
        CouponItem couponItem = (CouponItem) adapter.getItem(position);
        //只有核销成功的打印
        if (couponItem == null || couponItem.status == 0) {
            return;
        } else {
            // The coupon is passed as JSON text, which CouponPrintDialogFragment decodes in
            // onAttach.
            CouponPrintDialogFragment.newInstance(new Gson().toJson(couponItem)).show(getChildFragmentManager(), CouponPrintDialogFragment.TAG);
        }
    }


    @Override
    protected BaseQuickAdapter createAdapter() {
        // The cast requires getDataList to return an ArrayList, which the adapter then shares.
        return new CouponHistoryAdapter((ArrayList<CouponItem>) getDataList());
    }

    @Override
    public void loadData(int page) {
        bindModel(request.loadPage(page)
                .subscribeWith(new DisposableObserver<GetCouponHistoryModel.Response>() {
                    @Override
                    public void onNext(@NonNull GetCouponHistoryModel.Response response) {
                        handleResponse(response);
                    }

                    public void handleResponse(@NonNull GetCouponHistoryModel.Response response) {
                        // loadPage set request.page to the page asked for, and its doOnNext has
                        // already updated hasMore by the time this runs.
                        showData(request.page, response.rows);
                    }

                    @Override
                    public void onError(@NonNull Throwable t) {
                        // Unregistering on both error and completion ends the registration made in
                        // requestPage, however the load finishes.
                        couponManager.unregister(CouponTypeListFragment.this);
                        couponManager.showToast(t.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        couponManager.unregister(CouponTypeListFragment.this);
                    }
                }));
    }

    @Override
    protected boolean hasNextPage() {
        return request.hasMore;
    }

    @Override
    protected int getStartPage() {
        // Matches CouponHistoryQuery's initial page of 1.
        return 1;
    }
}
