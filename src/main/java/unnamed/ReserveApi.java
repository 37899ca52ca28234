package unnamed;

import com.mw.tools.constants.Result;

/**
 * 预订服务器接口
 */
public class ReserveApi {

    /**
     * ping预订服务器：请求服务器根地址（PdServerUrls，设置 pd.server.base 可指向别处），按 errno 解析应答；
     * 无应答时返回 null
     */
    public static Result ping() {
        HttpHelper helper = new HttpHelper(PdServerUrls.PD_SERVER_URL_ROOT);
        return QueueMessageCodec.parseResult(helper.requestGetUrl(PdServerUrls.PD_SERVER_URL_ROOT));
    }
}
