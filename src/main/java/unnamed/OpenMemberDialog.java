/*
 * Shows a member-marketing dialog whose content and button behaviour depend on a mode that
 * onCreate reads from LabelCache.getBusType(). In modes 1 and 2 the dialog shows a phone-number
 * field, and the button runs submit. submit validates the number and then calls
 * LabelCache.openMemMarket with the current shop id, the stored session id and the number, showing
 * a toast with the outcome. onStart centres the window and turns off background dimming.
 * onActivityCreated sets the window width from the display metrics.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.raldelor.android.queue.log.LogHelper;

import com.mw.queue.R;
import com.mw.queue.request.OpenMemResponse;
import com.mw.tools.DeviceUtil;
import com.mw.tools.DialogHelper;
import com.mw.tools.GlobalStore;

public class OpenMemberDialog extends DialogFragment implements View.OnClickListener {

    private TextView contentText;
    private TextView titleText;
    private Button submitButton;
    private EditText mobileInput;
    private LinearLayout mobileLayout;

    /**
     * Holds 1 only until onCreate replaces it with the bus type, so every later check sees the
     * fetched value.
     */
    int mode = 1;

    @Override
    public void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mode = LabelCache.getBusType();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // 使用WindowManager.LayoutParams 调整透明效果
        layoutParams.dimAmount = 0.0f;
        window.setAttributes(layoutParams);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Tablets take a fraction of the display width. Example: on an 800×1280 portrait
            // screen the width is (int)(800 × 0.875) = 700. On a 1280×800 landscape screen it is
            // (int)(1280 × 0.85) = 1088.
            int width = (dm.heightPixels > dm.widthPixels) ? (int)(dm.widthPixels * 0.875) : (int)(dm.widthPixels * 0.85);
            if (!DeviceUtil.isTablet(getContext())) {
                // On devices that are not tablets, the width is the full display width in pixels.
                width = dm.widthPixels * 1;
            }
            // Only the width is fixed; the height follows the content through WRAP_CONTENT.
            dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @android.support.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.open_mem, container);
        contentText = ((TextView) view.findViewById(R.id.open_mem_content_tv));
        titleText = ((TextView) view.findViewById(R.id.open_mem_title));
        submitButton = (Button) view.findViewById(R.id.postive_btn);
        mobileInput = (EditText) view.findViewById(R.id.mobile_et);
        mobileLayout = (LinearLayout) view.findViewById(R.id.mobile_ll);
        // Modes 1 and 2 show the input form and onClick submits it; other modes only
        // dismiss.
        if (mode == 1 || mode == 2) {
            contentText.setText(R.string.open_mem_market_message);
            mobileLayout.setVisibility(View.VISIBLE);
            titleText.setText("开通会员营销" + "  ");
            submitButton.setText("提交申请");
        } else {
            contentText.setText(R.string.mem_market_message);
            mobileLayout.setVisibility(View.GONE);
            titleText.setText("会员营销");
            submitButton.setText("关闭");
        }
        submitButton.setOnClickListener(this);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        return view;
    }

    /**
     * Always uses the fixed tag "dialog", so callers don't pass a tag.
     */
    public void show(FragmentManager manager) {
        show(manager, "dialog");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.postive_btn) {
            if (mode == 1 || mode == 2) {
                submit();
            } else {
                dismiss();
            }
        }
    }

    private void submit() {
        String mobile = mobileInput.getText().toString();
        // An empty field stops with a toast and sends no request.
        if (TextUtils.isEmpty(mobile)) {
            DialogHelper.getInstance(getContext()).showToast(0, "请输入手机号");
            return;
        }
        // The format check is left to DeviceImei.isValidPhone; a rejected number gets its own
        // toast and sends nothing.
        if (!DeviceImei.isValidPhone(mobile)) {
            DialogHelper.getInstance(getContext()).showToast(0, "手机号不符合规范，请重新填写");
            return;
        }
        // The session id falls back to an empty string when GlobalStore has none stored.
        String sessionId = GlobalStore.getString("sessionId", "");
        LabelCache.openMemMarket(QueueGlobal.getCurrentShop().getShopID(), sessionId, mobileInput.getText().toString(), new TypedHttpCallback<OpenMemResponse>() {
            @Override
            public void onSuccess(OpenMemResponse respBase) {
                // Only errno 0 shows the success toast and closes the dialog. A success callback
                // with any other errno leaves the dialog open and shows nothing.
                if (0 == respBase.getErrno()) {
                    LogHelper.info("openMemMarket success ！！！");
                    DialogHelper.getInstance(getContext()).showToast(0, "提交成功，我们将尽快联系您");
                    dismiss();
                }
            }

            @Override
            public void onError(int errno, String errmsg) {
                // Any error callback shows a failure toast and closes the dialog, so the user must
                // reopen it to try again.
                DialogHelper.getInstance(getContext()).showToast(0, "提交失败");
                dismiss();
            }
        });
    }
}
