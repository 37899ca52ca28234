/*
 * Shows one coupon as a single history row in a dialog, with a print action in test mode.
 * newInstance takes the coupon as Gson JSON text, onAttach decodes it into couponItem, and
 * setupList wraps it in a one-element list for CouponHistoryAdapter. Tapping print passes the
 * coupon to the environment's onCouponSelected and closes the dialog; the close icon or a tap on
 * the root view only closes it.
 */
package cn.raldelor.android.pay.coupon.coupons;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.raldelor.android.pay.coupon.CouponManager;
import cn.raldelor.android.pay.coupon.R;
import cn.raldelor.android.pay.coupon.data.entity.model.CouponItem;
import cn.raldelor.android.pay.coupon.env.CouponEnv;
import cn.raldelor.android.pay.coupon.util.CouponLog;

import com.google.gson.Gson;

import java.util.ArrayList;

import unnamed.BaseDialogFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class CouponPrintDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    public static final String TAG = "k";

    /**
     * Argument key for the JSON-encoded coupon.
     */
    public static final String COUPONITEM = "coupon_item";
    protected Context context;
    protected RecyclerView recyclerView;
    protected CouponItem couponItem;
    protected CouponEnv couponManager;

    public static CouponPrintDialogFragment newInstance(String item) {
        Bundle b = new Bundle();
        b.putString(COUPONITEM, item);
        CouponPrintDialogFragment couponPrintDialogFragment = new CouponPrintDialogFragment();
        couponPrintDialogFragment.setArguments(b);
        return couponPrintDialogFragment;
    }

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        context = ctx;
        // Arguments must come from newInstance, which puts the JSON under COUPONITEM.
        String itemString = getArguments().getString(COUPONITEM);
        couponItem = new Gson().fromJson(itemString, CouponItem.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.coupon_dialog_print, container, false);
        // Set here so that bindViews, run from onViewCreated, can read isTestMode.
        couponManager = CouponManager.getEnv();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews runs first because setupList needs recyclerView.
        bindViews(view);
        setupList();
    }

    private ArrayList<CouponItem> items = new ArrayList<>();

    private void setupList() {
        // The list holds only this coupon, so the dialog shows exactly one row.
        items.add(couponItem);
        BaseQuickAdapter mAdapter = new CouponHistoryAdapter(items);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(mAdapter);
    }

    private void bindViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        TextView printText = (TextView) rootView.findViewById(R.id.tv_print);
        printText.setOnClickListener(this);
        // Print shows only in test mode, matching the test-mode check CouponTypeListFragment makes
        // before opening this dialog.
        printText.setVisibility(couponManager.isTestMode() ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.iv_close).setOnClickListener(this);

        // Taps on the root view that no child listener handles close the dialog.
        rootView.setOnClickListener(v -> dismiss());
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_print) {
            CouponLog.logInfo(TAG + "点击打印凭证：" + couponItem.id);

            // The environment handles the selected coupon, and the dialog closes right after.
            couponManager.onCouponSelected(couponItem);
            dismiss();
        } else if (id == R.id.iv_close) {
            dismiss();
        }

    }
}
