/*
 * Declares two upload operations, one for run info and one for common info; each takes a request
 * object plus an InfoCollectSink.AddInfoCallback and returns nothing.
 */
package unnamed;

import cn.raldelor.android.pay.infocollect.source.entity.AddRunInfoRequest;
import cn.raldelor.android.pay.infocollect.source.entity.CommonInfoRequest;

public interface InfoUploadApi {

    void addRunInfo(AddRunInfoRequest requestObj, InfoCollectSink.AddInfoCallback callback);

    void addCommonInfo(CommonInfoRequest requestObj, InfoCollectSink.AddInfoCallback callback);

}
