/*
 * Requests the rank comparison list for one id and type, signed like the other member calls, and
 * relays the RankResponse or the error to the caller. cancel() passes HttpManager the same
 * constant that load gives to body().
 */
package com.mw.cw.member.model.home;

import cn.raldelor.android.table.okhttp.HttpManager;
import cn.raldelor.android.table.okhttp.HttpRequest;

import com.mw.cw.member.model.base.BaseMemberCallback;
import com.mw.cw.member.model.base.MemberApiPaths;
import com.mw.cw.member.model.base.MemberAuth;

import unnamed.BuildConfigReader;
import unnamed.TypedHttpCallback;

public class RankRequester {
    /**
     * Shares its package prefix with TAG_HOME; only the final letter keeps the two apart.
     */
    public static final String TAG_RANK = "com.mw.cw.member.model.home." + "b";

    /**
     * id and type are sent unchanged, and onSuccess is called directly, so BaseMemberCallback's
     * null-view check does not apply.
     */
    public void load(int type, String id, final BaseMemberCallback callback) {
        HttpRequest.newCallbackBuilder()
                .url(BuildConfigReader.CWMEMBER_HOST + MemberApiPaths.RANK_COMPARE)
                .body(TAG_RANK).addParams(MemberAuth.buildParams())
                .addParam("id", id)
                .addParam("type", type)
                .callback(new TypedHttpCallback<RankResponse>("UTF8") {

                    @Override
                    public void onSuccess(RankResponse data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        callback.onError(errorCode, msg);
                    }
                })
                .execute();
    }

    public void cancel() {
        HttpManager.getInstance().cancel(TAG_RANK);
    }
}
