package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldatra.member.R;
import com.veldatra.member.entity.IncrScore;
import com.veldatra.member.ui.view.LoadingDialog;

/**
 * Popup for deducting points from a member card. The count may not exceed the card's points and
 * the deduction needs a six-digit authorization code.
 */
public class ReducePointTask extends BasePopup {
    private Callback<IncrScore> callback;
    private MemberScoreApi scoreService;
    private RelativeLayout rootLayout;
    private EditText countEdit;
    private EditText authorCodeEdit;
    private TextView errorText;
    private TextView scoreText;
    private Button confirmButton;
    private Button cancelButton;
    private LoadingDialog dialog;

    private String cardNo;
    private String realCardNo;
    private String realName;
    private String token;
    private int score;

    public ReducePointTask(Context context, String cardNo, String realCardNo, String realName,
                           String token, int score, Callback<IncrScore> callback) {
        super(context);
        this.cardNo = cardNo;
        this.realCardNo = realCardNo;
        this.realName = realName;
        this.token = token;
        this.score = score;
        this.callback = callback;
        scoreService = new MemberScoreApi();
        scoreText.setText(context.getResources().getString(R.string.input_point) + ": " + score);
        bindListeners();
    }

    @Override
    protected View createView() {
        return ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_reduce_score, null);
    }

    @Override
    protected void setupViews(View rootView) {
        dialog = new LoadingDialog(context);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.root_layout);
        countEdit = (EditText) rootView.findViewById(R.id.count_edt);
        authorCodeEdit = (EditText) rootView.findViewById(R.id.author_code_edt);
        errorText = (TextView) rootView.findViewById(R.id.error_txt);
        scoreText = (TextView) rootView.findViewById(R.id.consume_score_txt);
        confirmButton = (Button) rootView.findViewById(R.id.confirm_btn);
        cancelButton = (Button) rootView.findViewById(R.id.cancel_btn);
        errorText.setVisibility(View.GONE);
    }

    private void bindListeners() {
        rootLayout.setOnClickListener(closeListener);
        cancelButton.setOnClickListener(closeListener);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void showError(int resId) {
        errorText.setText(resId);
        errorText.setVisibility(View.VISIBLE);
    }

    private void submit() {
        final String count = countEdit.getText().toString().trim();
        if (TextUtils.isEmpty(count)) {
            showError(R.string.hint_score);
            return;
        }
        int points;
        try {
            points = Integer.parseInt(count);
        } catch (NumberFormatException e) {
            showError(R.string.please_input_validate_score);
            return;
        }
        if (points <= 0 || points > score) {
            showError(R.string.please_input_validate_score);
            return;
        }
        String authCode = authorCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(authCode)) {
            showError(R.string.please_input_author_code);
            return;
        }
        if (authCode.length() != 6) {
            showError(R.string.please_input_six_author_code);
            return;
        }
        errorText.setVisibility(View.GONE);
        dialog.show();
        confirmButton.setClickable(false);
        scoreService.consumeScore(cardNo, points, authCode, token, new Http.ApiCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                errorText.post(new Runnable() {
                    @Override
                    public void run() {
                        IncrScore incrScore = new IncrScore();
                        incrScore.setIncrScore(count);
                        incrScore.setIsReduceScore(true);
                        incrScore.setRealName(realName);
                        incrScore.setRealCardNo(realCardNo);
                        callback.onResult(incrScore);
                        dialog.dismiss();
                        dismiss();
                    }
                });
            }

            @Override
            public void onFailure(final String error) {
                errorText.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        confirmButton.setClickable(true);
                        errorText.setText(error);
                        errorText.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }
}
