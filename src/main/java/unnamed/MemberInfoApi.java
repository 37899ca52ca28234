/*
 * Fetches one member's details on a new background thread, and both callbacks run on that thread.
 * queryMemberInfo chooses the endpoint by whether a mobile number is given. It reads the reply
 * once to check the result flag and, on success, reads it again with the full generic type to get
 * a typed member record.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.veldatra.member.entity.YCommonResult;
import com.veldatra.member.entity.YMemberInfo;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class MemberInfoApi {

    private Gson gson = new GsonBuilder().create();

    /**
     * query member info
     *
     * @param token 用户凭证
     * @param mobile 会员手机号
     * @param openId 会员openid
     * @param callback 回调
     */
    public void queryMemberInfo(final String token, final String mobile,
                                final String openId, final Http.ApiCallback<YMemberInfo> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // All three values go into the query string whichever endpoint is chosen.
                final Map<String, String> params = new HashMap<>();
                params.put("token", token);
                params.put("mobile", mobile);
                params.put("openid", openId);
                try {
                    String response;
                    // TextUtils.isEmpty treats both null and "" as empty, so either one sends the
                    // lookup to the openid endpoint.
                    if (!TextUtils.isEmpty(mobile)) {
                        response = Http.get(MemberUrls.GET_MEMBER_INFO + "?"
                                + Http.buildQuery(params));
                    } else {
                        response = Http.get(MemberUrls.GET_MEMBER_INFO_BY_OPENID + "?"
                                + Http.buildQuery(params));
                    }
                    // The raw class is enough to read the result flag. For an empty reply Gson
                    // yields null, so the next call throws, and the catch turns that into the
                    // network message.
                    YCommonResult result = gson.fromJson(response, YCommonResult.class);
                    if (result.isResult()) {
                        Type jsonType = new TypeToken<YCommonResult<YMemberInfo>>() {
                        }.getType();
                        // The second parse with the generic type makes getData hold a YMemberInfo
                        // rather than Gson's generic map, so the cast below succeeds.
                        result = gson.fromJson(response, jsonType);
                        callback.onSuccess((YMemberInfo) result.getData());
                    } else {
                        String info = result.getInfo();
                        callback.onFailure(info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Every exception, parse errors included, is reported with this one fixed
                    // message.
                    callback.onFailure("net work exception");
                }
            }
        }).start();
    }
}
