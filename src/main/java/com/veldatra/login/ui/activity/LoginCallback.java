/*
 * Declares the callbacks a login screen receives: messages, a loaded queue, loaded shop info,
 * refresh and timeout.
 */
package com.veldatra.login.ui.activity;

import com.mw.queue.entity.QueueV;
import com.mw.queue.entity.ShopInfo;

public interface LoginCallback {

    void showMessage(int what, String string);

    void onQueueLoaded(QueueV queue);

    void onShopLoaded(String shopId, ShopInfo shop);

    void onRefresh();

    void onTimeout();
}
