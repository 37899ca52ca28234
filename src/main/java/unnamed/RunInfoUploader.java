/*
 * Turns the callback-based InfoUploadApi into a blocking call with a bounded wait. Each upload is
 * synchronized and creates a fresh one-slot queue. The uploader gets a callback that offers into
 * that queue, and the call then polls it for up to 60 seconds. Only an errno 0 result reaches the
 * caller as onResponse; timeouts, interrupts and every other outcome become onSuccess.
 */
package unnamed;

import cn.raldelor.android.log.Logger;
import cn.raldelor.android.pay.infocollect.source.entity.AddRunInfoRequest;
import cn.raldelor.android.pay.infocollect.source.entity.CommonInfoRequest;
import cn.raldelor.android.pay.infocollect.source.entity.RunInfoAddResponse;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

public class RunInfoUploader implements InfoCollectSink.InfoRemoteSource {

    public static final String TAG = "dz";
    private static RunInfoUploader instance;
    private ArrayBlockingQueue<RunInfoAddResponse> responseQueue = new ArrayBlockingQueue<>(1);
    private final UploaderFactory api;

    /**
     * Only the first call's factory is kept; later arguments are ignored.
     */
    public static RunInfoUploader getInstance(UploaderFactory api) {
        synchronized (RunInfoUploader.class) {
            if (instance == null) {
                instance = new RunInfoUploader(api);
            }
        }
        return instance;
    }

    private RunInfoUploader(UploaderFactory api) {
        this.api = api;
    }

    @Override
    public synchronized void addRunInfo(AddRunInfoRequest requestObj, InfoCollectSink.AddInfoCallback callback) {
        // Each callback holds its own queue, so a new queue per call keeps a late reply from an
        // earlier, timed-out upload out of this call's wait.
        responseQueue = new ArrayBlockingQueue<>(1);
        api.createUploader().addRunInfo(requestObj, newCallback(responseQueue));
        waitForResponse(callback);
    }

    @Override
    public synchronized void addCommonInfo(CommonInfoRequest requestObj, InfoCollectSink.AddInfoCallback callback) {
        responseQueue = new ArrayBlockingQueue<>(1);
        api.createUploader().addCommonInfo(requestObj, newCallback(responseQueue));
        waitForResponse(callback);
    }

    private InfoCollectSink.AddInfoCallback newCallback(final ArrayBlockingQueue<RunInfoAddResponse> queue) {
        return new InfoCollectSink.AddInfoCallback() {

            @Override
            public void onResponse(RunInfoAddResponse obj) {
                // offer never blocks; with one slot, a second delivery to the same queue is
                // dropped.
                queue.offer(obj);
            }

            @Override
            public void onSuccess() {
                RunInfoAddResponse obj = new RunInfoAddResponse();
                // errno -1 marks an onSuccess from the uploader, so waitForResponse passes it on
                // as onSuccess rather than onResponse.
                obj.errno = -1;
                queue.offer(obj);
            }
        };
    }

    private void waitForResponse(InfoCollectSink.AddInfoCallback callback) {
        try {
            //阻塞等待上报结果，最长60秒
            RunInfoAddResponse result = responseQueue.poll(60, TimeUnit.SECONDS);
            //无返回情况处理
            if (result == null) {
                Logger.tag(TAG).info("infocollect 上报信息超时");
                callback.onSuccess();
            } else {
                if (result.errno == 0) {
                    callback.onResponse(result);
                } else {
                    callback.onSuccess();
                }
            }
        } catch (InterruptedException e) {
            callback.onSuccess();
            e.printStackTrace();
        }
    }

}
