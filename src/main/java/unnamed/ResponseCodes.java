/*
 * Error codes passed to HttpCallback.onError; each is negative, from -1 to -5, so none can clash
 * with an HTTP status code.
 */
package unnamed;

public class ResponseCodes {

    /**
     * 数据解析异常
     */
    public static final int RESPONSE_DATA_PARSE_EXCEPTION = -1;



    /**
     * Http超时
     */
    public static final int RESPONSE_TIME_OUT = -2;

    /**
     * Http请求途中取消了
     */
    public static final int RESPONSE_CANCELED = -3;

    /**
     * 服务器处理失败
     */
    public static final int RESPONSE_SERVER_ERROR = -4;

    /**
     * 未知错误
     */
    public static final int RESPONSE_UNKNOWN = -5;


}
