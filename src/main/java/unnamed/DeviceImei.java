/*
 * Groups phone helpers: reading the device id when phone-state permission is granted, checking and
 * masking mobile numbers, and a TextWatcher that formats a number as 3-4-4 digits with spaces. The
 * shared instance only carries a Context, which getInstance replaces on each call; the static
 * helpers use AppContext instead.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import cn.raldelor.android.queue.log.LogHelper;

import com.mw.tools.AppContext;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 获取设备的imei
 */
public class DeviceImei {

    private Context context;

    public static DeviceImei instance;

    public DeviceImei(Context context) {
        this.context = context;
    }

    /**
     * Creates the shared instance on the first call; later calls keep it and swap in the new
     * Context.
     */
    public static DeviceImei getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceImei(context);
        } else {
            instance.setContext(context);
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Returns an empty string when READ_PHONE_STATE isn't granted or the telephony service gives
     * no id, so the result is never null.
     */
    public static String getImei() {
        String imei = "";
        if(PermissionUtils.hasPermissions(AppContext.getContext(), Manifest.permission.READ_PHONE_STATE)){
            TelephonyManager tm = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
            if (TextUtils.isEmpty(imei)) {
                imei = "";
            }
        }
        return imei;
    }

    public static boolean isValidPhone(String phone) {
        // Length 8 alone is accepted before any digit check, so any 8-character string returns
        // true.
        if (!TextUtils.isEmpty(phone) && phone.length() == 8) {
            return true;//简单对非本地手机号做合法的判定
        }
        boolean linkOK = false;
        try {
            // Accepts 11 digits that start with one of the listed prefixes; a null phone makes
            // matcher throw, and the catch turns that into false. Example: 13812345678 matches,
            // 12345678901 does not.
            Pattern pattern = Pattern.compile("^((13[0-9])|(14[5,7])|(15[^4,\\D])|(18[0-9])|(17[0,1,3,6-8]))\\d{8}$");
            Matcher matcher = pattern.matcher(phone);
            linkOK = matcher.matches();
        } catch (Exception e) {

        }
        return linkOK;
    }

    /**
     * 规定手机号长度等于8时，不做脱敏处理(用于处理本地手机号)
     */
    public static String maskPhone(String phone) {
        // Length 8 comes back unmasked. Null, and anything else that isn't a valid 11-character
        // value, comes back as an empty string.
        if (!TextUtils.isEmpty(phone) && phone.length() == 8) {
            return phone;//简单对非本地手机号做合法的判定
        }
        if (phone == null) {
            return "";
        }
        // An 11-character value that already contains "*" is re-masked without validation; a valid
        // 11-digit number keeps its first 3 and last 4 digits, so 13812345678 becomes 138****5678.
        if (phone.length() == 11 && phone.contains("*")) {
            return phone.substring(0, 3) + "****" + phone.substring(7);
        } else if (phone.length() == 11 && isValidPhone(phone))
            return phone.substring(0, 3) + "****" + phone.substring(7);
        else if ((phone != null && !"".equals(phone))) {
            // Invalid non-empty input is logged before the empty result is returned.
            LogHelper.info("NumAdapter", "请核对参数是否为合法手机号");
        }
        return "";
    }

    /**
     * Inner, non-static class, so creating it needs a DeviceImei instance.
     */
    public class PhoneTextWatcher implements TextWatcher {
        private EditText etPhone;

        public PhoneTextWatcher(EditText etPhone) {
            this.etPhone = etPhone;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Works on the full text after each change, with a space after the 3rd and 8th
            // characters. At length 4 or 9, a trailing space (the user deleted back to it) is
            // removed, and otherwise a space is inserted before the last character. Example:
            // "1381" becomes "138 1". Each rewrite puts the cursor at the end.
            String tempStr = s.toString();// 用户输入的手机号
            int length = tempStr.length();
            if (length == 4) {
                if (tempStr.substring(3).equals(new String(" "))) {
                    tempStr = tempStr.substring(0, 3);
                    etPhone.setText(tempStr);// 重新布置编辑框中的内容
                    etPhone.setSelection(tempStr.length());
                } else {
                    tempStr = tempStr.substring(0, 3) + " "
                            + tempStr.substring(3);
                    etPhone.setText(tempStr);
                    etPhone.setSelection(tempStr.length());
                }
            } else if (length == 9) {
                if (tempStr.substring(8).equals(new String(" "))) {
                    tempStr = tempStr.substring(0, 8);
                    etPhone.setText(tempStr);// 重新布置编辑框中的内容
                    etPhone.setSelection(tempStr.length());
                } else {
                    tempStr = tempStr.substring(0, 8) + " "
                            + tempStr.substring(8);
                    etPhone.setText(tempStr);
                    etPhone.setSelection(tempStr.length());
                }
            }
            // Text past 13 characters (11 digits plus two spaces) is cut off; setText triggers
            // this method again with the shortened text.
            if (length > 13) {
                tempStr = tempStr.substring(0, 13);
                etPhone.setText(tempStr);// 重新布置编辑框中的内容
                etPhone.setSelection(tempStr.length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
