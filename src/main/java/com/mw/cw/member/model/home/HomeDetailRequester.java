/*
 * Fetches the shop's member detail from the member host with signed auth parameters and hands back
 * the MemberDetailResponse or the error. cancel() targets the same string that load puts in the
 * body.
 */
package com.mw.cw.member.model.home;

import android.support.annotation.NonNull;

import cn.raldelor.android.table.okhttp.HttpManager;
import cn.raldelor.android.table.okhttp.HttpRequest;

import com.mw.cw.member.model.base.BaseMemberCallback;
import com.mw.cw.member.model.base.MemberApiPaths;
import com.mw.cw.member.model.base.MemberAuth;

import unnamed.BuildConfigReader;
import unnamed.TypedHttpCallback;

/**
 * 店会员主页请求
 *
 */
public class HomeDetailRequester {

    /**
     * Built from two literals, so it is still a compile-time constant, and it differs from
     * TAG_RANK and TAG_PK_HISTORY.
     */
    public static final String TAG_HOME = "com.mw.cw.member.model.home." + "a";

    public void load(@NonNull final BaseMemberCallback callback) {
        HttpRequest.newCallbackBuilder()
                .url(BuildConfigReader.CWMEMBER_HOST + MemberApiPaths.MEMBER_DETAIL_URL)
                .addParams(MemberAuth.buildParams())
                .body(TAG_HOME)
                .callback(new TypedHttpCallback<MemberDetailResponse>("UTF8") {
                    @Override
                    public void onSuccess(MemberDetailResponse response) {
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        callback.onError(errorCode, msg);
                    }
                })
                .execute();
    }

    public void cancel() {
        HttpManager.getInstance().cancel(TAG_HOME);
    }
}
