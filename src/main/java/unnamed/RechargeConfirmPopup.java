package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldatra.member.R;
import com.veldatra.member.entity.RechargeData;
import com.veldatra.member.entity.RechargePackage;
import com.veldatra.member.ui.view.LoadingDialog;

/**
 * Confirms a recharge paid some other way (pay type 10); the callback gets the created order, or
 * null when the popup is left without one.
 */
public class RechargeConfirmPopup extends BasePopup {
    private static final int PAY_TYPE_OTHER = 10;
    private Callback<RechargeData> callback;
    private RechargePackage rechargePackage;
    private String token;
    private String cardNo;
    private String realCardNo;
    private RelativeLayout rootLayout;
    private TextView moneyText;
    private Button confirmButton;
    private Button cancelButton;
    private LoadingDialog dialog;

    public RechargeConfirmPopup(Context context, RechargePackage rechargePackage, String token, String cardNo,
                                String realCardNo, Callback<RechargeData> callback) {
        super(context);
        this.rechargePackage = rechargePackage;
        this.token = token;
        this.cardNo = cardNo;
        this.realCardNo = realCardNo;
        this.callback = callback;
        moneyText.setText(rechargePackage.getMoney() + context.getResources().getString(R.string.yuan));
        bindListeners();
    }

    @Override
    protected View createView() {
        return ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_other_recharge, null);
    }

    @Override
    protected void setupViews(View rootView) {
        dialog = new LoadingDialog(context);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.root_layout);
        moneyText = (TextView) rootView.findViewById(R.id.store_value_money_txt);
        confirmButton = (Button) rootView.findViewById(R.id.confirm_btn);
        cancelButton = (Button) rootView.findViewById(R.id.cancel_btn);
    }

    private void bindListeners() {
        View.OnClickListener cancel = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onResult(null);
            }
        };
        rootLayout.setOnClickListener(cancel);
        cancelButton.setOnClickListener(cancel);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    private void confirm() {
        dialog.show();
        confirmButton.setClickable(false);
        new RechargeNetwork().recharge(cardNo, realCardNo, PAY_TYPE_OTHER, "", rechargePackage.getId(), "", token,
                new Http.ApiCallback<RechargeData>() {
                    @Override
                    public void onSuccess(final RechargeData result) {
                        moneyText.post(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                dismiss();
                                callback.onResult(result);
                            }
                        });
                    }

                    @Override
                    public void onFailure(final String error) {
                        moneyText.post(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                dismiss();
                                android.widget.Toast.makeText(context, error, android.widget.Toast.LENGTH_SHORT).show();
                                callback.onResult(null);
                            }
                        });
                    }
                });
    }
}
