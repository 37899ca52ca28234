/*
 * Uploads a list of members to the server in the background and applies the reply to the offline
 * store. The constructor turns the members into JSON straight away. AsyncTask then runs
 * doInBackground on a worker thread, which posts that JSON with the stored session id.
 * onPostExecute hands the reply to handleUploadResult on the main thread. The static uploading
 * flag, shared by all instances, is raised on construction and lowered when a result is handled.
 */
package unnamed;

import com.alibaba.android.arouter.launcher.ARouter;

import android.os.AsyncTask;

import cn.raldelor.android.queue.commonservice.SessionService;
import cn.raldelor.android.queue.log.LogHelper;

import com.jiongbull.jlog.LoggerGlobal;
import com.mw.queue.entity.MemberInfo;
import com.mw.queue.entity.MemberUploadInfo;
import com.mw.tools.GlobalStore;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public class MemberSyncTask extends AsyncTask {

    /**
     * Set true by every constructor and set false at the start of handleUploadResult, including
     * when the reply is null.
     */
    public static boolean uploading = false;


    private ArrayList<MemberInfo.Member> members;
    private String memberJson = null;

    /**
     * members must not be null, because size() is called on it before anything else.
     */
    public MemberSyncTask(ArrayList<MemberInfo.Member> members) {
        uploading = true;
        this.members = members;
        LogHelper.info(String.format("unsynced members=%d", this.members.size()));
        memberJson = buildMembersJson(this.members);
        uploading = true;
    }

    /**
     * Each member becomes an object with mobile, name, gender and a fixed source of 2, so two
     * members give {"members":[{...},{...}]}. If any step throws, the method returns "" instead.
     */
    private String buildMembersJson(ArrayList<MemberInfo.Member> members) {
        String json = "";
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();

            for (MemberInfo.Member member : members) {
                JSONObject memberObject = new JSONObject();
                memberObject.put("mobile", member.getMobile());
                memberObject.put("name", member.getName());
                memberObject.put("gender", member.getGender());
                memberObject.put("source", 2);

                jsonArray.put(memberObject);
            }
            jsonObject.put("members", jsonArray);
            json = jsonObject.toString();
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * Each param must be a String or null, because Arrays.copyOf into a String[] throws
     * ArrayStoreException for any other element type.
     */
    @Override
    protected Object doInBackground(Object[] params) {
        // The params are copied into a String[] for uploadMembers.
        return uploadMembers(params == null ? null : Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object o) {
        handleUploadResult((MemberUploadInfo) o);
    }

    /**
     * Returns null without a network call only when memberJson is null; otherwise it returns
     * whatever MemberApi.uploadMemberInfo gives back for the stored session id.
     */
    protected MemberUploadInfo uploadMembers(String... backupRecords) {
        MemberUploadInfo info = null;
        if (memberJson != null) {
            String sessionId = GlobalStore.getString("sessionId", "");
            info = MemberApi.uploadMemberInfo(sessionId, memberJson);
        }

        return info;
    }

    protected void handleUploadResult(MemberUploadInfo uploadInfo) {
        uploading = false;
        if (uploadInfo == null) {
            LoggerGlobal.getLogger().i("upload fail members timeout");
            return;
        }
        // On success, every serialid listed as added or updated gets its "sync" field set to 0 in
        // the offline store; a null list is skipped rather than iterated.
        if (uploadInfo.getErrno() == 0) {
            if (uploadInfo.getData().getAdded() != null) {
                for (String serialid : uploadInfo.getData().getAdded()) {
                    CustomerManager store = QueueManager.getInstance().getOfflineStore();
                    store.updateLongField(serialid, "sync", 0L);
                }
                LogHelper.info(String.format("号码同步到服务器,新增serialid count=%d", uploadInfo.getData().getAdded().size()));
            }

            if (uploadInfo.getData().getUpdated() != null) {
                for (String serialid : uploadInfo.getData().getUpdated()) {
                    CustomerManager store = QueueManager.getInstance().getOfflineStore();
                    store.updateLongField(serialid, "sync", 0L);
                }
                LogHelper.info(String.format("号码同步到服务器,更新serialid count=%d", uploadInfo.getData().getUpdated().size()));
            }
            LogHelper.info("upload fail members succuss");
        } else if (uploadInfo.getErrno() == 12) {
            LogHelper.info("upload,session timeout");
            SessionService sessionService = (SessionService) ARouter.getInstance().build("/service/session").navigation();
            if (sessionService != null) {
                sessionService.refreshSession();
            }
        } else {
            LogHelper.info("upload fail members fail:" + uploadInfo.getErrno());
        }
    }

}
