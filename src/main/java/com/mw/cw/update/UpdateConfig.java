package com.mw.cw.update;

import com.dalroren.BuildConfig;
import com.mw.cw.update.entity.UpdateTarget;

/**
 * 版本更新配置。The setting "update.server.base" points the app at another update server.
 */
public class UpdateConfig {

    public static final String UPDATE_SERVER_ROOT = System.getProperty("update.server.base", BuildConfig.API_HOST);

    public static final String CHECK_VERSION_URL = UPDATE_SERVER_ROOT + "update/checkVersion";

    public static final String UPLOAD_FAIL_REPORT_URL = UPDATE_SERVER_ROOT + "update/failReport";

    /**
     * 轮询检测新版本的间隔(秒)
     */
    public static final int CHECK_INTERVAL_SECONDS = 3 * 60 * 60;

    /**
     * 更新的目标类型，门店登录后设置；为 null 时不轮询
     */
    public static UpdateTarget updateTarget;
}
