/*
 * Shows the result of a coupon lookup as a dialog and passes verification back to the parent
 * fragment. newInstance packs the response JSON, serial and type into the arguments. onCreate
 * parses them into errorCode, errorMessage and responseData, then onViewCreated runs initViews,
 * which picks one of three layouts. A nonzero or missing errno shows the server message with only
 * the cancel button. A verify_count of 1 calls the parent's VerifyCallback at once and sets
 * dismissPending so onResume closes the dialog. Any other count lets the user choose how many to
 * verify before pressing the right button.
 */
package cn.raldelor.android.pay.coupon.coupons;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.raldelor.android.pay.coupon.CouponManager;
import cn.raldelor.android.pay.coupon.R;
import cn.raldelor.android.pay.coupon.env.CouponEnv;
import cn.raldelor.android.pay.coupon.util.CouponLog;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseDialogFragment;

/**
 * Also serves as the click listener for the cancel button, the only view registered with onClick;
 * the other buttons use lambdas.
 */
public class CouponSearchDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    public static final String TAG = "SearchCouponDialogFragment";
    /**
     * Whole lookup response; initViews reads verify_count and title from its nested data object.
     */
    private JSONObject responseData;

    /**
     * 快速消费类型
     */
    public static final int FAST_CONSUME_ONE = 1; //数量为1
    /**
     * Both constants go to onVerify as the last argument, so the parent can tell an automatic
     * single verification from a user-chosen count; FAST_CONSUME_ONE is also passed as the count
     * in the single case.
     */
    public static final int FAST_CONSUME_GROUP = 2; //数量大于1

    /**
     * Server errno; only zero leads to the verify layouts, and every other value, null included,
     * leads to the error layout.
     */
    private Integer errorCode;
    /**
     * Shown as the dialog message in the error layout.
     */
    private String errorMessage;

    /**
     * Both come from the arguments, default to empty strings when the keys are absent, and are
     * passed to onVerify unchanged.
     */
    private String couponSn;
    private String couponType;

    protected CouponEnv couponEnv;

    /**
     * Set when the single-coupon case has already verified during view setup; onResume then
     * dismisses the dialog once and clears the flag.
     */
    private boolean dismissPending;

    /*
     *验证动作
     */
    public interface VerifyCallback {
        /**
         * The parent fragment implements this, because the casts of getParentFragment throw
         * otherwise. num is the count to verify; tag is null with type FAST_CONSUME_ONE in the
         * automatic case, and this dialog with type FAST_CONSUME_GROUP when the user picked the
         * count.
         */
        void onVerify(String couponSn, String couponType, int num, BaseDialogFragment tag, int type);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //数据初始化
        Bundle bundle = getArguments();
        // Without arguments every field stays null, so initViews takes the error layout.
        if (bundle != null) {
            try {
                // The arguments come from newInstance. A JSONException leaves errorCode null, and
                // initViews then treats the response as an error.
                responseData = new JSONObject(bundle.getString("jsobj"));
                errorCode = responseData.getInt("errno");
                errorMessage = responseData.getString("errmsg");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            couponSn = bundle.getString("sn", "");
            couponType = bundle.getString("type", "");

            CouponLog.logInfo(TAG + "传递数据:" + responseData.toString());
        }


    }

    /**
     * 构造参数
     *
     * @param jsObject 参数
     * @param sn       sn
     * @param type     type
     * @return  CouponSearchDialogFragment 对象
     */
    public static CouponSearchDialogFragment newInstance(JSONObject jsObject, String sn, String type) {

        // The JSON is stored as its string form under jsobj and parsed back in onCreate, so these
        // keys must match the ones read there; jsObject must be non-null because toString is
        // called on it.
        Bundle bundle = new Bundle();
        bundle.putString("sn", sn);
        bundle.putString("type", type);
        bundle.putString("jsobj", jsObject.toString());

        CouponSearchDialogFragment fragment = new CouponSearchDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.coupon_search_dialog_excute_layout, container);
        // Taken here so that initViews, which runs next from onViewCreated, can show the
        // server-data-error toast.
        couponEnv = CouponManager.getEnv();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    /**
     * 视图初始化
     *
     * @param view 视图
     */
    private void initViews(View view) {
        //基本显示布局视图
        TextView tvDialogTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
        tvDialogTitle.setText(R.string.msg_tip);
        TextView tvDialogMessage = (TextView) view.findViewById(R.id.tv_dialog_msg);
        Button btnLeft = (Button) view.findViewById(R.id.bt_dialog_left);
        Button btnRight = (Button) view.findViewById(R.id.bt_dialog_right);
        ImageView imgVerify = (ImageView) view.findViewById(R.id.check_coupon_flag);
        // The check flag starts visible, and every branch below hides it again.
        imgVerify.setVisibility(View.VISIBLE);


        // Only the group case below gives the right button a click action; the error case hides
        // it, and the single case leaves it without a listener.
        btnRight.setText(R.string.check);
        btnLeft.setText(R.string.cancel);
        btnLeft.setOnClickListener(this);
        // Null errorCode and any nonzero errno both take the else branch.
        if (errorCode != null && errorCode == 0) { //保证数据无误
            //数量显示
            final TextView textViewPeople = (TextView) view.findViewById(R.id.tvPeople);
            textViewPeople.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
            textViewPeople.getPaint().setFakeBoldText(true);
            textViewPeople.setTextSize(TypedValue.COMPLEX_UNIT_SP,25);

            // Swaps the plain message area for the count-picker layout.
            view.findViewById(R.id.ll_dialog_content).setVisibility(View.GONE);
            view.findViewById(R.id.layout_dianping).setVisibility(View.VISIBLE);
            view.findViewById(R.id.layout_edit_num).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
            imgVerify.setVisibility(View.GONE);
            try {
                if(responseData.getJSONObject("data") != null){
                    final JSONObject obj = responseData.getJSONObject("data");
                    Integer num = obj.getInt("verify_count");
                    if (obj != null && num != null) {
                        final int buyNum = num;
                        String name = obj.getString("title");
                        // Exactly 1 skips the picker and verifies one coupon immediately. Every
                        // other count, 0 or negative included, takes the group branch.
                        if (buyNum == FAST_CONSUME_ONE) {
                            //数量为1，直接验证
                            CouponLog.logInfo(TAG + "数量1，直接验证");
                            // Instead of dismissing from inside view creation, the flag lets
                            // onResume close the dialog once it is resumed.
                            VerifyCallback verifyCallback = (VerifyCallback) getParentFragment();
                            verifyCallback.onVerify(couponSn, couponType, FAST_CONSUME_ONE, null, FAST_CONSUME_ONE);
                            dismissPending = true;
                        } else {
                            tvDialogTitle.setText("验证团购券");

                            CouponLog.logInfo(TAG + "验证团购券");
                            // With buyNum 12 and title "A" this yields "共有 12 张A可以验证，请选择数量". "共有 "
                            // is three characters, so the number starts at index 3.
                            SpannableString spannableString = new SpannableString(String.format("共有 %d 张%s可以验证，请选择数量", buyNum, name));
                            // Number of characters in buyNum as written, so the spans cover
                            // exactly the number; for 12 that is 2, giving the range 3 to 5.
                            int length = String.valueOf(buyNum).length();
                            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                            StyleSpan textStyleSpan = new StyleSpan(Typeface.BOLD);

                            // Red, bold and 1.5x size all cover the same range from 3 to 3 +
                            // length.
                            spannableString.setSpan(redSpan, 3, 3 + length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            spannableString.setSpan(textStyleSpan, 3, 3 + length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.5f);
                            spannableString.setSpan(sizeSpan, 3, 3 + length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                            TextView textViewTitle = (TextView) view.findViewById(R.id.dianping_title);
                            textViewTitle.setText(spannableString);

                            tvDialogMessage.setText(obj.toString());
                            // The picker starts at 1. Minus and plus return before any change that
                            // would leave the range 1 to buyNum.
                            textViewPeople.setText("1");

                            //验证数量加减
                            view.findViewById(R.id.btnMinus).setOnClickListener(v -> {
                                CouponLog.logInfo(TAG + "点击 减少");
                                // The count is read back from the TextView text, the only place it
                                // is kept; at 1, minus computes 0 and returns, leaving 1 on
                                // screen.
                                int currentCount = Integer.parseInt(textViewPeople.getText().toString()) - 1;
                                if (currentCount < 1) {
                                    return;
                                }
                                textViewPeople.setText(String.valueOf(currentCount));
                            });

                            view.findViewById(R.id.btnAdd).setOnClickListener(v -> {
                                CouponLog.logInfo(TAG + "点击 增加");
                                // With buyNum 3 and 3 shown, plus computes 4 and returns without a
                                // change.
                                int currentCount = Integer.parseInt(textViewPeople.getText().toString()) + 1;
                                if (currentCount > buyNum) {
                                    return;
                                }
                                textViewPeople.setText(String.valueOf(currentCount));
                            });

                            //验证动作
                            btnRight.setOnClickListener(v -> {
                                CouponLog.logInfo(TAG + "验证点评券");
                                int verifyCount = Integer.parseInt(textViewPeople.getText().toString());
                                VerifyCallback verifyCallback = (VerifyCallback) getParentFragment();
                                verifyCallback.onVerify(couponSn, couponType, verifyCount, this, FAST_CONSUME_GROUP);
                            });

                        }
                    }
                }else{
                    couponEnv.showToast(getString(R.string.servers_data_error));
                    dismiss();
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // Error layout: no verify action, just the cancel button and the server message.
            btnRight.setVisibility(View.GONE);
            imgVerify.setVisibility(View.GONE);
            tvDialogMessage.setText(errorMessage);
        }


    }


    @Override
    public void onResume() {
        super.onResume();

        // Clearing the flag after dismiss means later resumes do nothing.
        if (dismissPending) {
            dismiss();
            dismissPending = false;
        }
    }

    @Override
    public void onClick(View v) {

        int viewId = v.getId();

        // Only the cancel button is registered with this listener.
        if (viewId == R.id.bt_dialog_left) {
            dismiss();
        }
    }


}
