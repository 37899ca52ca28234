package unnamed;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mw.cw.member.R;
import com.mw.cw.member.event.MemberEventInfo;
import com.mw.cw.member.event.MemberEventName;
import com.mw.cw.member.model.pkdefalut.PkResultEntity;
import com.mw.cw.member.model.pkdefalut.SelectShopInfo;
import com.mw.cw.member.ui.activity.HomeActivity;

import de.greenrobot.event.EventBus;

/**
 * Confirms a PK against the shop picked in SelectShopDialog and shows its result. Each PK that
 * ran is counted on the home screen ("addcount_type"), which keeps the daily limit.
 */
public class ConfirmPkDialog extends DialogFragment implements PkResultView {

    private PkResultPresenter presenter;
    private SelectShopInfo shopInfo;
    private int memberAmount;
    private TextView messageText;
    private TextView tipText;
    private Button confirmButton;
    private Button againButton;

    public static ConfirmPkDialog newInstance(Bundle bundle) {
        ConfirmPkDialog dialog = new ConfirmPkDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_confirmpk, container, false);
        shopInfo = (SelectShopInfo) getArguments().getSerializable(SelectShopDialog.SELECT_SHOPINFO);
        memberAmount = getArguments().getInt(HomeActivity.MEMBER_AMOUNT);
        messageText = (TextView) view.findViewById(R.id.tv_pkmessage);
        tipText = (TextView) view.findViewById(R.id.tv_pktip);
        confirmButton = (Button) view.findViewById(R.id.btn_confirmpk);
        againButton = (Button) view.findViewById(R.id.btn_pkagain);
        messageText.setText(getString(R.string.cw_member_pk_with, shopInfo.getShopName()));
        presenter = new PkResultPresenter(this);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.selectShop(memberAmount, shopInfo);
            }
        });
        againButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                EventBus.getDefault().post(new MemberEventInfo(1));
            }
        });
        view.findViewById(R.id.btn_closepk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.detach();
    }

    @Override
    public void showLoading() {
        confirmButton.setEnabled(false);
    }

    @Override
    public void hideLoading() {
        confirmButton.setEnabled(true);
    }

    /**
     * pkResult 1 is a win, 2 a draw, anything else a loss.
     */
    @Override
    public void showPkResult(PkResultEntity result) {
        MemberEventName counted = new MemberEventName();
        counted.setName("addcount_type");
        EventBus.getDefault().post(counted);
        int text = result.getPkResult() == 1 ? R.string.cw_member_pk_win
                : result.getPkResult() == 2 ? R.string.cw_member_pk_draw : R.string.cw_member_pk_lose;
        messageText.setText(getString(text, result.getPkShopName(), result.getPkedShopName()));
        tipText.setText(result.getTip());
        confirmButton.setVisibility(View.GONE);
        againButton.setVisibility(View.VISIBLE);
    }
}
