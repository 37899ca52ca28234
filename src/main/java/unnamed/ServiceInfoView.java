package unnamed;

import com.mw.cw.store.model.response.ServiceInfoResponce;

/**
 * 商城服务与耗材列表的显示，加载失败时为 null
 */
public interface ServiceInfoView {
    void onServiceInfoLoaded(ServiceInfoResponce info);
}
