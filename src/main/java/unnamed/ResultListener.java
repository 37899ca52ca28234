package unnamed;

/**
 * 网络请求的回调接口
 */
public interface ResultListener<S> {

    /**
     * 成功的回调
     */
    void onResult(S data);

    /**
     * 失败的回调
     */
    boolean onError(S error);
}
