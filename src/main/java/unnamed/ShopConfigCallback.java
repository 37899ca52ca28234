/*
 * Callback through which a PayUnionShopConfig is delivered to its listener.
 */
package unnamed;

import com.mw.pay.entity.PayUnionShopConfig;

public interface ShopConfigCallback {
    void onShopConfig(PayUnionShopConfig config);
}
