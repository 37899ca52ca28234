/*
 * Handles shop messages on the server. Two requests fetch the unread message total and the unread
 * feedback total and pass the results to a listener; another method shows an important message in
 * a confirm dialog, and confirming it marks the message read on the server and opens its detail
 * page. Each request sends the current login session id and builds its URL on API_ROOT, and the
 * callbacks only forward data.
 */
package unnamed;

import android.content.Intent;

import cn.raldelor.android.queue.log.QueueLog;
import cn.raldelor.android.table.okhttp.HttpRequest;
import cn.raldelor.android.table.okhttp.OkHttpResponse;

import com.mw.queue.R;
import com.veldatra.activitys.AppMainActivity;
import com.veldatra.activitys.WebViewActivity;
import com.veldatra.app.fragment.HomeFragment;
import com.veldatra.login.entity.LoginSession;
import com.veldatra.message.FeedbackInfo;
import com.veldatra.message.Message;
import com.veldatra.message.MsgCount;

public class FeedbackFetcher {
    /**
     * The shop server's root (counts, read marks, message list, feedback page); the setting "info.api.base"
     * points it at another server.
     */
    public static final String API_ROOT = System.getProperty("info.api.base", "https://api.queue.example/");

    /**
     * Receives the result of fetchTotalMsg; onError gets the server's error message.
     */
    public interface MsgCountListener {
        void onMsgCount(MsgCount count);
        void onError(String error);
    }

    public interface FeedbackListener {
        void onFeedbackUnread(FeedbackInfo feedbackInfo);
        void onError(String error);
    }

    /**
     * Sends the session token with API version V4. On success the response's data, which may be
     * null, goes to onMsgCount; a null response produces no callback at all, and a null listener
     * is ignored on both paths.
     */
    public static void fetchTotalMsg(final MsgCountListener listener) {
        HttpRequest.newCallbackBuilder().url(API_ROOT + "b/api/shop.gettotalmsg").
                addParam("token", LoginSession.getSessionId()).addParam("apiVerison", "V4").callback(new TypedHttpCallback<OkHttpResponse<MsgCount>>() {

            @Override
            public void onSuccess(OkHttpResponse<MsgCount> response) {

                if (response != null) {
                    MsgCount msgCount = response.data;
                    if (listener != null) {
                        listener.onMsgCount(msgCount);
                    }
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                if (listener != null) {
                    listener.onError(errMsg);
                }
            }
        }).execute();
    }

    /**
     * Same pattern with API version V8; the response data is passed straight to onFeedbackUnread.
     */
    public static void fetchFeedbackUnread(final FeedbackListener listener) {
        HttpRequest.newCallbackBuilder().url(API_ROOT + "b/api/feedback.getFeedbackUnreadTotal").
                addParam("token", LoginSession.getSessionId()).addParam("apiVerison", "V8").callback(new TypedHttpCallback<OkHttpResponse<FeedbackInfo>>() {

            @Override
            public void onSuccess(OkHttpResponse<FeedbackInfo> response) {

                if (response != null) {
                    if (listener != null) {
                        listener.onFeedbackUnread(response.data);
                    }
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                if (listener != null) {
                    listener.onError(errMsg);
                }
            }
        }).execute();
    }

    /**
     * Reads its strings from the activity's resources, then shows a confirm dialog with the
     * message content. Confirm dismisses it, marks the message read, lowers the activity's unread
     * count and opens WebViewActivity with the message's detail URL and type. Cancel only reloads
     * counts, and only when the home fragment is the current one.
     */
    public static void showImportantMessage(final AppMainActivity activity, final Message message) {
        String title = activity.getResources().getString(R.string.important_caution);
        String confirm = activity.getResources().getString(com.dalroren.R.string.click_to_detail);
        String cancel = activity.getResources().getString(com.mw.pay.R.string.cancel);
        if (activity == null) {
            return;
        }
        DialogHelper.showConfirmDialog(activity.getSupportFragmentManager(), title, message.Content, confirm, cancel, true, new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(ConfirmDialog confirmDialog) {
                confirmDialog.dismiss();
                markRead(message.Type, message.ID);
                activity.decreaseMsgCount();
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("url", message.Detail);
                intent.putExtra("msg_type", message.Type);
                activity.startActivity(intent);
            }

            @Override
            public void onCancel() {
                if (activity.getCurrentFragment() instanceof HomeFragment) {
                    ((HomeFragment) activity.getCurrentFragment()).reloadCounts();
                }
            }
        });
    }

    /**
     * Package-visible entry point for marking a message read; it delegates to postMessageRead.
     */
    static void markRead(final int type, final String id) {
        postMessageRead(type, id);
    }

    /**
     * Posts SessionID, Type and ID to the read endpoint. Success is ignored and a failure is only
     * logged, so callers get no result either way.
     */
    private static void postMessageRead(int type, final String id) {
        HttpRequest.newRequestBuilder().url(API_ROOT + "/shop/msg/read.php")
                .addParam("SessionID", LoginSession.getSessionId())
                .addParam("Type", type).addParam("ID", id)
                .callback(new TypedHttpCallback<OkHttpResponse>() {

                    @Override
                    public void onSuccess(OkHttpResponse response) {
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        QueueLog.error(errMsg);
                    }
                }).execute();
    }
}
