/*
 * Submits one PK comparison between the caller's member number and a chosen shop. It returns the
 * PkResultResponse or the error through BaseMemberCallback's view-checked handlers.
 */
package com.mw.cw.member.model.pkdefalut;

import cn.raldelor.android.table.okhttp.HttpRequest;

import com.mw.cw.member.model.base.BaseMemberCallback;
import com.mw.cw.member.model.base.MemberApiPaths;
import com.mw.cw.member.model.base.MemberAuth;

import unnamed.BuildConfigReader;
import unnamed.PkResultView;
import unnamed.TypedHttpCallback;

public class PkCompareRequester {
    /**
     * shopInfo must be non-null because getShopId, getShopName and getYestMemberNum are read to
     * fill sid, sname and memNum; memId goes out under the name memberNum.
     */
    public void compare(int memId, SelectShopInfo shopInfo, final BaseMemberCallback<PkResultView, PkResultResponse> callback) {
        HttpRequest.newCallbackBuilder()
                .url(BuildConfigReader.CWMEMBER_HOST + MemberApiPaths.MEMBER_COMPARE)
                .addParams(MemberAuth.buildParams())
                .addParam("memberNum", memId)
                .addParam("sid", shopInfo.getShopId())
                .addParam("sname", shopInfo.getShopName())
                .addParam("memNum", shopInfo.getYestMemberNum())
                .callback(new TypedHttpCallback<PkResultResponse>("UTF8") {

                    // Because this goes through handleResponse, nothing is delivered if the
                    // callback was built with a null view.
                    @Override
                    public void onSuccess(PkResultResponse resultResponse) {
                        callback.handleResponse(resultResponse);
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        callback.handleError(errorCode, msg);
                    }
                }).execute();
    }
}
