/*
 * Shows a form that grants a member score, either as a number of points typed directly or from a
 * consumption amount, and reports the resulting IncrScore through Callback. Tapping one of the two
 * mode labels runs updateMode, which swaps the wording and clears both inputs. Each text change
 * runs onAmountChanged, which parses the entry into pointCount or consumeMoney and, for amounts,
 * requests a score preview kept in incrScore. submit validates the entry and the author code, then
 * calls MemberScoreApi, and scoreCallback reports the result and closes the popup.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.raldelor.smartcatering.widget.keyboard.KeyboardUtils;
import com.veldatra.member.MemberState;
import com.veldatra.member.R;
import com.veldatra.member.entity.IncrScore;
import com.veldatra.member.ui.view.LoadingDialog;

public class AddScorePopup extends BasePopup {
    private Callback callback;
    private MemberScoreApi scoreService;
    private RelativeLayout rootLayout;
    private TextView activityText;
    private TextView consumeText;
    private EditText authorCodeEdit;
    private EditText countEdit;
    private Button confirmButton;
    private Button cancelButton;
    private LinearLayout tipsLayout;
    private TextView errorText;
    private TextView consumeScoreText;
    private TextView countTypeText;

    private String memberId;
    private String realCardNo;
    private String realName;
    /**
     * False until a mode label is tapped, so submit and onAmountChanged treat a fresh popup as
     * amount mode.
     */
    private boolean pointMode;
    /**
     * Whole points parsed by onAmountChanged in point mode; it is only updated when the text is
     * non-empty, so clearing the box keeps the last value.
     */
    private int pointCount;
    /**
     * Last amount parsed in amount mode; the preview callback compares the amount it captured with
     * this field to drop replies for older amounts.
     */
    private float consumeMoney;
    private String shopCode;
    private LoadingDialog dialog;
    /**
     * Preview result stored by moneyCallback; scoreCallback reports it in amount mode, so it has
     * to belong to the amount being submitted.
     */
    private IncrScore incrScore;
    /**
     * Set for the length of a request. The editor-action listeners check it, while the confirm
     * button is guarded by setClickable(false) instead.
     */
    private boolean submitting = false;

    /**
     * bindListeners runs in the constructor body, after super(context) and after the field
     * initializers, so pointClickListener is assigned when it is attached; it relies on setupViews
     * having filled the view fields by then.
     */
    public AddScorePopup(Context context, String memberId, String realCardNo, String realName,
                         String shopCode, Callback callback) {
        super(context);
        this.callback = callback;
        this.memberId = memberId;
        this.realCardNo = realCardNo;
        this.realName = realName;
        this.shopCode = shopCode;
        scoreService = new MemberScoreApi();
        bindListeners();
    }

    /**
     * Point mode hides tipsLayout and uses the point wording; amount mode shows it and uses the
     * money wording. Any earlier error is hidden and both inputs are cleared.
     */
    private void updateMode(boolean pointMode) {
        if (pointMode) {
            tipsLayout.setVisibility(View.GONE);
            countTypeText.setText(context.getResources().getString(R.string.input_point));
            countEdit.setHint(context.getResources().getString(R.string.hint_score));
        } else {
            tipsLayout.setVisibility(View.VISIBLE);
            countTypeText.setText(context.getResources().getString(R.string.consume_money));
            countEdit.setHint(context.getResources().getString(R.string.hint_consume));
        }
        errorText.setVisibility(View.GONE);
        authorCodeEdit.setText("");
        // Clearing countEdit fires the TextWatcher: with empty text, onAmountChanged sets the
        // preview to 0 in amount mode and leaves pointCount unchanged in point mode.
        countEdit.setText("");
    }

    /**
     * Resets both labels to the unchosen icon, then marks the tapped one. Any view other than
     * consumeText selects point mode.
     */
    private View.OnClickListener pointClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            activityText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.point_unchoose),
                    null, null, null);
            consumeText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.point_unchoose),
                    null, null, null);
            TextView textView = (TextView) v;
            Drawable drawable = context.getResources().getDrawable(R.mipmap.point_choose);
            textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            if (v.getId() == consumeText.getId()) {
                pointMode = false;
            } else {
                pointMode = true;
            }
            updateMode(pointMode);
        }
    };

    @Override
    protected View createView() {
        return ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_add_score, null);
    }

    /**
     * Finds the views. When MemberState's level equals MemberState.mode, both inputs get
     * TYPE_NULL, draw a highlight while focused and submit on an editor action; otherwise the soft
     * keyboard opens on countEdit.
     */
    @Override
    protected void setupViews(View rootView) {
        dialog = new LoadingDialog(context);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.root_layout);
        confirmButton = (Button) rootView.findViewById(R.id.confirm_btn);
        cancelButton = (Button) rootView.findViewById(R.id.cancel_btn);
        activityText = (TextView) rootView.findViewById(R.id.add_score_activity_txt);
        consumeText = (TextView) rootView.findViewById(R.id.add_score_consume_txt);
        authorCodeEdit = (EditText) rootView.findViewById(R.id.author_code_edt);
        countEdit = (EditText) rootView.findViewById(R.id.count_edt);
        tipsLayout = (LinearLayout) rootView.findViewById(R.id.tips_layout);
        errorText = (TextView) rootView.findViewById(R.id.error_txt);
        errorText.setVisibility(View.GONE);
        consumeScoreText = (TextView) rootView.findViewById(R.id.consume_score_txt);
        countTypeText = (TextView) rootView.findViewById(R.id.count_type_txt);

        adjustScrollForKeyboard(rootLayout, confirmButton);

        if (MemberState.getInstance().getLevel() == MemberState.mode) {
            countEdit.setInputType(InputType.TYPE_NULL);
            authorCodeEdit.setInputType(InputType.TYPE_NULL);
            countEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        countEdit.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.input_sel));
                    } else {
                        countEdit.setBackgroundDrawable(null);
                    }
                }
            });
            authorCodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        authorCodeEdit.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.input_sel));
                    } else {
                        authorCodeEdit.setBackgroundDrawable(null);
                    }
                }
            });
            authorCodeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the key-down half of a press starts a submit, and submitting blocks
                    // repeats while a request is open.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (!submitting) {
                            submit();
                        }
                    }
                    // Returning true consumes the action in every case, including the ignored
                    // key-up.
                    return true;
                }
            });
            countEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (!submitting) {
                            submit();
                        }
                    }
                    return true;
                }
            });
        } else {
            showKeyboard(countEdit);
        }

    }

    /**
     * Tapping the backdrop or cancel closes through closeListener. The TextWatcher keeps
     * pointCount, consumeMoney and the preview in step with every edit.
     */
    private void bindListeners() {
        rootLayout.setOnClickListener(closeListener);
        cancelButton.setOnClickListener(closeListener);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        consumeText.setOnClickListener(pointClickListener);
        activityText.setOnClickListener(pointClickListener);
        countEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onAmountChanged();
            }
        });
    }

    /**
     * Checks run in order: empty entry, then a leading zero or zero points, then an empty author
     * code, then its length. The first failure shows its message and stops. Example: in point
     * mode, "12" with a six-character code sends 12 points.
     */
    private void submit() {
        String string = countEdit.getText().toString().trim();
        if (TextUtils.isEmpty(string)) {
            if (pointMode) {
                errorText.setText(R.string.hint_score);
                errorText.setVisibility(View.VISIBLE);
            } else {
                errorText.setText(R.string.please_first_input_consume_money);
                errorText.setVisibility(View.VISIBLE);
            }
            return;
        }
        // A leading "0" is rejected in both modes. This blocks "0" and "05", and also amounts such
        // as "0.5". In point mode an entry that is not a whole number of points is rejected too.
        String substring = string.substring(0, 1);
        if (substring.equals("0") || (pointMode && pointCount == 0)) {
            if (pointMode) {
                errorText.setText(R.string.please_input_validate_score);
                errorText.setVisibility(View.VISIBLE);
            } else {
                errorText.setText(R.string.please_input_validate_money);
                errorText.setVisibility(View.VISIBLE);
            }
            return;
        }
        // The author code is measured after trimming and must be exactly 6 characters, so "12345"
        // or "1234567" gets the six-character message.
        String trim = authorCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(trim)) {
            errorText.setText(R.string.please_input_author_code);
            errorText.setVisibility(View.VISIBLE);
            return;
        } else {
            if (trim.length() != 6) {
                errorText.setText(R.string.please_input_six_author_code);
                errorText.setVisibility(View.VISIBLE);
                return;
            }
        }
        // INVISIBLE, unlike GONE, keeps the error row's space while the request runs.
        errorText.setVisibility(View.INVISIBLE);
        // The loading dialog, the disabled confirm button and the submitting flag are undone in
        // both methods of scoreCallback.
        dialog.show();
        confirmButton.setClickable(false);
        submitting = true;
        // Point mode sends the parsed pointCount. Amount mode sends consumeMoney from the last
        // successful parse; it does not read the text again.
        if (pointMode) {
            scoreService.giveScoreByPoints(memberId, pointCount, authorCodeEdit.getText().toString(),
                    shopCode, scoreCallback);
        } else {
            scoreService.giveScoreByAmount(memberId, consumeMoney, authorCodeEdit.getText().toString(),
                    shopCode, scoreCallback);
        }
    }

    /**
     * Hides any error. In amount mode it parses the entry and asks for a preview; in point mode it
     * only parses pointCount.
     */
    private void onAmountChanged() {
        errorText.setVisibility(View.GONE);
        if (!pointMode) {
            try {
                String string = countEdit.getText().toString();
                if (!TextUtils.isEmpty(string)) {
                    // Text such as "." or "1.2.3" throws here. The catch logs it and leaves
                    // consumeMoney and incrScore as they were.
                    consumeMoney = Float.parseFloat(string);
                    // The last preview was for an earlier amount, and a late reply for an amount
                    // that has changed since is dropped, so submit reports only this amount's.
                    incrScore = null;
                    // Captured for each request and compared by float value, so a reply for "12"
                    // still passes after the text becomes "12.0".
                    final float amount = consumeMoney;
                    scoreService.giveScoreByConsume(memberId, shopCode, consumeMoney, 0,
                            new Http.ApiCallback<IncrScore>() {
                                @Override
                                public void onSuccess(IncrScore result) {
                                    if (amount == consumeMoney) {
                                        moneyCallback.onSuccess(result);
                                    }
                                }

                                @Override
                                public void onFailure(String error) {
                                    // Failures skip the amount check and always reach
                                    // moneyCallback.
                                    moneyCallback.onFailure(error);
                                }
                            });
                } else {
                    // An empty box shows a preview of 0 but leaves consumeMoney and incrScore as
                    // they were; submit rejects the empty entry before either is used.
                    consumeScoreText.setText(String.valueOf(0));
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        } else {
            String trim = countEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(trim)) {
                // A non-integer or an out-of-int-range entry leaves pointCount 0, which submit
                // refuses.
                try {
                    pointCount = Integer.parseInt(trim);
                } catch (NumberFormatException e) {
                    pointCount = 0;
                }
            }
        }
    }

    /**
     * Both methods post to errorText, so the UI work runs on the main thread whatever thread the
     * API calls back on.
     */
    private Http.ApiCallback scoreCallback = new Http.ApiCallback() {
        @Override
        public void onSuccess(Object result) {
            errorText.post(new Runnable() {
                @Override
                public void run() {
                    if (pointMode) {
                        // Point mode reports the trimmed text of countEdit as the score, not
                        // pointCount; submit has already required that text to parse to a non-zero
                        // int.
                        IncrScore incrScore = new IncrScore();
                        incrScore.setIncrScore(countEdit.getText().toString().trim());
                        incrScore.setIsReduceScore(false);
                        incrScore.setRealName(realName);
                        incrScore.setRealCardNo(realCardNo);
                        callback.onResult(incrScore);
                    } else {
                        // In amount mode the result comes from the preview of this amount. If it
                        // has not succeeded, nothing is reported, but the popup still closes.
                        if (incrScore != null) {
                            incrScore.setRealName(realName);
                            incrScore.setRealCardNo(realCardNo);
                            callback.onResult(incrScore);
                        }
                    }
                    // dismiss() triggers the dismiss listener from show, so
                    // callback.onResult(null) follows the real result.
                    dismiss();
                    dialog.dismiss();
                    confirmButton.setClickable(true);
                    submitting = false;
                }
            });
        }

        @Override
        public void onFailure(final String error) {
            errorText.post(new Runnable() {
                @Override
                public void run() {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(error);
                    confirmButton.setClickable(true);
                    submitting = false;
                    dialog.dismiss();
                }
            });
        }
    };


    /**
     * Handles the preview reply. It shows the reply's score next to the amount, tags the reply
     * with the current text as consumeMoney and keeps it in incrScore for scoreCallback.
     */
    private Http.ApiCallback<IncrScore> moneyCallback = new Http.ApiCallback<IncrScore>() {
        @Override
        public void onSuccess(final IncrScore result) {
            errorText.post(new Runnable() {
                @Override
                public void run() {
                    String trim = countEdit.getText().toString().trim();
                    // If the box was emptied before this runs, the reply is still stored, but
                    // neither the shown score nor its consumeMoney is updated.
                    if (!trim.isEmpty()) {
                        consumeScoreText.setText(result.getIncrScore());
                        result.setConsumeMoney(trim);
                    }
                    incrScore = result;
                    incrScore.setIsReduceScore(false);
                }
            });

        }

        @Override
        public void onFailure(final String error) {
            errorText.post(new Runnable() {
                @Override
                public void run() {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(error);
                }
            });
        }
    };

    @Override
    public void dismiss() {
        // Hides the soft keyboard opened for countEdit, then runs the base dismissal.
        KeyboardUtils.hideKeyboard(context, countEdit);
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
        // Each time popupWindow is dismissed, callback receives null, whether the popup was closed
        // by cancel, the backdrop or scoreCallback.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                callback.onResult(null);
            }
        });
    }
}
