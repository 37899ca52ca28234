package cn.raldelor.android.pay.infocollect;

import java.io.Serializable;

import unnamed.UploaderFactory;

/**
 * Settings of the info collector: whether it collects, where and with which token it uploads, the
 * uploader it uses and the device it reports for.
 */
public class RuntimeInfoConfig {
    private final boolean monitorEnabled;
    private final RemoteParamProvider logConfig;
    private final UploaderFactory storage;
    private final DeviceStateInfo deviceState;

    private RuntimeInfoConfig(RuntimeInfoConfigBuilder builder) {
        monitorEnabled = builder.monitorEnabled;
        logConfig = builder.logConfig;
        storage = builder.storage;
        deviceState = builder.deviceState;
    }

    public boolean isMonitorEnabled() {
        return monitorEnabled;
    }

    public RemoteParamProvider getLogConfig() {
        return logConfig;
    }

    public UploaderFactory getStorage() {
        return storage;
    }

    public DeviceStateInfo getDeviceState() {
        return deviceState;
    }

    /**
     * Read on each upload, so a changed token or address applies to the next one.
     */
    public interface RemoteParamProvider {
        String getToken();

        String getApiVersion();

        String getBaseUrl();
    }

    /**
     * The device and software that the reports come from.
     */
    @CollectEntity
    public static class DeviceStateInfo implements Serializable {
        public String type = "";
        public String id = "";
        public String devSerial = "";
        public String devType = "";
        public String cpu = "";
        public String cpuFrq = "";
        public String mem = "";
        public String softType = "";
        public String softVersion = "";
        public String disk = "";
        public String os = "";
        public String lan = "";
        public String osVersion = "";
        public String extendInfo = "";
        public String timeStamp = "";
    }

    public static class RuntimeInfoConfigBuilder {
        private boolean monitorEnabled;
        private RemoteParamProvider logConfig;
        private UploaderFactory storage;
        private DeviceStateInfo deviceState = new DeviceStateInfo();

        public RuntimeInfoConfigBuilder setMonitorEnabled(boolean monitorEnabled) {
            this.monitorEnabled = monitorEnabled;
            return this;
        }

        public RuntimeInfoConfigBuilder setLogConfig(RemoteParamProvider logConfig) {
            this.logConfig = logConfig;
            return this;
        }

        public RuntimeInfoConfigBuilder setStorage(UploaderFactory storage) {
            this.storage = storage;
            return this;
        }

        public RuntimeInfoConfigBuilder setDeviceState(DeviceStateInfo deviceState) {
            this.deviceState = deviceState;
            return this;
        }

        public RuntimeInfoConfig build() {
            return new RuntimeInfoConfig(this);
        }
    }
}
