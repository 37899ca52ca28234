/*
 * Dialog that accepts a scanned dining code or lets the user switch to typing one. Its EditText
 * receives the scan as text ended by an IME action or an Enter key; a numeric code closes the
 * dialog and goes to YiDingOrderHelper for an order lookup, and any other input shows a toast. The
 * OK button opens InputYidingCodeDialog instead, and Cancel just closes. Layout and width depend
 * on whether the device is a tablet other than a Weipos device.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import cn.raldelor.android.queue.log.LogHelper;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.mw.cw.analysis.sdk.EventStatistics;
import com.mw.queue.R;
import com.mw.queue.util.FragmentUtil;
import com.mw.queue.util.YiDingOrderHelper;
import com.mw.tools.AppContext;
import com.mw.tools.DeviceUtil;
import com.mw.tools.ToastUtil;

/**
 * Use the {@link ScanConfirmDialog#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ScanConfirmDialog extends DialogFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String param1;
    private String param2;

    private Button btn1;
    private Button btn2;
    EditText empty_view;

    private OnUriSelectedListener mListener;

    public ScanConfirmDialog() {
        // Required empty public constructor
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {

            // Tablets that aren't Weipos devices keep the ut_560 width, while phones and Weipos
            // devices use ut_p_500; the null check covers a fragment that isn't shown as a dialog.
            int width = getResources().getDimensionPixelSize(R.dimen.ut_560);

            if (DeviceUtil.isTablet(getActivity()) && !WeiposImpl.IsWeiposDevice()) {
                Configuration configuration = getResources().getConfiguration();
                int orientation = configuration.orientation;
            } else {
                width = getResources().getDimensionPixelSize(R.dimen.ut_p_500);
            }

            Window window = dialog.getWindow();

            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ScanConfirmDialog.
     */
    public static ScanConfirmDialog newInstance(String param1, String param2) {
        ScanConfirmDialog fragment = new ScanConfirmDialog();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootLayout;
        // This has to run before the dialog's content is set, which DialogFragment does after
        // onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        // Color 0 is fully transparent, so only the inflated layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setGravity(Gravity.CENTER);

        // Same device test as in onStart: phones and Weipos devices get the POS layout, and other
        // tablets get the standard one in either orientation.
        if (!DeviceUtil.isTablet(getActivity()) || WeiposImpl.IsWeiposDevice()) {
            rootLayout = inflater.inflate(R.layout.fragment_scan_confirm_dialog_pos, container, false);
        } else {
            int orientation = getResources().getConfiguration().orientation;

            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                rootLayout = inflater.inflate(R.layout.fragment_scan_confirm_dialog, container, false);
            } else {
                rootLayout = inflater.inflate(R.layout.fragment_scan_confirm_dialog, container, false);
            }

        }
        btn1 = (Button) rootLayout.findViewById(R.id.btn_ok);
        btn2 = (Button) rootLayout.findViewById(R.id.btn_cancel);
        empty_view = (EditText) rootLayout.findViewById(R.id.empty_view);

        // Allowing state loss lets the dialog close even after the activity has saved its state.
        btn2.setOnClickListener(v -> {
            dismissAllowingStateLoss();
        });


        btn1.setOnClickListener(v -> {
            EventStatistics.incrementEvent(AppContext.get(), "402-4005"
            );
            // Records a usage event, then hands over to the manual code dialog under the tag
            // input_code before closing itself.
            FragmentUtil.replaceFragment(InputYidingCodeDialog.newInstance(), "input_code", getActivity());
            dismissAllowingStateLoss();
        });

        empty_view.setOnEditorActionListener((v, actionId, event) -> {
            // IME actions can arrive with a null event, hence the null check; for a hardware Enter
            // only the key-down counts, so a scan is handled once instead of on both down and up.
            if (actionId == EditorInfo.IME_ACTION_SEND
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
                // 输入法发送/完成或回车按下时处理扫码输入

                String code = v.getText().toString().replace("\n", "");
                // Cleared before processing, so the next scan starts from an empty field even when
                // this one fails.
                v.setText("");
                try {
                    EventStatistics.incrementEvent(AppContext.get(), "402-4004"
                    );

                    // 校验就餐码为数字
                    long orderId = Long.parseLong(code);
                    dismissAllowingStateLoss();
                    // Runs after dismissal with the raw code, and the catch below handles
                    // exceptions from this call as well as from parsing.
                    YiDingOrderHelper.queryOrderByQrCode(getActivity(), code);
                } catch (Exception e) {
                    // 处理失败
                    ToastUtil.show("无效的就餐码，请确认");
                    LogHelper.logException(e);
                    LogHelper.info("扫码输入=" + code);
                }


            }
            // Returning false leaves the event unconsumed, so the editor's normal handling still
            // runs.
            return false;
        });

//隐藏键盘
        new Handler(Looper.getMainLooper()).postDelayed(() -> {

            // After 500 ms this hides any soft keyboard opened for the field; the null checks skip
            // the work if the view or the fragment's context is gone by then.
            if (empty_view != null && getContext() != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(empty_view.getWindowToken(), 0);
            }
        }, 500);

        return rootLayout;
    }


    /**
     * Forwards the Uri only while a listener is set; onDetach clears it, so nothing is delivered
     * after that.
     */
    public void deliverUri(Uri uri) {
        if (mListener != null) {
            mListener.onUriSelected(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Callback for a selected Uri.
     */
    public interface OnUriSelectedListener {
        void onUriSelected(Uri uri);
    }

}
