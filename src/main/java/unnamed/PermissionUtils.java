/*
 * Checks and requests Android runtime permissions through the support-library helpers.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 权限申请工具类
 */
public final class PermissionUtils {


    /**
     * Returns true only if every listed permission is granted, stopping at the first one that
     * isn't; with no permissions passed it returns true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    private static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Storage counts as granted only when both write and read external storage are granted.
     */
    public static boolean hasStoragePermissions(Context context) {
        return PermissionUtils.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Does nothing unless aty is an Activity. Any Activity is accepted; it need not be an
     * AppCompatActivity.
     */
    public static void requestPermissions(Object aty, int requestCode, String... permissions) {
        if (aty instanceof Activity) {
            ActivityCompat.requestPermissions(((Activity) aty), permissions, requestCode);
        }
    }
}
