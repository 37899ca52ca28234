/*
 * Shows the outcome of a coupon redemption in a dialog, built from a JSON result passed through
 * newInstance. The object travels as a string argument, is parsed in onCreate into errno and
 * errmsg, and is read again in showResult once the view exists. An errno of 0 reads the coupon
 * entries under "data" and sets the icon, message and buttons from the first of them; any other
 * errno, or a missing one, shows errmsg with a failure icon. In test mode the right button hands
 * the coupon, or a merged coupon package, to the environment's onCouponSelected.
 */
package cn.raldelor.android.pay.coupon.check;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.raldelor.android.pay.coupon.CouponManager;
import cn.raldelor.android.pay.coupon.R;
import cn.raldelor.android.pay.coupon.data.entity.model.CouponItem;
import cn.raldelor.android.pay.coupon.env.CouponEnv;
import cn.raldelor.android.pay.coupon.util.CouponLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseDialogFragment;

/**
 * method: 核销结果dialog
 */

public class ConsumeResultDialogFragment extends BaseDialogFragment {

    /**
     * Prefix for this class's log lines.
     */
    public static final String TAG = "ConsumeResultDialogFragment";

    private JSONObject resultJson;
    private String errmsg;
    /**
     * Boxed so that a missing or unparsable code can be told apart from 0; only 0 counts as
     * success.
     */
    private Integer errno;
    /**
     * When true, the success message comes from the "msg" string of the data object instead of the
     * first coupon's msg.
     */
    private boolean isDianping;
    protected CouponEnv couponManager;

    public static ConsumeResultDialogFragment newInstance(JSONObject couponModel, boolean isDianping) {
        Bundle mBundle = new Bundle();
        // Stored as text because a Bundle cannot hold a JSONObject; onCreate parses it back.
        mBundle.putString("jsobj", couponModel.toString());
        mBundle.putBoolean("isDianping", isDianping);
        ConsumeResultDialogFragment consumeResultDialogFragment = new ConsumeResultDialogFragment();
        consumeResultDialogFragment.setArguments(mBundle);
        return consumeResultDialogFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            try {
                // If parsing fails, errno stays null and showResult treats the result as an error.
                resultJson = new JSONObject(bundle.getString("jsobj"));
                errno = resultJson.getInt("errno");
                errmsg = resultJson.getString("errmsg");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            isDianping = bundle.getBoolean("isDianping", false);
            CouponLog.logInfo(TAG + "传数据：" + resultJson.toString());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.coupon_search_dialog_excute_layout, container);
        // Fetched here so it is set before onViewCreated runs showResult, which reads isTestMode
        // from it.
        couponManager = CouponManager.getEnv();
        return dialogView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showResult(view);

    }

    private void showResult(View dialogView) {
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tv_dialog_title);
        tvTitle.setText(R.string.msg_tip);
        TextView tvMsg = (TextView) dialogView.findViewById(R.id.tv_dialog_msg);
        Button btLeft = (Button) dialogView.findViewById(R.id.bt_dialog_left);
        Button btRight = (Button) dialogView.findViewById(R.id.bt_dialog_right);
        ImageView ivEdu = (ImageView) dialogView.findViewById(R.id.check_coupon_flag);
        btLeft.setText(R.string.confirm);
        ivEdu.setVisibility(View.VISIBLE);
        // The null check comes first because unboxing a null errno would throw.
        if (errno != null && errno == 0) {
            try {
                JSONObject jsObj = resultJson.getJSONObject("data");
                Iterator<?> keys = jsObj.keys();
                final List<CouponItem> couponlist = new ArrayList<>();
                String key;
                while (keys.hasNext()) {
                    key = keys.next().toString();
                    // Only values whose text is wrapped in braces, that is nested JSON objects,
                    // become coupons; plain fields such as "msg" are skipped. For example, data
                    // {"msg":"ok","a1":{...},"a2":{...}} yields two CouponItems.
                    if (jsObj.get(key) != null && jsObj.get(key).toString().startsWith("{")
                            && jsObj.get(key).toString().endsWith("}")) {
                        couponlist.add(CouponItem.getCoupon(key, jsObj));
                    }
                }

                int size = couponlist.size();
                // With no coupon entries, the message text and icon background are left as
                // inflated.
                if (size > 0) {
                    // The first coupon in key order decides the icon. A failed first coupon also
                    // hides the right button, and the test-mode branch below only sets its text
                    // and listener, so it stays hidden.
                    if (couponlist.get(0).checkStatus.equals("succ")) {
                        ivEdu.setBackgroundResource(R.drawable.coupon_check_sunccess_full);
                    } else {
                        btRight.setVisibility(View.GONE);
                        ivEdu.setBackgroundResource(R.drawable.coupon_check_fail_full);
                    }
                    if (isDianping) {
                        tvMsg.setText(jsObj.getString("msg"));
                    } else {
                        tvMsg.setText(couponlist.get(0).msg);
                    }
                }
                btLeft.setOnClickListener(view -> dismiss());
                if (couponManager.isTestMode()) {
                    btRight.setText(R.string.print);
                    btRight.setOnClickListener(view -> {
                        // Several entries form a combined package: every entry's sn, including the
                        // first one's own, is appended to the first item's couponCodes, and only
                        // that item is passed on. With three entries, couponCodes gains three
                        // codes.
                        if (size > 1) {
                            //组合券包
                            CouponItem couponItem = couponlist.get(0);
                            for (int i = 0; i < size; i++) {
                                couponItem.couponCodes.add(couponlist.get(i).sn);
                            }
                            couponManager.onCouponSelected(couponItem);
                        } else if (size == 1) {
                            //普通券包
                            couponManager.onCouponSelected(couponlist.get(0));
                        }
                        // The dialog closes after a tap even when size is 0 and nothing was
                        // selected.
                        dismiss();
                    });
                } else {
                    btRight.setVisibility(View.GONE);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else { //核销失败，根据异常状态码
            // On the failure path only the confirm button remains, and it just closes the dialog.
            btRight.setVisibility(View.GONE);
            tvMsg.setText(errmsg);
            ivEdu.setBackgroundResource(R.drawable.coupon_check_fail_full);
            btLeft.setOnClickListener(view -> dismiss());
        }
    }
}
