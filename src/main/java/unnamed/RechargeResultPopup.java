package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldatra.member.R;
import com.veldatra.member.entity.RechargeResultData;

/**
 * Shows how a recharge ended. On success the callback gets true when the receipt is to be
 * printed and false when the popup is just closed.
 */
public class RechargeResultPopup extends BasePopup {
    private Callback<Boolean> callback;
    private boolean success;
    private RechargeResultData result;
    private ImageView resultImage;
    private TextView resultText;
    private TextView countText;
    private TextView failText;
    private Button printButton;
    private ImageView backImage;

    public RechargeResultPopup(Context context, boolean success, int payType, RechargeResultData result,
                               Callback<Boolean> callback) {
        super(context);
        this.success = success;
        this.result = result;
        this.callback = callback;
        fillData();
        bindListeners();
    }

    @Override
    protected View createView() {
        return ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_recharge_result, null);
    }

    @Override
    protected void setupViews(View rootView) {
        resultImage = (ImageView) rootView.findViewById(R.id.recharge_result_img);
        resultText = (TextView) rootView.findViewById(R.id.recharge_result_txt);
        countText = (TextView) rootView.findViewById(R.id.charge_count_txt);
        failText = (TextView) rootView.findViewById(R.id.recharge_fail_txt);
        printButton = (Button) rootView.findViewById(R.id.print_or_back_btn);
        backImage = (ImageView) rootView.findViewById(R.id.back_img);
    }

    private void fillData() {
        if (success) {
            resultImage.setImageResource(R.mipmap.recharge_success);
            resultText.setText(R.string.recharge_success);
            countText.setText(result.getTotal() + context.getResources().getString(R.string.yuan));
            failText.setVisibility(View.GONE);
            printButton.setText(R.string.print_recharge_evi);
        } else {
            resultImage.setImageResource(R.mipmap.recharge_fail);
            resultText.setText(R.string.recharge_fail);
            countText.setVisibility(View.GONE);
            printButton.setText(R.string.back_recharge);
        }
    }

    private void bindListeners() {
        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onResult(success);
                }
            }
        });
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
    }
}
