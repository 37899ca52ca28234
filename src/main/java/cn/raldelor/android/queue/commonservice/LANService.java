/*
 * ARouter provider interface for starting and stopping a LAN server and a LAN client.
 */
package cn.raldelor.android.queue.commonservice;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface LANService extends IProvider {
    void startServer();
    void stopServer();
    void startClient();
    void stopClient();
}
