/*
 * Offers two signed requests typed for a SelectShopView: a default shop list carrying only auth
 * parameters, and a paged keyword search. Each decodes into its own response type and reports
 * through handleResponse and handleError, so a callback built with a null view receives nothing.
 * Neither request sets a body, and no cancel method is offered, unlike the other requesters.
 */
package com.mw.cw.member.model.pkdefalut;

import cn.raldelor.android.table.okhttp.HttpRequest;

import com.mw.cw.member.model.base.BaseMemberCallback;
import com.mw.cw.member.model.base.MemberApiPaths;
import com.mw.cw.member.model.base.MemberAuth;

import unnamed.BuildConfigReader;
import unnamed.SelectShopView;
import unnamed.TypedHttpCallback;

/**
 * PK 店铺列表与搜索请求
 *
 */
public class PkShopRequester {


    /**
     * Sends nothing beyond MemberAuth.buildParams(), so calls differ only in the fresh nonce,
     * timestamp and signature.
     */
    public void loadDefaultShops(final BaseMemberCallback<SelectShopView, PkDefaultResponse> callback) {

        HttpRequest.newCallbackBuilder()
                .url(BuildConfigReader.CWMEMBER_HOST + MemberApiPaths.GET_DEFAULT_PKSHOPS)
                .addParams(MemberAuth.buildParams())
                .callback(new TypedHttpCallback<PkDefaultResponse>("UTF8") {
                    @Override
                    public void onSuccess(PkDefaultResponse pkDefaultResponse) {
                        callback.handleResponse(pkDefaultResponse);
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        callback.handleError(errorCode, msg);
                    }
                }).execute();
    }

    /**
     * pageNow and keyWord go through unchanged, with no check for an empty keyword or a negative
     * page.
     */
    public void searchShops(int pageNow, String keyWord, final BaseMemberCallback<SelectShopView, PkSearchResopnse> callback) {
        HttpRequest.newCallbackBuilder()
                .url(BuildConfigReader.CWMEMBER_HOST + MemberApiPaths.GET_SEARCH_PKSHOPS)
                .addParams(MemberAuth.buildParams())
                .addParam("pageNow", pageNow)
                .addParam("keyWord", keyWord)
                .callback(new TypedHttpCallback<PkSearchResopnse>("UTF8") {
                    @Override
                    public void onSuccess(PkSearchResopnse resopnse) {
                        callback.handleResponse(resopnse);
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        callback.handleError(errorCode, msg);
                    }
                })
                .execute();
    }
}
