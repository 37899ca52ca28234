/*
 * Shows a centered, title-less dialog where the user types a dining code, looks up the matching
 * order on the server and opens its detail screen. The layout and the dialog width both depend on
 * whether the device is a tablet that is not a Weipos device. Confirming with non-empty text calls
 * queryOrderDetail. That method shows a shared loading dialog and posts the code with the store
 * token as JSON. Its callback either toasts the server's message, or dismisses this dialog and
 * starts the detail activity with the order as an extra.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import cn.raldelor.android.table.okhttp.HttpRequest;
import cn.raldelor.android.table.okhttp.OkHttpResponse;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.mw.tools.LoadingDialog;
import com.google.gson.JsonObject;
import com.mw.cw.store.StoreServiceManager;
import com.mw.queue.R;
import com.mw.queue.entity.YDOrderInfo;
import com.mw.queue.ui.activitys.YiDingOrderDetailActivity_;
import com.raldelor.smartcatering.widget.keyboard.KeyboardUtils;
import com.mw.tools.DeviceUtil;
import com.mw.tools.ToastUtil;

public class InputYidingCodeDialog extends DialogFragment {

    private Button okButton;
    private Button cancelButton;
    private EditText contentEdit;

    public static InputYidingCodeDialog newInstance() {
        return new InputYidingCodeDialog();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The title feature is requested here, before the dialog receives its content view, which
        // Android requires. The transparent background lets the inflated layout draw its own
        // frame.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);
        View view;
        // Tablets that are not Weipos devices get the tablet layout in both orientations. Every
        // other device gets the _pos layout.
        if(DeviceUtil.isTablet(getActivity()) && !WeiposImpl.IsWeiposDevice()) {
            switch (getResources().getConfiguration().orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    view = inflater.inflate(R.layout.dialog_input_yiding_code, container, false);
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                default:
                    view = inflater.inflate(R.layout.dialog_input_yiding_code, container, false);
                    break;
            }
        } else {
            view = inflater.inflate(R.layout.dialog_input_yiding_code_pos, container, false);
        }
        okButton = (Button) view.findViewById(R.id.btn_ok);
        cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        contentEdit = (EditText) view.findViewById(R.id.edt_content);
        // The keyboard is hidden before dismissing so it does not stay up after the dialog is
        // gone. dismissAllowingStateLoss avoids an exception if the host state was already saved.
        cancelButton.setOnClickListener(v -> {
            KeyboardUtils.hideKeyboard(getActivity(), contentEdit);
            dismissAllowingStateLoss();
        });
        okButton.setOnClickListener(v -> {
            KeyboardUtils.hideKeyboard(getActivity(), contentEdit);
            String content = contentEdit.getText().toString();
            // An empty code stops here with a prompt toast, and no request is sent.
            if(TextUtils.isEmpty(content)){
                ToastUtil.show("请输入就餐码！");
                return;
            }
            queryOrderDetail(getActivity(), content);
        });
        // Posts a second keyboard hide on the main looper 200 ms later, catching a keyboard that
        // appears after this method returns.
        new Handler(Looper.getMainLooper()).postDelayed(()->KeyboardUtils.hideKeyboard(getActivity(),contentEdit),200);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog can be null when the fragment is not shown as a dialog, and sizing is skipped
        // then.
        if (dialog != null) {
            // Width starts at ut_560 and stays there in both orientations for tablets that are not
            // Weipos devices. Every other device uses ut_p_500, matching the layout choice in
            // onCreateView. Height wraps the content.
            int width = getResources().getDimensionPixelSize(R.dimen.ut_560);
            int height = WindowManager.LayoutParams.WRAP_CONTENT;
            if(DeviceUtil.isTablet(getActivity()) && !WeiposImpl.IsWeiposDevice()) {
                switch (getResources().getConfiguration().orientation) {
                    case Configuration.ORIENTATION_LANDSCAPE:
                        width = getResources().getDimensionPixelSize(R.dimen.ut_560);
                        break;
                    case Configuration.ORIENTATION_PORTRAIT:
                    default:
                        width = getResources().getDimensionPixelSize(R.dimen.ut_560);
                        break;
                }
            } else {
                width = getResources().getDimensionPixelSize(R.dimen.ut_p_500);
            }
            dialog.getWindow().setLayout(width, height);
        }
    }

    /**
     * Created on the first query and reused by later ones. The callbacks dismiss it only while it
     * is showing.
     */
    LoadingDialog loadingDialog;

    public void queryOrderDetail(Context context, String code) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.setMessage("正在查询...");
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        KeyboardUtils.hideKeyboard(getActivity(),contentEdit);
        // The body is a JSON object holding the store token and the entered code under qrCode,
        // sent raw with the JSON media type.
        JsonObject object = new JsonObject();
        object.addProperty("token", StoreServiceManager.getToken());
        object.addProperty("qrCode", code);
        HttpRequest.newCallbackBuilder()
                .url(PdServerUrls.PD_SERVER_URL_ED_ORDER_DETAIL)
                .body("edDetail")
                .mediaType(HttpRequestBuilder.MEDIA_TYPE_JSON).rawBody(object.toString())
                .callback(new TypedHttpCallback<OkHttpResponse<YDOrderInfo>>("GBK") {
                    @Override
                    public void onSuccess(OkHttpResponse<YDOrderInfo> response) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // Three outcomes are possible. errno 0 with no data toasts errmsg only
                        // when it is non-empty and leaves this dialog open. errno 0 with data
                        // closes the dialog and opens the detail screen. Any other errno toasts
                        // errmsg.
                        if (response.errno == 0) {
                            YDOrderInfo data = response.data;
                            if (data == null) {
                                if(!TextUtils.isEmpty(response.errmsg)){
                                    ToastUtil.show(response.errmsg);
                                }
                            } else {
                                dismissAllowingStateLoss();
                                // The intent uses the context passed to queryOrderDetail, captured
                                // by the callback, because this dialog has just been dismissed.
                                Intent intent = new Intent(context, YiDingOrderDetailActivity_.class);
                                intent.putExtra("order",data);
                                context.startActivity(intent);
                            }
                        } else {
                            ToastUtil.show(response.errmsg);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Errors clear the loading dialog and toast msg as given, leaving the
                        // entry dialog open for another try.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        ToastUtil.show(msg);
                    }
                }).execute();
    }
}
