/*
 * Serializable holder for one alarm report. It carries a token, a numeric type, this app's
 * version, the other app's name and version, the alert time as text and as a long, the device, two
 * annotated channel/source ints, a shop id and an account. Values are only stored and returned,
 * with no validation.
 */
package cn.raldelor.android.watchdog.request;

import cn.raldelor.android.watchdog.WatchdogEvents;

import java.io.Serializable;

@SuppressWarnings("all")
public class AlarmRequest implements Serializable {

    private String token;
    private int type;
    private String appVersion;
    private String otherAppName;
    private String otherAppVersion;
    /**
     * alertTime is kept as text and localAlertTime as a long, and nothing in this class converts
     * between the two.
     */
    private String alertTime;
    private String device;
    private long localAlertTime;

    /**
     * The field and its setter parameter carry the same WatchdogEvents annotation, so the value
     * constraint it declares applies both where the value is stored and at every setter call.
     */
    @WatchdogEvents.WatchSource
    private int reportedChannel;

    /**
     * Same pattern as above, with the other WatchdogEvents annotation on both field and setter.
     */
    @WatchdogEvents.ReportChannel
    private int monitorSource;

    private String shopId;
    private String account;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getOtherAppName() {
        return otherAppName;
    }

    public void setOtherAppName(String otherAppName) {
        this.otherAppName = otherAppName;
    }

    public String getOtherAppVersion() {
        return otherAppVersion;
    }

    public void setOtherAppVersion(String otherAppVersion) {
        this.otherAppVersion = otherAppVersion;
    }

    public String getAlertTime() {
        return alertTime;
    }

    public void setAlertTime(String alertTime) {
        this.alertTime = alertTime;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public long getLocalAlertTime() {
        return localAlertTime;
    }

    public void setLocalAlertTime(long localAlertTime) {
        this.localAlertTime = localAlertTime;
    }


    public int getReportedChannel() {
        return reportedChannel;
    }

    public void setReportedChannel(@WatchdogEvents.WatchSource int reportedChannel) {
        this.reportedChannel = reportedChannel;
    }

    public int getMonitorSource() {
        return monitorSource;
    }

    public void setMonitorSource(@WatchdogEvents.ReportChannel int monitorSource) {
        this.monitorSource = monitorSource;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numbers are not, so a null token prints
        // as token='null' while an unset type prints as type=0.
        return "AlarmRequest{" +
                "token='" + token + '\'' +
                ", type=" + type +
                ", appVersion='" + appVersion + '\'' +
                ", otherAppName='" + otherAppName + '\'' +
                ", otherAppVersion='" + otherAppVersion + '\'' +
                ", alertTime='" + alertTime + '\'' +
                ", device='" + device + '\'' +
                ", localAlertTime=" + localAlertTime +
                ", reportedChannel=" + reportedChannel +
                ", monitorSource=" + monitorSource +
                ", shopId='" + shopId + '\'' +
                ", account='" + account + '\'' +
                '}';
    }
}
