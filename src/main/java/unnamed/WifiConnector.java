/*
 * Keeps the device joined to one chosen Wi-Fi network, optionally with a fixed IPv4 address, by
 * driving WifiManager. connect takes either the bound SSID (stored password, static IP) or the
 * open-network SSID (no password, DHCP) from static fields and passes it to connectToWifi. That
 * method checks the scan, the current link and the saved configurations, then reports success,
 * switches to a saved config, or removes a stale one and adds a new config through
 * addNetworkConfig. Static addressing is written by reflection into hidden WifiConfiguration and
 * LinkProperties fields. The statics lastSsid and staticIpState carry state between calls.
 */
package unnamed;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import cn.raldelor.android.queue.log.LogHelper;

public class WifiConnector {
    /**
     * When 1, the next static-IP check discards the saved configuration; resetState sets it to 1
     * and a removal sets it back to 0. It is 0 until resetState first runs.
     */
    private static int staticIpState;
    /**
     * The SSID last asked to join, or "" once the link to the target is confirmed; it keeps
     * connectToWifi from re-enabling the same network while no link is up yet.
     */
    private static String lastSsid;
    /**
     * Read from AppPrefs once, when the class initializes, so later preference changes are not
     * seen here; the connect path reads AppPrefs directly instead.
     */
    public static final String STATIC_PAD_IP = AppPrefs.getPadIp();
    public static final String STATIC_GATEWAY_IP = AppPrefs.getGatewayIp();
    public static final String STATIC_DNS_IP = AppPrefs.getDnsIp();
    public static final String STATIC_PRINTER_IP = "192.168.123.253";
    public static void resetState() {
        staticIpState = 1;
        lastSsid = null;
    }
    /**
     * Deletes at most one other saved config with the same SSID but a different network id, so
     * duplicates drop by one per call. A negative id removes nothing.
     */
    public static void removeOtherNetworks(int expectedNetworkId, String expectedSSID, WifiManager wifiManager) {
        // Saved configurations store the SSID wrapped in double quotes, so the comparison value is
        // quoted the same way.
        String quotedSSID = "\"" + expectedSSID + "\"";
        LogHelper.info(String.format("current ap=%s, nid=%d", expectedSSID, expectedNetworkId));
        if (expectedNetworkId < 0) return;
        List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                WifiConfiguration config = list.get(i);
                if (quotedSSID.equals(config.SSID)) {
                    if (expectedNetworkId != config.networkId) {
                        LogHelper.info(String.format("remove ap=%s, nid=%d", config.SSID, config.networkId));
                        wifiManager.removeNetwork(config.networkId);
                        wifiManager.saveConfiguration();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Returns -1 if Wi-Fi is off, 1 for an empty ssid, -2 if there is no scan list, -3 if the ssid
     * was not in the scan, 2 if already connected to it, and 0 otherwise, including when a change
     * was just started. static_ip_setting 1 asks for the fixed address from AppPrefs; any other
     * value uses DHCP.
     */
    public static int connectToWifi(String ssid, String password, int static_ip_setting, Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) return -1;
        if (ssid.length() == 0) return 1;
        targetSsid = ssid;
        boolean found = false;
        int result = 0;
        List<ScanResult> scanResults = wifiManager.getScanResults();
        if (scanResults != null) {
            for (ScanResult scanResult : scanResults) {
                // ScanResult.SSID is compared bare, unlike configuration SSIDs, which carry
                // quotes.
                if (scanResult.SSID.equals(ssid)) {
                    found = true;
                    break;
                }
            }
        } else {
            return -2;
        }
        if (!found) return -3;
        WifiInfo currentWifiInfo = wifiManager.getConnectionInfo();
        if (currentWifiInfo == null) return result;
        // A network id of -1 means no current association. getSSID may return the name in quotes,
        // which are stripped so that "Shop" matches Shop.
        if (currentWifiInfo.getNetworkId() >= 0) {
            String currentSsid = currentWifiInfo.getSSID();
            if (currentSsid != null && currentSsid.startsWith("\"")) {
                currentSsid = currentSsid.substring(1, currentSsid.length() - 1);
            }
            if (currentSsid != null && ssid.equals(currentSsid)) {
                result = 2;
                lastSsid = "";
                removeOtherNetworks(currentWifiInfo.getNetworkId(), ssid, wifiManager);
                return result;
            }
        }
        String quotedSSID = "\"" + ssid + "\"";
        List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                WifiConfiguration config = list.get(i);
                if (quotedSSID.equals(config.SSID)) {
                    // In WifiConfiguration.Status, 1 is DISABLED and 0 is CURRENT. A disabled
                    // match is only logged, and the loop goes on to later configs with the same
                    // SSID.
                    if (config.status == 1) {
                        LogHelper.info(String.format("config ap=%s, nid=%d,disabled", config.SSID, config.networkId));
                    } else if (config.status == 0) {
                        result = 2;
                        lastSsid = "";
                        LogHelper.info(String.format("config ap=%s, nid=%d,curent", config.SSID, config.networkId));
                        removeOtherNetworks(config.networkId, ssid, wifiManager);
                        return result;
                    } else {
                        // Only enabled configs reach here. With static IP requested, the config is
                        // dropped if the current address differs from the pad IP, ipAssignment is
                        // not STATIC, or staticIpState is 1.
                        if (static_ip_setting == 1) {
                            try {
                                String ipAssignmentValue = getFieldString(config, "ipAssignment");
                                boolean ipAssignmentMissmatch = false;
                                if (config.networkId == currentWifiInfo.getNetworkId()) {
                                    int ip = currentWifiInfo.getIpAddress();
                                    // getIpAddress packs the first octet in the low byte, so
                                    // 0x0A01A8C0 becomes 192.168.1.10.
                                    String ipStr = String.format("%d.%d.%d.%d",
                                            ip & 0xff, (ip >> 8) & 0xff,
                                            (ip >> 16) & 0xff, (ip >> 24) & 0xff);
                                    if (!ipStr.equals(AppPrefs.getPadIp())) {
                                        ipAssignmentMissmatch = true;
                                    }
                                }

                                // compareTo("STATIC") is nonzero for any other constant name, such
                                // as DHCP. If the reflective read throws, the stack trace is
                                // printed and the config is kept.
                                if (ipAssignmentMissmatch
                                        || ipAssignmentValue.compareTo("STATIC") != 0
                                        || staticIpState == 1) {
                                    wifiManager.removeNetwork(config.networkId);
                                    wifiManager.saveConfiguration();
                                    staticIpState = 0;
                                    // The break leaves the loop without returning, so
                                    // addNetworkConfig below recreates the network in this same
                                    // call.
                                    break;
                                }
                            } catch (Exception e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                        }
                        // An enabled config with the current network id counts as connected, even
                        // though its status did not say CURRENT.
                        if (config.networkId == currentWifiInfo.getNetworkId()) {
                            lastSsid = "";
                            removeOtherNetworks(config.networkId, ssid, wifiManager);
                            return 2;
                        }
                        String currentSsid = currentWifiInfo.getNetworkId() < 0 ? null : currentWifiInfo.getSSID();
                        if (currentSsid != null && currentSsid.startsWith("\"")) {
                            currentSsid = currentSsid.substring(1, currentSsid.length() - 1);
                        }
                        // Enables only when switching from another network, or when idle and this
                        // SSID was not the last one requested. For example, when idle with
                        // lastSsid "Shop" and ssid "Shop", it waits on the earlier request instead
                        // of enabling again.
                        if ((currentSsid != null && !ssid.equals(currentSsid)) || (currentSsid == null && !ssid.equals(lastSsid))) {
                            lastSsid = ssid;
                            wifiManager.enableNetwork(config.networkId, true);
                            if (currentSsid != null) {
                                LogHelper.info(String.format("changing ap from %s to %s", currentSsid, ssid));
                            }
                        }
                        return result;
                    }
                }
            }
        }
        // Reached when no saved config matches the SSID, or after a static-IP removal.
        addNetworkConfig(ssid, password, static_ip_setting, wifiManager);
        return result;
    }
    public static boolean enabled;
    public static String ssid;
    public static String openNetworkSsid;
    public static String targetSsid;

    /**
     * With a non-empty password, builds a WPA/WPA2 PSK config with priority 1; for a null or empty
     * password, an open config with key management NONE and priority 2. The config is then added,
     * saved and enabled with disableOthers set to true.
     */
    public static void addNetworkConfig(String ssid, String password, int static_ip_setting, WifiManager wifiManager) {

        LogHelper.info(String.format("ssid = %s", ssid));
        WifiConfiguration wifiConfig = new WifiConfiguration();
        wifiConfig.SSID = "\"" + ssid + "\"";
        wifiConfig.hiddenSSID = false;
        wifiConfig.status = WifiConfiguration.Status.DISABLED;
        if (password != null && password.length() > 0) {
            wifiConfig.preSharedKey = "\"" + password + "\"";
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            wifiConfig.priority = 1;
        } else {
            wifiConfig.preSharedKey = null;
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
            wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
            wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

            wifiConfig.priority = 2;
        }
        int version = Build.VERSION.SDK_INT;
        // Static addressing goes through hidden fields that exist only from API 12. If a step
        // throws, the network is still added with what was set before it (DHCP where they are gone).
        if (static_ip_setting == 1 && version >= 12) {
            try {
                setStaticIpAssignment("STATIC", wifiConfig);
                setStaticAddress(InetAddress.getByName(AppPrefs.getPadIp()), 24, wifiConfig);
                if (version >= 14) {
                    setStaticRoute(InetAddress.getByName(AppPrefs.getGatewayIp()), wifiConfig);
                } else {
                    setStaticGateway(InetAddress.getByName(AppPrefs.getGatewayIp()), wifiConfig);
                }
                setStaticDns(InetAddress.getByName(AppPrefs.getDnsIp()), wifiConfig);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        int nid = wifiManager.addNetwork(wifiConfig);
        wifiManager.saveConfiguration();
        wifiManager.enableNetwork(nid, true);
        // Marks this SSID as requested, so a later connectToWifi call made before the link is up
        // does not enable the network again.
        lastSsid = ssid;
    }

    public static void setStaticIpAssignment(String mode, WifiConfiguration wifiConf)
            throws SecurityException, IllegalArgumentException,
            NoSuchFieldException, IllegalAccessException {
        // Sets the public ipAssignment field to the enum constant named by mode; a name that is
        // not a constant makes Enum.valueOf throw IllegalArgumentException.
        setEnumFieldValue(wifiConf, mode, "ipAssignment");

    }

    public static void setStaticAddress(InetAddress ipAddress, int prefixLength,
                                        WifiConfiguration wifiConf) throws SecurityException, IllegalArgumentException,
            NoSuchFieldException, IllegalAccessException, NoSuchMethodException,
            ClassNotFoundException, InstantiationException,
            InvocationTargetException {
        // A null linkProperties leaves the config unchanged, without an error.
        Object linkProperties = getFieldValue(wifiConf, "linkProperties");
        if (linkProperties == null)
            return;

        // A LinkAddress is built by reflection from the address and prefix length, then replaces
        // every entry in the private mLinkAddresses list.
        Class laClass = Class.forName("android.net.LinkAddress");
        Constructor laConstructor = laClass.getConstructor(new Class[]{
                InetAddress.class, int.class});
        Object linkAddress = laConstructor.newInstance(ipAddress, prefixLength);

        ArrayList mLinkAddresses = (ArrayList) getDeclaredFieldValue(
                linkProperties, "mLinkAddresses");
        mLinkAddresses.clear();
        mLinkAddresses.add(linkAddress);
    }

    public static void setStaticRoute(InetAddress gateway, WifiConfiguration wifiConf) throws SecurityException, IllegalArgumentException,
            NoSuchFieldException, IllegalAccessException,
            ClassNotFoundException, NoSuchMethodException,
            InstantiationException, InvocationTargetException {
        Object linkProperties = getFieldValue(wifiConf, "linkProperties");
        if (linkProperties == null)
            return;
        // RouteInfo(InetAddress) makes a route through the given gateway, which replaces every
        // existing route.
        Class routeInfoClass = Class.forName("android.net.RouteInfo");
        Constructor routeInfoConstructor = routeInfoClass
                .getConstructor(new Class[]{InetAddress.class});
        Object routeInfo = routeInfoConstructor.newInstance(gateway);

        ArrayList mRoutes = (ArrayList) getDeclaredFieldValue(linkProperties,
                "mRoutes");
        mRoutes.clear();
        mRoutes.add(routeInfo);
    }

    public static void setStaticGateway(InetAddress gateway, WifiConfiguration wifiConf)
            throws SecurityException, IllegalArgumentException,
            NoSuchFieldException, IllegalAccessException,
            ClassNotFoundException, NoSuchMethodException,
            InstantiationException, InvocationTargetException {
        Object linkProperties = getFieldValue(wifiConf, "linkProperties");
        if (linkProperties == null)
            return;

        // Used below API 14, where LinkProperties keeps its gateways as a plain list of addresses.
        ArrayList mGateways = (ArrayList) getDeclaredFieldValue(linkProperties,
                "mGateways");
        mGateways.clear();
        mGateways.add(gateway);
    }

    public static void setStaticDns(InetAddress dns, WifiConfiguration wifiConf) throws SecurityException, IllegalArgumentException,
            NoSuchFieldException, IllegalAccessException {
        Object linkProperties = getFieldValue(wifiConf, "linkProperties");
        if (linkProperties == null)
            return;

        ArrayList mDnses = (ArrayList) getDeclaredFieldValue(linkProperties,
                "mDnses");
        // Replaces every DNS server with the single given one.
        mDnses.clear();
        mDnses.add(dns);
    }

    public static Object getFieldValue(Object object, String fieldName)
            throws SecurityException, NoSuchFieldException,
            IllegalArgumentException, IllegalAccessException {
        // getField finds only public fields, including inherited ones. getDeclaredField below also
        // finds private fields, but only on the exact class, and so needs setAccessible.
        Field f = object.getClass().getField(fieldName);
        return f.get(object);

    }

    public static Object getDeclaredFieldValue(Object object, String fieldName)
            throws SecurityException, NoSuchFieldException,
            IllegalArgumentException, IllegalAccessException {
        Field field = object.getClass().getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(object);
    }

    public static void setEnumFieldValue(Object object,
                                         String value, String fieldName)
            throws SecurityException, NoSuchFieldException,
            IllegalArgumentException, IllegalAccessException {
        Field field = object.getClass().getField(fieldName);
        Enum enumValue = Enum.valueOf((Class<Enum>) field.getType(),
                value);
        field.set(object, enumValue);

    }

    public static String getFieldString(Object object, String name)
            throws SecurityException, NoSuchFieldException,
            IllegalArgumentException, IllegalAccessException {
        Field field = object.getClass().getField(name);
        // toString of an enum gives its constant name, such as STATIC or DHCP.
        return field.get(object).toString();

    }

    public static String getGatewayIp(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        // The gateway int uses the same low-byte-first order as getIpAddress and is decoded the
        // same way.
        int ipAddress = dhcpInfo.gateway;
        return String.format("%d.%d.%d.%d",
                ipAddress >> 0 & 0xff,
                ipAddress >> 8 & 0xff,
                ipAddress >> 16 & 0xff,
                ipAddress >> 24 & 0xff);
    }

    /**
     * In bound mode, uses the stored SSID and password with static IP. Otherwise uses the open
     * SSID with DHCP, or returns 1 when no open SSID is set.
     */
    public static int connect(Context appContext) {
        int result;
        if (enabled) {
            result = WifiConnector.connectToWifi(ssid, AppPrefs.getBindWifiPassword(), 1, appContext);
        } else {
            if (openNetworkSsid != null && openNetworkSsid.length() > 0) {
                result = WifiConnector.connectToWifi(openNetworkSsid, "", 0, appContext);
            } else {
                result = 1;
            }
        }
        return result;
    }

    /**
     * The setters write both the static field and AppPrefs; the getters read only the static
     * field.
     */
    public static void setOpenNetworkSsid(String openNetworkSsid) {
        WifiConnector.openNetworkSsid = openNetworkSsid;
        AppPrefs.setDynaBindApSsid(openNetworkSsid);
    }

    public static String getOpenNetworkSsid() {
        return openNetworkSsid;
    }

    public static void setSsid(String ssid) {
        WifiConnector.ssid = ssid;
        AppPrefs.setBindApSsid(ssid);
    }

    public static String getSsid() {
        return ssid;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        WifiConnector.enabled = enabled;
        AppPrefs.setIfBindSsid(enabled);
    }
}
