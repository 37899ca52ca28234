/*
 * Shows the coupons attached to one order in two grids, refundable and already refunded, and
 * submits the ticked ones for refund. The order arrives through newInstance as a serialized
 * argument that onCreate reads back. initViews builds the views and adapters over the two lists,
 * and initData then splits the order's coupons into those lists. Ticks live in checkedStates,
 * keyed by adapter position in availableCoupons. submitRefund turns those ticks into coupon codes
 * and posts them with the order number; on errno 0 it closes the dialog and tells the hosting
 * activity.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import cn.raldelor.android.queue.log.LogHelper;
import cn.raldelor.android.table.okhttp.HttpRequest;
import cn.raldelor.android.table.okhttp.OkHttpResponse;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.mw.tools.LoadingDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mw.cw.store.StoreServiceManager;
import com.mw.queue.R;
import com.mw.queue.entity.YDCoupon;
import com.mw.queue.entity.YDOrderInfo;
import com.mw.queue.entity.YdCouponCheckResult;
import com.mw.tools.DeviceUtil;
import com.mw.tools.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券退款弹窗
 */
public class CouponRefundDialog extends BaseCenterDialogFragment {

    /**
     * Bundle key under which newInstance stores the order and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "order";
    public Button btnCancel;
    public TextView tvUserCode;
    public Button btnCheck;
    public RecyclerView refundedList;
    public RecyclerView couponList;
    public CouponListAdapter<YDCoupon> couponAdapter;
    public CouponListAdapter<YDCoupon> refundedAdapter;
    /**
     * Created lazily on the first submit and reused afterwards; both request callbacks and
     * onDestroyView close it.
     */
    LoadingDialog loadingDialog;
    /**
     * The host activity, captured in onAttach; it is called only after a refund request answers
     * with errno 0.
     */
    OnCouponHandleOverFinishListener listener;
    public TextView couponTitle;
    public TextView noRefundedHint;
    public TextView noDataHint;

    /**
     * Coupons whose status is anything other than 3; positions in this list are the keys used in
     * checkedStates, so its order must not change while ticks are held.
     */
    public List<YDCoupon> availableCoupons;
    /**
     * Coupons with status 3, shown read-only without checkboxes.
     */
    public List<YDCoupon> refundedCoupons;
    private YDOrderInfo orderInfo;
    /**
     * Maps an adapter position in availableCoupons to its tick state, and a missing key reads as
     * unticked. Unticking stores false instead of removing the entry, so submitRefund checks each
     * value and not just the keys.
     */
    public SparseBooleanArray checkedStates = new SparseBooleanArray();

    @Override
    public int getLayoutId() {
        return R.layout.dialog_coupon_refund;
    }

