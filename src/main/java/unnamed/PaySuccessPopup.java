/*
 * Shows a successful payment: the paid amount, the total and the three discounts from
 * ConsumeResult, each followed by the yuan string, with a title chosen by payType. Back and print
 * both dismiss, and print sets printed first. The dismiss listener registered in show reports
 * printed through Callback, so on every close the caller learns whether printing was asked for.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veldatra.member.R;
import com.veldatra.member.entity.ConsumeResult;

public class PaySuccessPopup extends BasePopup {
    private Callback callback;

    private Button printButton;
    private ImageView backButton;
    private TextView titleText;
    private int payType;
    private TextView payTotalText;
    private TextView totalText;
    private TextView discountActText;
    private TextView couponText;
    private TextView scoreText;
    private ConsumeResult result;
    /**
     * Stays false unless the print button was tapped: back leads to onResult(false), print to
     * onResult(true).
     */
    private boolean printed;

    public PaySuccessPopup(Context context, int payType, ConsumeResult result, Callback callback) {
        super(context);
        this.callback = callback;
        this.payType = payType;
        this.result = result;
        fillData();
        bindListeners();
    }

    private void fillData() {
        String string = context.getResources().getString(R.string.yuan);
        // result must be non-null here. Each line shows the value's string form followed by the
        // unit string.
        payTotalText.setText(result.getPayAmount() + string);
        totalText.setText(String.valueOf(result.getTotal()) + string);
        discountActText.setText(String.valueOf(result.getActDiscount()) + string);
        couponText.setText(String.valueOf(result.getCouponDiscount()) + string);
        scoreText.setText(String.valueOf(result.getScoreDiscount()) + string);

        // Uses the same payType codes as the failure popup (1, 2, 3, 4 and 10); other codes leave
        // the layout's title.
        if (payType == 1) {
            titleText.setText(context.getResources().getString(R.string.weichat_pay));
        } else if (payType == 2) {
            titleText.setText(context.getResources().getString(R.string.ali_pay));
        } else if (payType == 4) {
            titleText.setText(context.getResources().getString(R.string.baidu_pay));
        } else if (payType == 10) {
            titleText.setText(context.getResources().getString(R.string.other_pay));
        } else if (payType == 3) {
            titleText.setText(context.getResources().getString(R.string.union_pay));
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before dismiss, so the dismiss listener that reads it reports true.
                printed = true;
                dismiss();
            }
        });
    }

    @Override
    protected View createView() {
        return ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_member_pay_success, null);
    }

    @Override
    protected void setupViews(View rootView) {
        backButton = (ImageView) rootView.findViewById(R.id.back_img);
        titleText = (TextView) rootView.findViewById(R.id.title_txt);
        payTotalText = (TextView) rootView.findViewById(R.id.pay_total_money_txt);
        totalText = (TextView) rootView.findViewById(R.id.total_money_txt);
        discountActText = (TextView) rootView.findViewById(R.id.discount_act_txt);
        couponText = (TextView) rootView.findViewById(R.id.coupon_txt);
        scoreText = (TextView) rootView.findViewById(R.id.score_reduction_txt);
        printButton = (Button) rootView.findViewById(R.id.print_or_back_btn);
    }

    @Override
    public void show() {
        super.show();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Registered after super.show(), replacing any dismiss listener the base class
                // set up.
                callback.onResult(printed);
            }
        });
    }
}
