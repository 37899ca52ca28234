/*
 * Sends an AddInfo profile to the member host's save endpoint along with the signed auth
 * parameters. It then relays the decoded AddInfoResponse or the error code to the caller's
 * BaseMemberCallback.
 */
package com.mw.cw.member.model.addinfo;

import cn.raldelor.android.table.okhttp.HttpRequest;

import com.mw.cw.member.model.base.BaseMemberCallback;
import com.mw.cw.member.model.base.MemberApiPaths;
import com.mw.cw.member.model.base.MemberAuth;

import unnamed.BuildConfigReader;
import unnamed.TypedHttpCallback;

public class AddInfoService {

    /**
     * Each AddInfo field becomes one request parameter with the same name, and sex and birthYear
     * go in as ints; info must be non-null because its fields are read at once.
     */
    public void addInfo(AddInfo info, final BaseMemberCallback callback) {
        HttpRequest.newCallbackBuilder()
                .url(BuildConfigReader.CWMEMBER_HOST + MemberApiPaths.ADDINFO)
                .addParams(MemberAuth.buildParams())
                .addParam("name", info.name)
                .addParam("phone", info.phone)
                .addParam("sex", info.sex)
                .addParam("company", info.company)
                .addParam("birthYear", info.birthYear)
                .addParam("birthDay", info.birthDay)
                .addParam("hobby", info.hobby)
                .callback(new TypedHttpCallback<AddInfoResponse>("UTF8") {
                    // Calls onSuccess directly rather than handleResponse, so BaseMemberCallback's
                    // null-view check is skipped and the result is always delivered.
                    @Override
                    public void onSuccess(AddInfoResponse addInfoResponse) {
                        callback.onSuccess(addInfoResponse);
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        callback.onError(errorCode, msg);
                    }
                }).execute();

    }
}
