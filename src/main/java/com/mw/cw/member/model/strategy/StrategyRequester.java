package com.mw.cw.member.model.strategy;

import cn.raldelor.android.table.okhttp.HttpManager;
import cn.raldelor.android.table.okhttp.HttpRequest;

import com.mw.cw.member.model.base.BaseMemberCallback;
import com.mw.cw.member.model.base.MemberApiPaths;
import com.mw.cw.member.model.base.MemberAuth;

import unnamed.BuildConfigReader;
import unnamed.TypedHttpCallback;

/**
 * Loads the member strategies and switches on online queue taking, on the member host.
 */
public class StrategyRequester {
    public static final String TAG_STRATEGY = "com.mw.cw.member.model.strategy." + "a";

    public void loadStrategy(final BaseMemberCallback callback) {
        HttpRequest.newCallbackBuilder()
                .url(BuildConfigReader.CWMEMBER_HOST + MemberApiPaths.MEMBER_STRATEGY_URL)
                .addParams(MemberAuth.buildParams())
                .body(TAG_STRATEGY)
                .callback(new TypedHttpCallback<StrategyResponse>("UTF8") {
                    @Override
                    public void onSuccess(StrategyResponse response) {
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        callback.onError(errorCode, msg);
                    }
                })
                .execute();
    }

    public void enableOnlineTake(final BaseMemberCallback callback) {
        HttpRequest.newCallbackBuilder()
                .url(BuildConfigReader.CWMEMBER_HOST + MemberApiPaths.ENABLE_ONLINE_TAKE)
                .addParams(MemberAuth.buildParams())
                .body(TAG_STRATEGY)
                .callback(new TypedHttpCallback<EnableOnlineTakeResponse>("UTF8") {
                    @Override
                    public void onSuccess(EnableOnlineTakeResponse response) {
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        callback.onError(errorCode, msg);
                    }
                })
                .execute();
    }

    public void cancelRequests() {
        HttpManager.getInstance().cancel(TAG_STRATEGY);
    }
}
