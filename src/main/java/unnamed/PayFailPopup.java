/*
 * Shows a payment failure. The title names the payment type chosen from payType, and the body
 * shows the given message. The back image and the bottom button both close through closeListener,
 * and no result is reported to a caller.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldatra.member.R;

public class PayFailPopup extends BasePopup {

    private TextView payTypeText;
    private TextView failText;
    private Button printOrBackButton;
    private ImageView backButton;
    private int payType;
    private String failMessage;

    public PayFailPopup(Context context, int payType, String message) {
        super(context);
        this.payType = payType;
        this.failMessage = message;
        // fillData runs right after super(context) and relies on setupViews having found the
        // views.
        fillData();
        bindListeners();
    }

    private void fillData() {
        // payType codes 1, 2, 3, 4 and 10 each select a title string; any other code leaves the
        // title text from the layout.
        if (payType == 1) {
            payTypeText.setText(context.getResources().getString(R.string.weichat_pay));
        } else if (payType == 2) {
            payTypeText.setText(context.getResources().getString(R.string.ali_pay));
        } else if (payType == 4) {
            payTypeText.setText(context.getResources().getString(R.string.baidu_pay));
        } else if (payType == 10) {
            payTypeText.setText(context.getResources().getString(R.string.other_pay));
        } else if (payType == 3) {
            payTypeText.setText(context.getResources().getString(R.string.union_pay));
        }
        failText.setText(failMessage);
    }

    private void bindListeners() {
        backButton.setOnClickListener(closeListener);
        printOrBackButton.setOnClickListener(closeListener);
    }

    @Override
    protected View createView() {
        return ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_member_pay_fail, null);
    }

    @Override
    protected void setupViews(View rootView) {
        backButton = (ImageView) rootView.findViewById(R.id.back_img);
        payTypeText = (TextView) rootView.findViewById(R.id.title_txt);
        failText = (TextView) rootView.findViewById(R.id.member_pay_fail_txt);
        printOrBackButton = (Button) rootView.findViewById(R.id.print_or_back_btn);
    }
}
