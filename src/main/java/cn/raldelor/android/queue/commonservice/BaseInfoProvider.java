/*
 * ARouter provider interface exposing the app's name and version string.
 */
package cn.raldelor.android.queue.commonservice;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface BaseInfoProvider extends IProvider {
    String getAppName();
    String getAppVersion();
}
