/*
 * Holds the request code used when asking for phone-state permission.
 */
package unnamed;

public class PermissionConstants {

    public static final int PERMISSION_READ_PHONE_STATE = 0;//权限读取手机状态
}