    @Override
    public void initData() {
        refreshCouponLists();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnCouponHandleOverFinishListener) {
            listener = (OnCouponHandleOverFinishListener) context;
        } else {
            throw new RuntimeException("Activity 必须实现OnCouponHandleOverFinishListener");
        }
    }

    /**
     * Packs the order into the arguments Bundle, so it is restored with the fragment rather than
     * passed through a constructor.
     */
    public static CouponRefundDialog newInstance(YDOrderInfo param1) {
        CouponRefundDialog dialog = new CouponRefundDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, param1);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            orderInfo = (YDOrderInfo) getArguments().getSerializable(ARG_PARAM1);
        }

        // The adapters built in initViews wrap these same list instances, so filling them in
        // refreshCouponLists is what the grids show.
        availableCoupons = new ArrayList<>();
        refundedCoupons = new ArrayList<>();
    }


    /**
     * Relies on the views and adapters from initViews already existing. Returns early on a null or
     * empty coupon list, which leaves every view at its layout default. For example, statuses [1,
     * 3, 2] put the first and last coupon into availableCoupons and the middle one into
     * refundedCoupons.
     */
    private void refreshCouponLists() {
        List<YDCoupon> data = orderInfo.couponInfos;
        if (data == null || data.size() == 0) {
            return;
        }

        //状态为3的优惠券归入已退款列表，其余归入可退款列表
        int total = data.size();
        for (int i = 0; i < total; i++) {
            YDCoupon coupon = data.get(i);
            if (coupon.couponStatus != 3) {
                availableCoupons.add(coupon);
            } else {
                refundedCoupons.add(coupon);
            }
        }

        //如果没有可用的优惠券，则不显示标题以及列表
        couponTitle.setVisibility(availableCoupons.size() > 0 ? View.VISIBLE : View.GONE);
        couponList.setVisibility(availableCoupons.size() > 0 ? View.VISIBLE : View.GONE);
        //没有优惠券后，将提交按钮置灰
        btnCheck.setEnabled(availableCoupons.size() > 0);
        // With nothing left to refund, the button is disabled and repainted grey with 5 px rounded
        // corners, which replaces its layout background.
        if (availableCoupons.size() == 0) {
            GradientDrawable bgDrawable = new GradientDrawable();
            bgDrawable.setCornerRadius(5);
            bgDrawable.setColor(Color.parseColor("#cccccc"));
            btnCheck.setBackgroundDrawable(bgDrawable);
        }
        // Redraws both grids now that the lists are filled.
        couponAdapter.refresh();
        refundedAdapter.refresh();

        if (refundedCoupons.size() > 0) {
            noRefundedHint.setVisibility(View.GONE);
            refundedList.setVisibility(View.VISIBLE);
        } else {
            noRefundedHint.setVisibility(View.VISIBLE);
            refundedList.setVisibility(View.GONE);
        }

        if (availableCoupons.size() > 0) {
            noDataHint.setVisibility(View.GONE);
            couponList.setVisibility(View.VISIBLE);
        } else {
            noDataHint.setVisibility(View.VISIBLE);
            couponList.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initViews(View view) {
        btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        btnCheck = (Button) view.findViewById(R.id.btn_check);
        tvUserCode = (TextView) view.findViewById(R.id.tv_user_code);
        couponTitle = (TextView) view.findViewById(R.id.tv_title_coupon);
        refundedList = (RecyclerView) view.findViewById(R.id.rcyv_refunded);
        couponList = (RecyclerView) view.findViewById(R.id.recyclerView);

        noRefundedHint = (TextView) view.findViewById(R.id.tv_nodata_refunded);
        noDataHint = (TextView) view.findViewById(R.id.tv_nodata);

        // Shows the order's dining code taken from its extension object.
        tvUserCode.setText("用餐号：" + orderInfo.extension.qrCode);

        btnCancel.setOnClickListener(v -> {
            dismissAllowingStateLoss();
        });

        btnCheck.setOnClickListener(v -> {
            submitRefund();
        });

        couponAdapter = new CouponListAdapter<YDCoupon>(R.layout.item_coupon_refund, availableCoupons) {
            @Override
            public void bindItem(CouponViewHolder helper, YDCoupon item, final int position) {
                TextView name = helper.getView(R.id.tv_name);
                name.setText(String.valueOf(item.extension.couponName));
                final CheckBox box = helper.getView(R.id.checkBox);
                // Detaches the listener before setChecked so that a recycled holder's old listener
                // does not write this position's restored state into the position it showed
                // before.
                box.setOnCheckedChangeListener(null);
                box.setChecked(checkedStates.get(position, false));

                box.setOnCheckedChangeListener((buttonView, isChecked)
                        -> checkedStates.put(position, isChecked));

                final Space space = helper.getView(R.id.space);
                RelativeLayout layout = helper.getView(R.id.constraintLayout2);
                // Tapping the whole card toggles the box with the listener detached and records
                // the new state for this position itself. It then reattaches the listener so that
                // direct taps on the box keep updating checkedStates.
                layout.setOnClickListener(v -> {
                    box.setOnCheckedChangeListener(null);
                    box.setChecked(!box.isChecked());
                    checkedStates.put(position, box.isChecked());
                    box.setOnCheckedChangeListener((buttonView, isChecked)
                            -> checkedStates.put(position, isChecked));
                });

                // In the two-column grid, even positions fall in the left column and odd ones in
                // the right, so position 3 shows the spacer and position 2 hides it.
                if (position % 2 == 0) {
                    //偶数隐藏
                    space.setVisibility(View.GONE);
                } else {
                    //奇数显示
                    space.setVisibility(View.VISIBLE);
                }

                //status为2时显示标签，否则隐藏
                TextView tvCheckFlat = helper.getView(R.id.tv_checked_flat);
                // Status 2 coupons stay refundable but get the extra label; status 3 never reaches
                // this adapter.
                if (item.couponStatus == 2) {
                    tvCheckFlat.setVisibility(View.VISIBLE);
                } else {
                    tvCheckFlat.setVisibility(View.GONE);
                }
            }
        };

        refundedAdapter = new CouponListAdapter<YDCoupon>(R.layout.item_coupon_refunded, refundedCoupons) {
            @Override
            public void bindItem(CouponViewHolder helper, YDCoupon item, int position) {
                TextView name = helper.getView(R.id.tv_name);
                name.setText(String.valueOf(item.extension.couponName));

            }
        };

        GridLayoutManager lay = new GridLayoutManager(getActivity(), 2);
        GridLayoutManager lay2 = new GridLayoutManager(getActivity(), 2);
        refundedList.setLayoutManager(lay);
        couponList.setLayoutManager(lay2);
        // Only tablets that are not Weipos devices take the ut_20 dimension. Half of the chosen
        // size goes to each grid's decoration, so 20 px becomes 10.
        boolean isTablet = DeviceUtil.isTablet(getActivity()) && !WeiposImpl.IsWeiposDevice();
        int horizontalSpace = isTablet ? getResources().getDimensionPixelSize(R.dimen.ut_20) : getResources().getDimensionPixelSize(R.dimen.ut_p_20);

        couponList.addItemDecoration(new GridSpacingItemDecoration(getActivity(), 2, horizontalSpace / 2, 0));
        refundedList.addItemDecoration(new GridSpacingItemDecoration(getActivity(), 2, horizontalSpace / 2, 0));
        refundedList.setAdapter(refundedAdapter);
        couponList.setAdapter(couponAdapter);
    }

    /**
     * Collects the codes of ticked coupons, shows the loading dialog, and posts token, order
     * number and codes as JSON. For example, checkedStates {0: true, 2: false, 3: true} sends the
     * codes of availableCoupons entries 0 and 3.
     */
    public void submitRefund() {
        List<YDCoupon> checkedList = new ArrayList<>();

        int len = checkedStates.size();
        // Size is zero only while no box has been touched at all; this returns before the loading
        // dialog appears.
        if (len == 0) {
            ToastUtil.show("请选择要退款的优惠券");
            return;
        }

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setMessage("正在请求...");
        }

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        JsonArray couponArray = new JsonArray();
        for (int i = 0; i < len; i++) {
            int key = checkedStates.keyAt(i);
            boolean checked = checkedStates.get(key, false);
            if (checked) {
                YDCoupon coup = availableCoupons.get(key);
                checkedList.add(coup);
                couponArray.add(coup.couponCode);
            }
        }

        LogHelper.info(String.format("退款，券码=%1$s", couponArray.toString()));

        final JsonObject object = new JsonObject();
        object.addProperty("token", StoreServiceManager.getToken());
        object.addProperty("orderNo", orderInfo.bizOrderId);
        object.add("codes", couponArray);

        //退款
        HttpRequest.newCallbackBuilder()
                .url(PdServerUrls.PD_SERVER_URL_ED_REFUND)
                .body("yd_refund")
                .mediaType(HttpRequestBuilder.MEDIA_TYPE_JSON)
                .rawBody(object.toString())
                .callback(new TypedHttpCallback<OkHttpResponse<YdCouponCheckResult>>("GBK") {

                    @Override
                    public void onSuccess(OkHttpResponse<YdCouponCheckResult> response) {
                        dismissLoading();
                        // A non-empty server message is toasted whatever errno says.
                        showMessage(response.errmsg);

                        // Only errno 0 closes the dialog, logs the success and fail counts from
                        // response.data, and notifies the host. Any other errno leaves the dialog
                        // open with the same ticks.
                        if (response.errno == 0) {
                            CouponRefundDialog.this.dismissAllowingStateLoss();
                            LogHelper.info("退款成功，success=" + response.data.getSuccess() + ",fail=" + response.data.getFail());
                            listener.onCouponHandleOverFinish();
                        } else {
                            LogHelper.info("退款失败，errmsg=" + response.errmsg);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // On the error callback the spinner is closed and the message toasted, and
                        // the dialog stays open.
                        dismissLoading();
                        ToastUtil.show(msg);
                        LogHelper.info("退款失败 message=" + msg + ",code=" + code);
                    }
                }).execute();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the spinner together with the view so it does not stay on screen after the dialog
        // goes away.
        dismissLoading();
    }

    private void showMessage(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.show(msg);
        }

    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public interface OnCouponHandleOverFinishListener {
        void onCouponHandleOverFinish();
    }
}
