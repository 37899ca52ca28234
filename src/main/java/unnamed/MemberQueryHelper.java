/*
 * Looks up one mobile number as a member on the server: the request JSON is AES-encrypted with the
 * default key, URL-encoded and posted with the stored session token. On errno 0 the returned
 * member is saved to the offline store and its seat counts are recorded. Either way, an update
 * event for queId is posted and the optional callback gets the constructor's member plus the found
 * flag. The static pendingRequests counter goes up per call and down in both the success and the
 * error callback.
 */
package unnamed;

import cn.raldelor.android.queue.log.LogHelper;
import cn.raldelor.android.table.okhttp.HttpRequest;

import com.mw.queue.entity.MemberInfo;
import com.mw.queue.event.UpdateQueueEvent;
import com.mw.queue.util.AesUtil;
import com.mw.tools.GlobalStore;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;

public class MemberQueryHelper {

    /**
     * Shared by every instance; counts requests sent but not yet answered.
     */
    public static int pendingRequests = 0;
    private MemberInfo.Member member;
    private boolean found;
    private MemberCallback listener;

    public interface MemberCallback {
        void onMemberResult(MemberInfo.Member member, boolean found);
    }

    public MemberQueryHelper() {
    }

    public MemberQueryHelper(MemberInfo.Member member, MemberCallback listener) {
        this.member = member;
        this.listener = listener;
    }

    public void queryMember(String mobile, String queId) {
        pendingRequests++;
        //会员查询
        final String sessionId = GlobalStore.getString("sessionId", "");
        String jsonRequest = MemberApi.buildMobileJson(mobile);
        String encryptedStr = AesUtil.encryptWithDefaultKey(jsonRequest);
        String sentenceStr = URLEncoder.encode(encryptedStr);

        HttpRequest.newCallbackBuilder()
                .url(PdServerUrls.PD_SERVER_URL_SHOP_MEM_INFO_GET_PATH)
                .addParam("token", sessionId)
                .addParam("apiVersion", "V6")
                .addParam("content", sentenceStr)
                .callback(new TypedHttpCallback<MemberInfo>() {
                    @Override
                    public void onSuccess(MemberInfo result) {
                        pendingRequests--;
                        if (result.getErrno() == 0) {
                            final MemberInfo.Member data = result.getData();
                            QueueManager.getInstance().getOfflineStore().saveMember(data);
                            QueueManager.getInstance().getQueueStore().recordCount(data.getMobile(), data.getSurname(), data.getSeatCounts());
                            found = true;
                        } else {
                            // 手机号不是会员
                            LogHelper.info(String.format("手机取号用户%s不是会员", mobile));
                            found = false;
                        }
                        EventBus.getDefault().post(new UpdateQueueEvent(queId));
                        // Reports the member given to the constructor, not the data returned by
                        // the server.
                        if (listener != null)
                            listener.onMemberResult(member, found);
                    }

                    @Override
                    public void onError(int errorCode, String s) {
                        // On failure neither the event nor the callback fires, so a listener hears
                        // nothing.
                        pendingRequests--;
                    }
                }).execute();
    }
}
