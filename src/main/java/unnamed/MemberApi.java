/*
 * Sends member records to the shop server and parses its JSON replies. A caller builds a JSON body
 * with one of the build methods and passes it with a token to addMember or uploadMemberInfo. These
 * encrypt the body, URL-encode it, post it as the content field, and map the reply with GsonHelper
 * onto MemberInfo or MemberUploadInfo. The integer constants name server error codes and gender
 * codes.
 */
package unnamed;

import com.mw.queue.entity.MemberInfo;
import com.mw.queue.entity.MemberUploadInfo;
import com.mw.queue.util.AesUtil;
import com.mw.queue.util.GsonHelper;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberApi {

    private static final String TAG = "CustomApi";

    /** 无会员服务 */
    public static final int ERROR_NO_MEMBER_SERVE = 12;
    public static final int ERROR_NOT_EXIST = 21;
    public static final int ERROR_ALREADY_EXIST = 31;
    public static final int ERROR_BUSY_SERVER = 19997;

    public static final int GENDER_UNK = 0,
            GENDER_MALE = 1,
            GENDER_FEMALE = 2;
    public static final String[] presetStrings = {"", "", ""};

    public static MemberInfo addMember(String token, String clearContent) {
        HttpHelper http = new HttpHelper(PdServerUrls.PD_SERVER_URL_SHOP_MEM_ADD_WEB_PATH);
        // Encryption comes before URL encoding, so the server receives the cipher text escaped for
        // the form body; the single-argument URLEncoder.encode uses the platform default charset.
        String content = AesUtil.encryptWithDefaultKey(clearContent);
        content = URLEncoder.encode(content);
        String[] keys = new String[] {"token", "apiVersion", "content"};
        String[] values = new String[] {token, "", content};
        // Keys and values pair by position, so the two arrays must stay in the same order.
        String jsonResult = http.requestPost(HttpHelper.toNameValuePairs(keys, values));
        return parseMemberInfo(jsonResult);
    }

    public static MemberUploadInfo uploadMemberInfo(String token, String clearContent) {
        HttpHelper http = new HttpHelper(PdServerUrls.PD_SERVER_URL_SHOP_MEM_INFO_UPLOAD_PATH);
        String content = AesUtil.encryptWithDefaultKey(clearContent);
        content = URLEncoder.encode(content);
        String[] keys = new String[] {"token", "apiVersion", "content"};
        String[] values = new String[] {token, "", content};
        String jsonResult = http.requestPost(HttpHelper.toNameValuePairs(keys, values));
        return parseMemberUploadInfo(jsonResult);
    }

    private static MemberInfo parseMemberInfo(String jsonContent) {
        // The reply string goes straight to GsonHelper, so its field names must match MemberInfo.
        return GsonHelper.fromJson(jsonContent, MemberInfo.class);
    }

    public static MemberUploadInfo parseMemberUploadInfo(String jsonContent) {
        return GsonHelper.fromJson(jsonContent, MemberUploadInfo.class);
    }

    /**
     * 构建手机号
     *
     * @param phoneNumber 手机号
     * @return 手机号的json构建
     */
    public static String buildMobileJson(String phoneNumber) {
        JSONObject jsonObject = new JSONObject();
        try {
            // org.json removes the key when the value is null, so a null phone number yields "{}".
            jsonObject.put("mobile", phoneNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 构建会员
     *
     * @param memberName 会员昵称
     * @param phoneNumber 手机号
     * @param gender 会员的性别
     * @return 会员信息的json构建
     */
    public static String buildMemberJson(String memberName, String phoneNumber, int gender) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", memberName);
            jsonObject.put("mobile", phoneNumber);
            // gender is written as a JSON number, not as a string.
            jsonObject.put("gender", gender);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 构建带来源的会员
     *
     * @param memberName 会员昵称
     * @param phoneNumber 手机号
     * @param gender 会员的性别
     * @return 会员信息的json构建
     */
    public static String buildMemberJsonWithSource(String memberName, String phoneNumber, int gender) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", memberName);
            jsonObject.put("mobile", phoneNumber);
            jsonObject.put("gender", gender);
            // The body is the same as buildMemberJson's plus a fixed source value of 2.
            jsonObject.put("source", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


}
