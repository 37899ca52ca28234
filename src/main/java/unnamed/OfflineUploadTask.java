/*
 * Uploads one offline queue file to the backup endpoint on a background thread and deletes the
 * local copy only when the upload reports success; the execute parameters are ignored.
 */
package unnamed;

import android.os.AsyncTask;

import cn.raldelor.android.queue.log.LogHelper;

import com.mw.tools.GlobalStore;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 离线队列文件上传任务
 */
public class OfflineUploadTask extends AsyncTask<Integer, Integer, Boolean> {
    File file;

    /**
     * The file name is logged at construction, so a null file throws here.
     */
    public OfflineUploadTask(File _file) {
        file = _file;

        LogHelper.info(String.format("uploadOffline.. file=%s", _file.getName()));
    }

    @Override
    protected Boolean doInBackground(Integer[] integers) {
        return upload(integers);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        handleUploadResult(aBoolean);
    }

    protected Boolean upload(Integer... params) {
        return uploadFile(file);
    }

    protected void handleUploadResult(Boolean aBoolean) {
        if (aBoolean) {
            //上传成功，删除本地文件
            file.delete();
        }
    }

    /**
     * Success means HttpHelper.uploadFile returned any non-null response; its content is not
     * checked. A null response or any exception returns false, and the file is kept.
     */
    private boolean uploadFile(File file) {
        try {
            String url = PdServerUrls.PD_SERVER_URL_BACKUP;
            Map<String, String> params = new HashMap<>();
            Map<String, File> files = new HashMap<>();
            files.put(file.getName(), file);

            params.put("SessionID", GlobalStore.getString("sessionId", ""));
            params.put("shopId", QueueGlobal.getCurrentShop().getShopID());
            params.put("cityId", QueueGlobal.storeRegion);

            String response = HttpHelper.uploadFile(url, params, files, "Q");
            if (response != null) {
                return true;
            }
        } catch (Exception e) {
            LogHelper.logException(e);
        }

        return false;
    }
}
