/*
 * Reports table bindings to the PD server and keeps the ones that fail so they can be sent again
 * later. bindTable turns the request into JSON and posts it. A reply with a non-zero errno, or a
 * transport error, hands the request to addBindInfo, which appends its tab bindings to a list
 * serialized under the file name bindInfo. loadBindInfo and clearBindInfo give callers access to
 * that stored list so they can resend or discard it.
 */
package unnamed;

import cn.raldelor.android.queue.log.LogHelper;
import cn.raldelor.android.table.okhttp.HttpRequest;

import com.google.gson.Gson;
import com.mw.queue.request.BaseResponse;
import com.mw.queue.request.BindTableRequest;
import com.mw.queue.util.SerializedFileStore;
import com.mw.tools.AppContext;

import java.util.ArrayList;

public class BindTableHelper {

    private static final String BINDINFO_FILENAME = "bindInfo";

    public static void bindTable(final BindTableRequest request) {
        HttpRequest.newCallbackBuilder()
                .url(PdServerUrls.PD_SERVER_URL_BIND_TABLE)
                .mediaType(HttpRequestBuilder.MEDIA_TYPE_JSON)
                .rawBody(new Gson().toJson(request, BindTableRequest.class))
                .callback(new TypedHttpCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        // Only errno 0 counts as success; any other errno is handled like a
                        // network error and the bindings are kept.
                        if (response.errno == 0) {
                            LogHelper.verbose("bindTable success!!!");
                        } else {
                            LogHelper.verbose(String.format("bindTable fail : %s", response.errmsg));
                            addBindInfo(request);
                        }
                    }

                    @Override
                    public void onError(int errno, String errmsg) {
                        LogHelper.verbose(String.format("bindTable fail : %s", errmsg));
                        addBindInfo(request);
                    }
                })
                .execute();
    }

    /**
     * Appends to the stored list. Nothing is saved when the request is null or when its bindings are
     * null. When loadBindInfo returns null, a new list is started, so the first failure with no
     * file yet is stored.
     */
    private static void addBindInfo(final BindTableRequest request) {
        if (request == null) {
            return;
        }
        // The whole stored list is read back and rewritten with the new bindings appended, so
        // repeated failures accumulate, including repeats of the same binding.
        ArrayList<BindTableRequest.TabBindInfo> requests = loadBindInfo();
        if (requests == null) {
            requests = new ArrayList<BindTableRequest.TabBindInfo>();
        }
        if (request.getTabBind() == null) {
            return;
        }
        requests.addAll(request.getTabBind());
        saveBindInfo(requests);
    }

    private static void saveBindInfo(ArrayList<BindTableRequest.TabBindInfo> requests) {
        SerializedFileStore.saveObject(AppContext.getContext(), BINDINFO_FILENAME, requests);
    }

    /**
     * Returns whatever object the store holds under bindInfo, cast to the list type; addBindInfo
     * treats a null result as an empty list.
     */
    public static ArrayList<BindTableRequest.TabBindInfo> loadBindInfo() {
        return (ArrayList<BindTableRequest.TabBindInfo>) SerializedFileStore.loadObject(AppContext.getContext(), BINDINFO_FILENAME);
    }

    public static void clearBindInfo() {
        SerializedFileStore.deleteFile(AppContext.getContext(), BINDINFO_FILENAME);
    }
}
