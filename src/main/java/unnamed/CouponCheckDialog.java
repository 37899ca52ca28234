/*
 * Dialog that lets staff tick coupons on a reservation order and submit them for redemption. The
 * order arrives through newInstance as a serialized argument. onCreate reads it back and creates
 * three lists, initViews binds each list to a two-column grid adapter, and initData (via
 * updateViews) sorts the order's coupons by status into those lists. Ticks in the available grid
 * are recorded in checkedStates by position. submitCheck turns them into coupon codes and posts
 * them with the store token and order number; on success it closes the dialog and notifies the
 * host activity, which onAttach requires to implement the listener.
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

public class CouponCheckDialog extends BaseCenterDialogFragment {
    private static final String ARG_PARAM1 = "order";
    /**
     * Maps a position in availableCoupons to whether its checkbox is ticked; a key appears only
     * once that box has been toggled, so a missing key means unticked.
     */
    public SparseBooleanArray checkedStates = new SparseBooleanArray();
    public List<YDCoupon> availableCoupons;
    public List<YDCoupon> checkedCoupons;
    public List<YDCoupon> refundedCoupons;
    public Button cancelButton;
    public Button checkButton;
    public TextView userCodeText;
    public TextView titleText;
    public RecyclerView refundedList;
    public RecyclerView availableList;
    public RecyclerView checkedList;
    public TextView noRefundedText;
    public TextView noCheckedText;
    public TextView noAvailableText;
    public CouponListAdapter<YDCoupon> availableAdapter;
    public CouponListAdapter<YDCoupon> refundedAdapter;
    public CouponListAdapter<YDCoupon> checkedAdapter;
    LoadingDialog loadingDialog;
    /**
     * Host activity, captured in onAttach and told when a check succeeds.
     */
    CouponRefundDialog.OnCouponHandleOverFinishListener mListener;
    private YDOrderInfo orderInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_coupon_check;
    }

    /**
     * Stores the order under ARG_PARAM1 so it survives fragment recreation; onCreate reads it back
     * from there.
     */
    public static CouponCheckDialog newInstance(YDOrderInfo order) {
        CouponCheckDialog fragment = new CouponCheckDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, order);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            orderInfo = (YDOrderInfo) getArguments().getSerializable(ARG_PARAM1);
        }
        // Created here, before onCreateView runs, because the adapters built in initViews hold
        // these same list instances and updateViews later fills them in place.
        availableCoupons = new ArrayList<>();
        checkedCoupons = new ArrayList<>();
        refundedCoupons = new ArrayList<>();


    }

    @Override
    protected void initViews(View view) {
        cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        checkButton = (Button) view.findViewById(R.id.btn_check);

        cancelButton.setOnClickListener(view1 -> CouponCheckDialog.this.dismissAllowingStateLoss());
        checkButton.setOnClickListener(view1 -> {
        });
        cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        checkButton = (Button) view.findViewById(R.id.btn_check);
        userCodeText = (TextView) view.findViewById(R.id.tv_user_code);
        titleText = (TextView) view.findViewById(R.id.tv_title_coupon);
        refundedList = (RecyclerView) view.findViewById(R.id.recyclerView3);
        availableList = (RecyclerView) view.findViewById(R.id.recyclerView);
        checkedList = (RecyclerView) view.findViewById(R.id.rcyv_checked);
        noRefundedText = (TextView) view.findViewById(R.id.tv_nodata_refunded);
        noCheckedText = (TextView) view.findViewById(R.id.tv_nodata_checked);
        noAvailableText = (TextView) view.findViewById(R.id.tv_nodata);

        // orderInfo must be non-null here; it comes only from the arguments, so the dialog has to
        // be created through newInstance.
        userCodeText.setText("用餐号：" + orderInfo.extension.qrCode);
        // These replace the listeners set just above, so the check button ends up calling
        // submitCheck.
        cancelButton.setOnClickListener(view1 -> CouponCheckDialog.this.dismissAllowingStateLoss());
        checkButton.setOnClickListener(view1 -> submitCheck());

        availableAdapter = new CouponListAdapter<YDCoupon>(R.layout.item_coupon_refund, availableCoupons) {
            @Override
            public void bindItem(CouponViewHolder holder, YDCoupon yDCoupon, int position) {
                ((TextView) holder.getView(R.id.tv_name)).setText(String.valueOf(yDCoupon.extension.couponName));
                final CheckBox checkBox = (CheckBox) holder.getView(R.id.checkBox);
                // The listener is removed before setChecked so that restoring a recycled holder's
                // state does not fire the previous binding's listener and write this value under
                // its old position.
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(checkedStates.get(position, false));
                checkBox.setOnCheckedChangeListener((compoundButton, b) -> checkedStates.put(position, b));
                Space space = (Space) holder.getView(R.id.space);
                RelativeLayout couponRl = (RelativeLayout) holder.getView(R.id.constraintLayout2);
                // Tapping anywhere on the card toggles the box. The listener is detached during
                // the toggle and the state is written explicitly, then the listener is reattached
                // for later taps on the box itself.
                couponRl.setOnClickListener(view -> {
                    checkBox.setOnCheckedChangeListener(null);
                    checkBox.setChecked(!checkBox.isChecked());
                    checkedStates.put(position, checkBox.isChecked());
                    checkBox.setOnCheckedChangeListener((compoundButton, b) -> checkedStates.put(position, b));
                });
                // With two columns, odd positions sit in the right column, so only they show the
                // spacer; for example position 3 shows it and position 2 hides it.
                space.setVisibility(position % 2 == 0 ? View.GONE : View.VISIBLE);
                TextView checkedFlat = (TextView) holder.getView(R.id.tv_checked_flat);
                if (yDCoupon.couponStatus == 2) {
                    checkedFlat.setVisibility(View.VISIBLE);
                } else {
                    checkedFlat.setVisibility(View.GONE);
                }
            }
        };
        refundedAdapter = new CouponListAdapter<YDCoupon>(R.layout.item_coupon_refunded, refundedCoupons) {
            @Override
            public void bindItem(CouponViewHolder holder, YDCoupon yDCoupon, int position) {
                ((TextView) holder.getView(R.id.tv_name)).setText(String.valueOf(yDCoupon.extension.couponName));
            }
        };
        checkedAdapter = new CouponListAdapter<YDCoupon>(R.layout.item_coupon_refunded, checkedCoupons) {
            @Override
            public void bindItem(CouponViewHolder holder, YDCoupon yDCoupon, int position) {
                ((TextView) holder.getView(R.id.tv_name)).setText(String.valueOf(yDCoupon.extension.couponName));
            }
        };

        GridLayoutManager refundedLm = new GridLayoutManager(getActivity(), 2);
        GridLayoutManager checkedLm = new GridLayoutManager(getActivity(), 2);
        GridLayoutManager availableLm = new GridLayoutManager(getActivity(), 2);

        refundedList.setLayoutManager(refundedLm);
        checkedList.setLayoutManager(checkedLm);
        availableList.setLayoutManager(availableLm);
        // Spacing follows the same device rule as the dialog width in the base class: ut_20 for
        // non-Weipos landscape, ut_p_20 otherwise. Each decoration gets half of it, so 20 px
        // becomes 10.
        int horizontalSpace;
        if (DeviceUtil.isLandscape(getActivity()) && !WeiposImpl.IsWeiposDevice()) {
            horizontalSpace = getResources().getDimensionPixelSize(R.dimen.ut_20);
        } else {
            horizontalSpace = getResources().getDimensionPixelSize(R.dimen.ut_p_20);
        }
        availableList.addItemDecoration(new GridSpacingItemDecoration(getActivity(), 2, horizontalSpace / 2, 0));
        refundedList.addItemDecoration(new GridSpacingItemDecoration(getActivity(), 2, horizontalSpace / 2, 0));
        checkedList.addItemDecoration(new GridSpacingItemDecoration(getActivity(), 2, horizontalSpace / 2, 0));

        refundedList.setAdapter(refundedAdapter);
        availableList.setAdapter(availableAdapter);
        checkedList.setAdapter(checkedAdapter);
    }

    @Override
    protected void initData() {
        updateViews();
    }


    /**
     * Throws a RuntimeException if the host context does not implement the listener, because a
     * successful check calls mListener without a null check.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CouponRefundDialog.OnCouponHandleOverFinishListener) {
            mListener = (CouponRefundDialog.OnCouponHandleOverFinishListener) context;
        } else {
            throw new RuntimeException("Activity 必须实现OnCouponHandleOverFinishListener");
        }
    }

    /**
     * Sorts the order's coupons by status: 3 into refunded, 2 into checked, 1 into available; any
     * other status is dropped. It appends rather than clearing, so running it twice on the same
     * lists would list every coupon twice. With a null or empty coupon list it returns before
     * touching the button or visibility, leaving the layout's initial state.
     */
    private void updateViews() {
        List<YDCoupon> coupons = orderInfo.couponInfos;
        if (coupons == null || coupons.size() == 0)
            return;
        for (int i = 0, length = coupons.size(); i < length; i++) {
            YDCoupon cur = coupons.get(i);
            if (cur.couponStatus == 3) {
                refundedCoupons.add(cur);
            } else if (cur.couponStatus == 2) {
                checkedCoupons.add(cur);
            } else if (cur.couponStatus == 1) {
                availableCoupons.add(cur);
            }
        }
        // With nothing available, the check button is disabled and given a grey rounded background
        // so it looks inactive.
        checkButton.setEnabled(availableCoupons.size() > 0);

        if (availableCoupons.size() == 0) {
            GradientDrawable ab = new GradientDrawable();
            ab.setCornerRadius(5f);
            ab.setColor(Color.parseColor("#cccccc"));
            checkButton.setBackgroundDrawable(ab);
        }
        availableAdapter.notifyDataSetChanged();
        refundedAdapter.notifyDataSetChanged();

        // Each section shows either its grid or its empty-state text, never both.
        if (refundedCoupons.size() > 0) {
            noRefundedText.setVisibility(View.GONE);
            refundedList.setVisibility(View.VISIBLE);
        } else {
            noRefundedText.setVisibility(View.VISIBLE);
            refundedList.setVisibility(View.GONE);
        }
        if (availableCoupons.size() > 0) {
            noAvailableText.setVisibility(View.GONE);
            availableList.setVisibility(View.VISIBLE);
        } else {
            noAvailableText.setVisibility(View.VISIBLE);
            availableList.setVisibility(View.GONE);
        }
        if (checkedCoupons.size() > 0) {
            noCheckedText.setVisibility(View.GONE);
            checkedList.setVisibility(View.VISIBLE);
        } else {
            noCheckedText.setVisibility(View.VISIBLE);
            checkedList.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the loading dialog along with the view so it is not left on screen if the dialog
        // goes away mid-request.
        dismissLoading();
    }

    /**
     * Sends the ticked available coupons for redemption. An empty checkedStates means no box was
     * ever toggled, so it only shows a prompt and returns without a request. Otherwise it shows
     * the loading dialog, collects the codes and posts them asynchronously.
     */
    public void submitCheck() {
        List<YDCoupon> selectedItems = new ArrayList<>();
        int len = checkedStates.size();
        if (len == 0) {
            ToastUtil.show("请选择要核销的优惠券");
            return;
        }
        // Created lazily and then reused, so repeated submits share one loading dialog.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setMessage("正在请求...");
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        JsonArray codes = new JsonArray();
        // SparseBooleanArray keeps its keys sorted, so keyAt walks positions in ascending order.
        // With states {0: true, 3: false, 4: true}, the codes of availableCoupons 0 and 4 are
        // sent, in that order.
        for (int i = 0; i < len; i++) {
            int position = checkedStates.keyAt(i);//从左到右的顺序来
            boolean checked = checkedStates.get(position, false);
            if (checked) {
                YDCoupon coupon = availableCoupons.get(position);
                selectedItems.add(coupon);
                codes.add(coupon.couponCode);
            }
        }
        LogHelper.info(String.format("核销，券码=%1$s", codes.toString()));
        // The request body is a JSON object holding the store token, the order's bizOrderId as
        // orderNo, and the codes array.
        JsonObject data = new JsonObject();
        data.addProperty("token", StoreServiceManager.getToken());
        data.addProperty("orderNo", orderInfo.bizOrderId);
        data.add("codes", codes);
        HttpRequest.newCallbackBuilder().url(PdServerUrls.PD_SERVER_URL_ED_CHECK)
                .body("yd_check")
                .mediaType(HttpRequestBuilder.MEDIA_TYPE_JSON)
                .rawBody(data.toString())
                .callback(new TypedHttpCallback<OkHttpResponse<YdCouponCheckResult>>("GBK") {
                    @Override
                    public void onSuccess(OkHttpResponse<YdCouponCheckResult> ydCouponCheckResultOkHttpResponse) {
                        dismissLoading();
                        showToast(ydCouponCheckResultOkHttpResponse.errmsg);
                        if (ydCouponCheckResultOkHttpResponse.errno == 0) {
                            CouponCheckDialog.this.dismissAllowingStateLoss();
                            LogHelper.info("核销成功，success=" + ydCouponCheckResultOkHttpResponse.data.getSuccess() + ",fail=" + ydCouponCheckResultOkHttpResponse.data.getFail());
                            mListener.onCouponHandleOverFinish();
                        } else {
                            LogHelper.info("核销失败，errmsg=" + ydCouponCheckResultOkHttpResponse.errmsg);
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        dismissLoading();
                        LogHelper.info("message=" + s + ",code=" + i);
                        showToast(s);
                    }
                }).execute();
    }

    /**
     * Skips null or empty messages so no blank toast appears.
     */
    private void showToast(String msg) {
        if (!TextUtils.isEmpty(msg))
            ToastUtil.show(msg);
    }

    /**
     * Guards against a loading dialog that was never created or is already hidden; used on both
     * response paths and in onDestroyView.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }
}
