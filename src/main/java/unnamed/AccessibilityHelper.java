/*
 * Reports whether a given accessibility service is switched on by reading two secure settings: the
 * global accessibility flag and the colon-separated list of enabled services. It then scans that
 * list for a "package/class" entry, ignoring case. One method checks this app's
 * InstallAccessibilityService through AppContext; the other checks any class against the package
 * of a caller-supplied Context. Both return false when accessibility is off, the list is missing
 * or no entry matches.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import cn.raldelor.android.queue.log.LogHelper;
import com.mw.cw.update.service.InstallAccessibilityService;
import com.mw.tools.AppContext;

public class AccessibilityHelper {
  public static final String TAG = "zg";

  public static boolean isAccessibilityServiceEnabled() {

    // Entries in the enabled-services setting take the form "package/fully.qualified.Class", so
    // the expected entry is built in that same shape.
    final String service = AppContext.getAppContext().getPackageName() + "/" + InstallAccessibilityService.class.getCanonicalName();
    int accessibilityEnabled = 0;

    try {
      // If the setting does not exist, getInt throws, the value stays 0, and the check falls
      // through to the disabled branch.
      accessibilityEnabled = Settings.Secure.getInt(AppContext.getContext().getContentResolver(), android.provider.Settings.Secure.ACCESSIBILITY_ENABLED);
      LogHelper.info(TAG, "accessibilityEnabled = " + accessibilityEnabled);
    } catch (Settings.SettingNotFoundException e) {
      LogHelper.error(TAG, "Error finding setting, default accessibility to not found: " + e.getMessage());
    }
    TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

    // Only the exact value 1 counts as enabled; any other number is treated as off.
    if (accessibilityEnabled == 1) {
      LogHelper.info(TAG, "***ACCESSIBILITY IS ENABLED*** -----------------");
      String settingValue = Settings.Secure.getString(AppContext.getContext().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
      if (settingValue != null) {
        mStringColonSplitter.setString(settingValue);
        while (mStringColonSplitter.hasNext()) {
          String accessibilityService = mStringColonSplitter.next();

          LogHelper.info(TAG, "-------------- > accessibilityService :: " + accessibilityService + " " + service);
          // The first matching entry returns true; later entries are not examined.
          if (accessibilityService.equalsIgnoreCase(service)) {
            LogHelper.verbose(TAG, "We've found the correct setting - accessibility is switched on!");
            return true;
          }
        }
      }
    } else {
      LogHelper.verbose(TAG, "***ACCESSIBILITY IS DISABLED***");
    }

    return false;
  }

  /**
   * Uses getInt with a default of 0, so a missing flag reads as disabled instead of throwing; any
   * Throwable raised here is logged and reported as false.
   */
  public static boolean isAccessibilitySettingOpen(Class cls, Context context) {
    try {
      int accessibilityEnabled = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0);
      if (accessibilityEnabled == 1) {
        String services = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (!TextUtils.isEmpty(services)) {
          TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');
          mStringColonSplitter.setString(services);
          while (mStringColonSplitter.hasNext()) {
            String accessibilityService = mStringColonSplitter.next();

            // For package "a.b" and class a.b.S, this matches the entry "a.b/a.b.S" in any letter
            // case.
            if (accessibilityService.equalsIgnoreCase(context.getPackageName() + "/" + cls.getName())) {
              return true;
            }
          }
        }
      }
    } catch (Throwable e) {
      Log.e(TAG, "isSettingOpen: " + e.getMessage());
    }

    return false;
  }


}
