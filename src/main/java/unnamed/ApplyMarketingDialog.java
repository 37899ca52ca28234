package unnamed;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mw.cw.member.R;

/**
 * Tells the shop how to apply for the marketing service that brings more members; the dial
 * button calls the service line.
 */
public class ApplyMarketingDialog extends DialogFragment {

    public static ApplyMarketingDialog newInstance(Bundle bundle) {
        ApplyMarketingDialog dialog = new ApplyMarketingDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_applymarketing, container, false);
        view.findViewById(R.id.btn_applydial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneDialer.dialServiceNumber(getActivity());
                dismiss();
            }
        });
        view.findViewById(R.id.btn_applyclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
