/*
 * Turns the device's Wi-Fi access point on or off by calling hidden WifiManager methods through
 * reflection. Each public method stores the given context in a static field, reads the current AP
 * configuration through getWifiApConfiguration, and passes it to setWifiApEnabled. Any exception,
 * including a method missing on the platform, yields false. The enabling methods first switch
 * client Wi-Fi off.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.Method;

public class WifiHotspotHelper {

    private static Context appContext;

    /**
     * Reuses the stored AP configuration unchanged; if it cannot be read, null is passed to
     * setWifiApEnabled.
     */
    public static boolean enableHotspot(Context context) {
        appContext = context;
        WifiManager wifiMgr = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        boolean isSuccess;
        if (wifiMgr.isWifiEnabled()) {//如果wifi处于打开状态，则关闭wifi
            wifiMgr.setWifiEnabled(false);
        }
        try {
            Method methodSetWifiApEnabled;
            WifiConfiguration apConfig = getApConfiguration(wifiMgr);

            methodSetWifiApEnabled = wifiMgr.getClass()
                    .getMethod("setWifiApEnabled",
                            WifiConfiguration.class, boolean.class);
            // The reflective call returns a boxed Boolean, which is unboxed into isSuccess.
            isSuccess = (Boolean) methodSetWifiApEnabled.invoke(wifiMgr,
                    apConfig, true);//最后开启
        } catch (Exception e) {
            isSuccess = false;
        }
        return isSuccess;
    }

    public static boolean enableHotspotWithSsid(Context context, String ssidStr, String pwdStr) {
        appContext = context;
        WifiManager wifiMgr = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        boolean isSuccess;
        if (wifiMgr.isWifiEnabled()) {//如果wifi处于打开状态，则关闭wifi
            wifiMgr.setWifiEnabled(false);
        }
        try {
            Method methodSetWifiApEnabled;
            WifiConfiguration apConfig = getApConfiguration(wifiMgr);
            // If apConfig is null, these assignments throw and the catch returns false. SSID and
            // key are set without the quotes that client configs use.
            apConfig.SSID = ssidStr;
            apConfig.preSharedKey = pwdStr;
            methodSetWifiApEnabled = wifiMgr.getClass()
                    .getMethod("setWifiApEnabled",
                            WifiConfiguration.class, boolean.class);
            isSuccess = (Boolean) methodSetWifiApEnabled.invoke(wifiMgr,
                    apConfig, true);//最后开启
            // The toast shows only after the enable call reports success.
            if (isSuccess) {
                Toast.makeText(appContext, String.format("开启热点成功，热点名%s", ssidStr), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            isSuccess = false;
        }
        return isSuccess;
    }


    /**
     * Returns null after printing the stack trace when the hidden getter is absent or throws.
     */
    private static WifiConfiguration getApConfiguration(WifiManager wifiMgr) {
        Method method;
        try {
            method = wifiMgr.getClass().getMethod("getWifiApConfiguration");
            return (WifiConfiguration) method.invoke(wifiMgr);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    /**
     * Client Wi-Fi is not switched back on when the hotspot is turned off.
     */
    public static boolean disableHotspot(Context context) {
        appContext = context;
        boolean isSuccess;

        WifiManager wifiMgr = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);

        try {
            Method methodSetWifiApEnabled;
            WifiConfiguration apConfig = getApConfiguration(wifiMgr);
            methodSetWifiApEnabled = wifiMgr.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            isSuccess = (Boolean) methodSetWifiApEnabled.invoke(wifiMgr, apConfig, false);
        } catch (Exception e) {
            isSuccess = false;

        }
        return isSuccess;
    }

}
