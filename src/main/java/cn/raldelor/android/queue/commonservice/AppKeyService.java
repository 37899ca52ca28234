/*
 * ARouter provider interface exposing an app key and a secret key.
 */
package cn.raldelor.android.queue.commonservice;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface AppKeyService  extends IProvider {
    String getAppKey();
    String getSecretKey();
}
