/*
 * Loads one page of PK history records with signed auth parameters and relays the
 * PkHistoryResponse or the error. cancel() passes HttpManager the same constant that load gives to
 * body().
 */
package com.mw.cw.member.model.pkdefalut;

import cn.raldelor.android.table.okhttp.HttpManager;
import cn.raldelor.android.table.okhttp.HttpRequest;

import com.mw.cw.member.model.base.BaseMemberCallback;
import com.mw.cw.member.model.base.MemberApiPaths;
import com.mw.cw.member.model.base.MemberAuth;

import unnamed.BuildConfigReader;
import unnamed.TypedHttpCallback;

public class PkHistoryRequester {
    /**
     * Ends in the same letter as TAG_HOME, but its package prefix differs, so the two strings are
     * distinct.
     */
    public static final String TAG_PK_HISTORY = "com.mw.cw.member.model.pkdefalut." + "a";

    /**
     * pageSz is sent under the name pageSize; the callbacks are invoked directly, so the view
     * check in handleResponse is skipped.
     */
    public void load(int pageNow, int pageSz, final BaseMemberCallback callback) {
        HttpRequest.newCallbackBuilder()
                .url(BuildConfigReader.CWMEMBER_HOST + MemberApiPaths.PK_HISTORY)
                .addParams(MemberAuth.buildParams())
                .addParam("pageNow", pageNow)
                .addParam("pageSize", pageSz)
                .body(TAG_PK_HISTORY)
                .callback(new TypedHttpCallback<PkHistoryResponse>("UTF8") {
                    @Override
                    public void onSuccess(PkHistoryResponse data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        callback.onError(errorCode, msg);
                    }
                }).execute();
    }

    public void cancel() {
        HttpManager.getInstance().cancel(TAG_PK_HISTORY);
    }
}
