/*
 * Defines the string constants used as cache keys, so code that writes an entry and code that
 * reads it name it through one shared field instead of repeating the literal. The stored key is
 * the string value, not the field name, so changing a value leaves data saved under the old value
 * unreachable through that field.
 */
package unnamed;

public class AppKeys {
    public static final String LOCAL_MAC = "loacal_mac";//本机mac
    public static final String WAITER_ACCOUNT = "waiter_account";//服务员帐号
    public static final String WAITER_PWD = "waiter_pwd";//服务员密码
    public static final String WAITER_DEVICE_ID = "waiter_device_id";//服务员apID
    public static final String WAITER_ID = "waiter_pwd";//服务员ID
    public static final String DIAN_CAI_ID = "diancai_id";//点菜submitID
    public static final String DEV_URL = "DEV_URL";
    public static final String DEV_URL_PD = "DEV_URL_PD";
    public static final String SYSTEM_MARK = "system_mark";//部署代码
    public static final String EXAMPLE = "EXAMPLE";
    public static final String MW_ACCOUNT = "mw_account";//帐号
    public static final String MW_PSD = "mw_psd";
    public static final String LOGIN_ACCOUNT = "LA";//分店登录账号
    public static final String LOGIN_PASSWORD = "LP";//分店登录密码
    public static final String LOGIN_RESPONSE = "LoginResponse";//登录返回数据
    public static final String SERVICE_PERMISSION = "SERVICE_PERMISSION";//权限

}
