package cn.raldelor.android.queue.commonservice;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Routed provider for the current session id and refreshing it.
 */
public interface SessionService extends IProvider{
    String getSessionId();
    void refreshSession();
}
