/*
 * Looks up a member by mobile number on the server, reports the outcome through a SearchListener
 * and keeps an offline member store up to date. search wraps the mobile in JSON, encrypts it with
 * the default AES key, URL-encodes it and sends it with the session token. The errno of the reply
 * selects between a found member, a new member and a saved event. The people and vip values fixed
 * at construction are copied onto the returned member. The listener must be set before search to
 * receive anything; without one, the store updates still happen.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import cn.raldelor.android.table.okhttp.HttpRequest;

import com.mw.queue.R;
import com.mw.queue.entity.MemberInfo;
import com.mw.queue.util.AesUtil;
import com.mw.tools.DialogHelper;
import com.mw.tools.GlobalStore;

import java.net.URLEncoder;

public class MemberSearcher {

    /**
     * Party size copied onto the found member; zero or less turns a successful lookup into a
     * recorded event instead of a member callback.
     */
    int people;
    int vip;
    private Context context;
    private SearchListener listener;

    public void setListener(SearchListener i) {
        listener = i;
    }

    /**
     * The member argument is stored as vip and is also passed to onLoadingStart.
     */
    public MemberSearcher(Context context, int people, int member) {
        this.context = context;
        this.people = people;
        this.vip = member;
    }

    public void search(final String mobile) {
        if (listener != null) {
            listener.onLoadingStart(vip);
        }
        String sessionId = GlobalStore.getString("sessionId", "");
        // URL-encoding the encrypted text lets it travel as an ordinary request parameter.
        String encodeContent = AesUtil.encryptWithDefaultKey(MemberApi.buildMobileJson(mobile));
        encodeContent = URLEncoder.encode(encodeContent);
        HttpRequest.newCallbackBuilder()
                .url(PdServerUrls.PD_SERVER_URL_SHOP_MEM_INFO_GET_PATH)
                .addParam("token", sessionId)
                .addParam("apiVersion", "V6")
                .addParam("content", encodeContent)
                .callback(new TypedHttpCallback<MemberInfo>() {
                    @Override
                    public void onSuccess(MemberInfo response) {

                        // onLoadingDone fires for every reply before the errno is checked, so the
                        // listener sees it even when no later callback follows. For example, errno
                        // 12 with people 0 matches none of the branches.
                        if (listener != null) {
                            listener.onLoadingDone();
                        }

                        if ((12 == response.getErrno() || 19997 == response.getErrno()) && people > 0) {

                            if (listener != null) {
                                response.getData().vip = vip;
                                response.getData().people = people;
                                listener.onMemberFound(response.getData());
                            }

                        } else if (21 == response.getErrno()) {

                            // For errno 21 the offline store is consulted. Either way the member
                            // ends up flagged new and is saved back to the offline store after the
                            // listener has been called.
                            MemberInfo.Member offMem = QueueManager.getInstance().getOfflineStore().findMember(mobile);
                            if (offMem == null) {
                                offMem = new MemberInfo.Member("", vip, people, 0, mobile, 0);
                                offMem.bNew = true;
                                if (listener != null) {
                                    listener.onNewMember(offMem);
                                }
                            } else {
                                offMem.bNew = true;
                                offMem.people = people;
                                offMem.vip = vip;

                                if (listener != null) {
                                    // A stored member is still reported as new when it has no name
                                    // or when no party size was given.
                                    if (people <= 0 || TextUtils.isEmpty(offMem.getName())) {
                                        listener.onNewMember(offMem);
                                    } else {
                                        listener.onMemberFound(offMem);
                                    }
                                }
                            }
                            QueueManager.getInstance().getOfflineStore().saveMember(offMem);

                        } else if (response.getErrno() == 0) {
                            // The server's member is saved offline before people and vip are
                            // overwritten on it.
                            response.getData().bNew = false;
                            QueueManager.getInstance().getOfflineStore().saveMember(response.getData());

                            if (people > 0) {
                                response.getData().vip = vip;
                                response.getData().people = people;

                                if (listener != null) {
                                    if (TextUtils.isEmpty(response.getData().getName())) {
                                        listener.onNewMember(response.getData());
                                    } else {
                                        listener.onMemberFound(response.getData());
                                    }
                                }
                            } else {
                                // With no party size, the lookup becomes an event in the queue
                                // store, recorded with serial 0 and the member's surname and seat
                                // counts, and the listener gets only onSaved.
                                QueueManager.getInstance().getQueueStore().recordEvent(0L, mobile, response.getData().getSurname(), response.getData().getSeatCounts());

                                if (listener != null) {
                                    listener.onSaved();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(int errno, String errmsg) {
                        if (listener != null) {
                            listener.onLoadingDone();
                        }

                        // Any transport error shows a dialog that back presses and outside taps
                        // cannot dismiss; its cancel button only closes it.
                        new AlertDialog.Builder(context)
                                .setTitle(R.string.network_connect_error)
                                .setMessage(R.string.search_timeout)
                                .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Retry repeats the search on this searcher, so the
                                        // original listener still gets the callbacks.
                                        MemberSearcher.this.search(mobile);
                                        DialogHelper.getInstance(context).showToast(0, R.string.searching_retry);
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .setCancelable(false)
                                .show();
                    }
                })
                .execute();
    }

    /**
     * Callbacks arrive in order: onLoadingStart synchronously from search, then onLoadingDone once
     * the request ends, then at most one of onNewMember, onMemberFound or onSaved.
     */
    public interface SearchListener {

        void onLoadingStart(int vip);

        void onLoadingDone();

        void onNewMember(MemberInfo.Member member);

        void onSaved();

        void onMemberFound(MemberInfo.Member member);
    }
}
