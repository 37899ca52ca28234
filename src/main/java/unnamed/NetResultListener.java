package unnamed;

import com.raldelor.android.mweebase.component.net.NetResult;

/**
 * 网络请求返回的结果回调
 */
public interface NetResultListener extends ResultListener<NetResult> {

    /**
     * 成功的回调
     */
    void onResult(NetResult data);

    /**
     * 失败的回调
     */
    boolean onError(NetResult error);
}
