/*
 * Pushes locally stored members that are not yet synced to the server, in batches of at most ten.
 * syncMembers reads a batch from the offline store. uploadMembers turns it into JSON, encrypts and
 * URL-encodes it, and posts it with the session token. The static uploading flag blocks a second
 * upload until the response or error arrives. Mobiles the server reports as added or updated get
 * their sync field set to 0, and errno 12 asks the session service to refresh.
 */
package unnamed;

import com.alibaba.android.arouter.launcher.ARouter;

import android.text.TextUtils;

import cn.raldelor.android.queue.commonservice.SessionService;
import cn.raldelor.android.queue.log.LogHelper;
import cn.raldelor.android.table.okhttp.HttpRequest;

import com.mw.queue.entity.MemberInfo;
import com.mw.queue.entity.MemberUploadInfo;
import com.mw.queue.util.AesUtil;
import com.mw.tools.GlobalStore;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 本地和服务端的会员信息同步
 */

public class MemberSyncer {

    /**
     * Set just before the request is sent and cleared in both callbacks; while it is true,
     * syncMembers returns without reading the store.
     */
    public static boolean uploading = false;

    /**
     * 同步所有未同步会员信息.
     */
    public static void syncMembers() {
        if (uploading)
            return;
        // Asks for at most 10 unsynced members; a null or empty list ends the call without
        // touching the flag.
        final ArrayList<MemberInfo.Member> remarkUnsync = QueueManager.getInstance().getOfflineStore().listUnsynced(10);
        if (remarkUnsync != null && remarkUnsync.size() > 0) {
            uploadMembers(remarkUnsync);
        }
    }

    private static void uploadMembers(ArrayList<MemberInfo.Member> remarkUnsync) {
        String json = buildMemberJson(remarkUnsync);

        // An empty string means building the JSON failed, so nothing is sent and uploading stays
        // false, letting the next syncMembers call try again.
        if (TextUtils.isEmpty(json))
            return;
        uploading = true;
        String sentenceStr = AesUtil.encryptWithDefaultKey(json);

        final String sentence = URLEncoder.encode(sentenceStr);

        HttpRequest.newCallbackBuilder()
                .url(PdServerUrls.PD_SERVER_URL_SHOP_MEM_INFO_UPLOAD_PATH)
                .addParam("token", GlobalStore.getString("sessionId", ""))
                .addParam("apiVersion", "V6")
                .addParam("content", sentence)
                .callback(new TypedHttpCallback<MemberUploadInfo>() {

                    @Override
                    public void onSuccess(MemberUploadInfo result) {
                        uploading = false;
                        // Only mobiles listed in added or updated get sync reset to 0 here; the
                        // rest of the batch is left untouched.
                        if (result.getErrno() == 0) {
                            if (result.getData().getAdded() != null) {
                                for (String mobile : result.getData().getAdded()) {
                                    QueueManager.getInstance().getOfflineStore().updateLongField(mobile, "sync", 0L);
                                }
                                LogHelper.info(String.format("号码同步到服务器,新增serialid count=%d", result.getData().getAdded().size()));
                            }

                            if (result.getData().getUpdated() != null) {
                                for (String mobile : result.getData().getUpdated()) {
                                    QueueManager.getInstance().getOfflineStore().updateLongField(mobile, "sync", 0L);
                                }
                                LogHelper.info(String.format("号码同步到服务器,更新serialid count=%d", result.getData().getUpdated().size()));
                            }
                            LogHelper.info("upload fail members succuss");
                        } else {
                            // Errno 12 is treated as an expired session: the session service is
                            // looked up by its route and, if found, told to refresh; the batch is
                            // not resent here.
                            if (result.getErrno() == 12) {
                                // session无效了,重新登陆
                                LogHelper.info("upload,session timeout");
                                SessionService sessionService = (SessionService) ARouter.getInstance().build("/service/session").navigation();
                                if (sessionService != null) {
                                    sessionService.refreshSession();
                                }
                            } else {
                                LogHelper.info("upload fail members fail:" + result.getErrno());
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, String s) {
                        LogHelper.info("upload fail members timeout" + s);
                        uploading = false;
                    }
                }).execute();
    }

    /**
     * Builds an object whose members array holds mobile, name, gender and a fixed source of 2 for
     * each member; any exception is logged and becomes an empty string. Example: two members give
     * a members array of two objects.
     */
    private static String buildMemberJson(ArrayList<MemberInfo.Member> remarkUnsync) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();

            for (MemberInfo.Member item : remarkUnsync) {
                JSONObject childObject = new JSONObject();
                childObject.put("mobile", item.getMobile());
                childObject.put("name", item.getName());
                childObject.put("gender", item.getGender());
                childObject.put("source", 2);
                jsonArray.put(childObject);
            }
            jsonObject.put("members", jsonArray);
            return jsonObject.toString();
        } catch (Exception e) {
            LogHelper.logException(e);
            return "";
        }
    }

}
