package cn.raldelor.android.pay.infocollect;

import android.content.Context;

import cn.raldelor.android.log.Logger;
import cn.raldelor.android.pay.infocollect.source.entity.AddRunInfoRequest;
import cn.raldelor.android.pay.infocollect.source.entity.CommonInfoRequest;
import cn.raldelor.android.pay.infocollect.source.entity.InfoDataEntity;
import cn.raldelor.android.pay.infocollect.source.entity.RunInfoAddResponse;
import cn.raldelor.android.pay.infocollect.source.entity.RunInfoRequestData;
import cn.raldelor.android.pay.infocollect.source.entity.RuntimeInfoItem;
import cn.raldelor.android.pay.other.util.SystemInfoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import unnamed.InfoCollectSink;
import unnamed.InfoDataCache;
import unnamed.InfoDataDao;
import unnamed.PingConfig;
import unnamed.PingTask;
import unnamed.RunInfoUploader;

/**
 * Collects run-time reports (a formula id and its value), keeps them in a local table and uploads
 * them every few minutes; reports the device state once at start. The server's monitorSwitch in
 * each answer turns collecting on or off.
 */
public class InfoCollector {
    public static final String TAG = "InfoCollector";
    /** Stored reports kept at most, and for at most this many days. */
    private static final int MAX_ROWS = 10000;
    private static final int KEEP_DAYS = 7;
    /** Reports sent in one upload. */
    private static final int PAGE_SIZE = 50;
    private static final long UPLOAD_INTERVAL_SECONDS = 5 * 60;
    private static final int DATA_TYPE_RUN_INFO = 1;

    private static final InfoCollector instance = new InfoCollector();

    private RuntimeInfoConfig config;
    private InfoCollectSink.InfoDataStore store;
    private InfoCollectSink.InfoRemoteSource remote;
    private ScheduledExecutorService executor;

    private InfoCollector() {
    }

    public static InfoCollector getInstance() {
        return instance;
    }

    public synchronized void init(Context context, RuntimeInfoConfig config) {
        this.config = config;
        InfoCollectState.setContext(context);
        InfoCollectState.setMonitorOn(config.isMonitorEnabled());
        store = InfoDataCache.getInstance(new InfoDataDao(context), MAX_ROWS, KEEP_DAYS);
        remote = RunInfoUploader.getInstance(config.getStorage());
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor();
            if (PingConfig.pingEnabled) {
                executor.scheduleWithFixedDelay(new PingTask(), PingConfig.PING_INTERVAL, PingConfig.PING_INTERVAL, TimeUnit.SECONDS);
            }
            executor.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    uploadRunInfo();
                }
            }, UPLOAD_INTERVAL_SECONDS, UPLOAD_INTERVAL_SECONDS, TimeUnit.SECONDS);
        }
    }

    /**
     * Keeps one report for the next upload; dropped while collecting is off.
     */
    public static void report(final String formulaId, final String value) {
        if (instance.executor == null || !InfoCollectState.isMonitorOn()) {
            return;
        }
        instance.executor.execute(new Runnable() {
            @Override
            public void run() {
                instance.store.insert(new InfoDataEntity(formulaId, value, DATA_TYPE_RUN_INFO));
            }
        });
    }

    /**
     * Sends the device's state (hardware, memory, storage, system, address) to the server.
     */
    public static void reportDeviceState() {
        if (instance.executor == null) {
            return;
        }
        instance.executor.execute(new Runnable() {
            @Override
            public void run() {
                Context context = InfoCollectState.getContext();
                RuntimeInfoConfig.DeviceStateInfo info = instance.config.getDeviceState();
                info.devSerial = SystemInfoUtils.getSerial();
                info.cpu = SystemInfoUtils.getHardware();
                info.cpuFrq = SystemInfoUtils.getCpuMaxFreq();
                info.mem = SystemInfoUtils.formatTotalMemory(context);
                info.disk = SystemInfoUtils.formatTotalStorage(context);
                info.osVersion = SystemInfoUtils.getOsVersion();
                info.lan = SystemInfoUtils.getIpAddress();
                info.timeStamp = now();

                CommonInfoRequest request = new CommonInfoRequest();
                fillRequest(request);
                request.data = Collections.singletonList(info);
                instance.remote.addCommonInfo(request, new InfoCollectSink.AddInfoCallback() {
                    @Override
                    public void onResponse(RunInfoAddResponse obj) {
                        applySwitch(obj);
                    }

                    @Override
                    public void onSuccess() {
                        Logger.tag(TAG).info("infocollect 设备信息上报失败");
                    }
                });
            }
        });
    }

    /**
     * Sends one page of stored reports; they are deleted once the server accepts them.
     */
    private void uploadRunInfo() {
        store.loadData(PAGE_SIZE, new InfoCollectSink.InfoDataLoadListener() {
            @Override
            public void onLoaded(final List<InfoDataEntity> datas) {
                if (datas == null || datas.isEmpty()) {
                    return;
                }
                RuntimeInfoConfig.DeviceStateInfo device = config.getDeviceState();
                RunInfoRequestData data = new RunInfoRequestData();
                data.type = device.type;
                data.id = device.id;
                data.lan = SystemInfoUtils.getIpAddress();
                data.softType = device.softType;
                data.softVersion = device.softVersion;
                data.timeStamp = now();
                data.list = new ArrayList<>();
                for (InfoDataEntity d : datas) {
                    data.list.add(new RuntimeInfoItem(d.data_key, d.data_json, "", format(d.time_stamp)));
                }
                AddRunInfoRequest request = new AddRunInfoRequest();
                request.baseUrl = config.getLogConfig().getBaseUrl();
                request.token = config.getLogConfig().getToken();
                request.apiVersion = config.getLogConfig().getApiVersion();
                request.data = Collections.singletonList(data);
                remote.addRunInfo(request, new InfoCollectSink.AddInfoCallback() {
                    @Override
                    public void onResponse(RunInfoAddResponse obj) {
                        store.deleteAll(datas);
                        applySwitch(obj);
                    }

                    @Override
                    public void onSuccess() {
                        Logger.tag(TAG).info("infocollect 运行信息上报失败,保留" + datas.size() + "条");
                    }
                });
            }
        });
    }

    private static void fillRequest(CommonInfoRequest request) {
        RuntimeInfoConfig.RemoteParamProvider params = instance.config.getLogConfig();
        request.baseUrl = params.getBaseUrl();
        request.token = params.getToken();
        request.apiVersion = params.getApiVersion();
    }

    private static void applySwitch(RunInfoAddResponse response) {
        if (response != null && response.data != null) {
            InfoCollectState.setMonitorOn(instance.config.isMonitorEnabled() && response.data.monitorSwitch == 1);
        }
    }

    private static String now() {
        return format(System.currentTimeMillis());
    }

    private static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }
}
