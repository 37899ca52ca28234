package unnamed;

import cn.raldelor.android.pay.infocollect.source.entity.AddRunInfoRequest;
import cn.raldelor.android.pay.infocollect.source.entity.CommonInfoRequest;
import cn.raldelor.android.pay.infocollect.source.entity.InfoDataEntity;
import cn.raldelor.android.pay.infocollect.source.entity.RunInfoAddResponse;

import java.util.Collection;
import java.util.List;

/**
 * Where the info collector's data goes: the local store that keeps it until it is sent, and the
 * server it is sent to.
 */
public class InfoCollectSink {

    public interface InfoRemoteSource {
        void addRunInfo(AddRunInfoRequest requestObj, AddInfoCallback callback);

        void addCommonInfo(CommonInfoRequest requestObj, AddInfoCallback callback);
    }

    /**
     * onResponse: the server accepted the data and answered; onSuccess: the request ended without
     * an accepted answer (no answer, time-out, error code).
     */
    public interface AddInfoCallback {
        void onResponse(RunInfoAddResponse obj);

        void onSuccess();
    }

    public interface InfoDataStore {
        void insert(InfoDataEntity d);

        void insertAll(Collection<InfoDataEntity> runInfoDatas);

        void delete(InfoDataEntity d);

        void deleteAll(List<InfoDataEntity> infoDatas);

        void loadData(int pageSize, InfoDataLoadListener loadListener);

        void updatePriorities(Collection<InfoDataEntity> entities);
    }

    public interface InfoDataLoadListener {
        void onLoaded(List<InfoDataEntity> datas);
    }
}
