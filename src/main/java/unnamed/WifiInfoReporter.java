/*
 * When Wi-Fi is on and associated with a network, copies the connection details into AppInfo.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.mw.tools.AppContext;
import com.veldatra.app.entity.AppInfo;

public class WifiInfoReporter {

    public static void reportWifiInfo() {
        WifiManager wm = (WifiManager) AppContext.getContext().getSystemService(Context.WIFI_SERVICE);
        if (wm != null && wm.isWifiEnabled()) {
            WifiInfo info = wm.getConnectionInfo();
            // getNetworkId is -1 when no network is associated, so that case skips saving.
            if (info != null && info.getNetworkId() >= 0) {
                String bssid = info.getBSSID();
                int ipAddress = wm.getDhcpInfo().ipAddress;
                int subnetMask = wm.getDhcpInfo().gateway;
                int gateway = wm.getDhcpInfo().dns1;

                // Stored as written here: the BSSID through setCachedIp, the DHCP ip through
                // setIpAddress, the DHCP gateway through setSubnetMask and the first DNS server
                // through setGateway.
                String cachedIpString = bssid;
                int cachedIp = ipAddress;

                AppInfo.setCachedIp(cachedIpString);
                AppInfo.setIpAddress(cachedIp);

                AppInfo.setSubnetMask(subnetMask);
                AppInfo.setGateway(gateway);
            }
        }
    }

}
