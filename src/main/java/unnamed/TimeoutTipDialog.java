/*
 * Dialog fragment showing a notice built from a number and a remaining-minute count supplied in
 * its arguments bundle, with one button that dismisses it. The values are read in onCreate before
 * onCreateView formats them, so they must be put under FLAG_NUMBER and FLAG_LEFT_TIME in the
 * bundle passed to newInstance.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mw.queue.R;

/**
 * 类描述： 过号延迟时的弹出框
 */
public class TimeoutTipDialog extends DialogFragment {

    public Activity activity;

    public static TimeoutTipDialog newInstance(Bundle args) {
        TimeoutTipDialog frag = new TimeoutTipDialog();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, using the framework Holo light minimum-width dialog theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
        // Without arguments, number stays null and leftMinutes 0, so the text shows null and the
        // tip line is hidden.
        if (null != getArguments()) {
            number = getArguments().getString(FLAG_NUMBER);
            leftMinutes = getArguments().getLong(FLAG_LEFT_TIME);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the layout's own root layout parameters are not applied.
        View view = inflater.inflate(R.layout.fragment_timeout_tip_dialog, null);
        initViews(view);
        //背景设置为透明
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

        return view;
    }

    private long leftMinutes;
    private String number;
    public static final String FLAG_LEFT_TIME = "leftMinutes";
    public static final String FLAG_NUMBER = "number";

    private TextView contentView;
    private TextView tipsView;
    private Button outtimeButton;

    private void initViews(View view) {
        contentView = (TextView) ViewFindUtils.find(view,R.id.txtV_content);
        tipsView = (TextView) ViewFindUtils.find(view,R.id.txtV_tips);
        outtimeButton = (Button) ViewFindUtils.find(view,R.id.btn_outtime);

        String content = String.format("由于您已同意%1$s的过号延迟申请,当前用户处于过号延迟时间范围之内,无法操作过号",number);
        // %1$d takes the long minutes, e.g. 3 prints the digit 3 inside the orange font tag that
        // Html.fromHtml renders.
        String tips = String.format("剩余时间：<font color=\"#f3721a\">%1$d分钟</font>",leftMinutes);

        contentView.setText(Html.fromHtml(content));
        // Only a positive count shows the tip line; 0 or less hides it with GONE so it takes no
        // space.
        if (leftMinutes > 0L) {
            tipsView.setText(Html.fromHtml(tips));
            tipsView.setGravity(Gravity.CENTER_HORIZONTAL);
            tipsView.setVisibility(View.VISIBLE);

        } else {
            tipsView.setVisibility(View.GONE);
        }

        outtimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
