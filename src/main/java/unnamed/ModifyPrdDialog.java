package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mw.queue.R;

/**
 * 修改循环语音的自动播放周期(秒)
 */
public class ModifyPrdDialog extends Dialog {

    public ModifyPrdDialog(Context context) {
        super(context, R.style.Translucent_NoTitle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundResource(R.color.white);

        final EditText periodEdit = new EditText(getContext());
        periodEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        periodEdit.setHint(R.string.autoplay_period_hint);
        periodEdit.setText(String.valueOf(QueueGlobal.getAutoplayPeriod()));
        content.addView(periodEdit);

        Button okButton = new Button(getContext());
        okButton.setText(R.string.sure);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = periodEdit.getText().toString().trim();
                try {
                    if (text.length() > 0 && Integer.parseInt(text) > 0) {
                        QueueGlobal.setAutoplayPeriod(Integer.parseInt(text));
                    }
                } catch (NumberFormatException e) {
                    // 数值超出范围, 保留原周期
                }
                dismiss();
            }
        });
        content.addView(okButton);
        setContentView(content);
    }
}
