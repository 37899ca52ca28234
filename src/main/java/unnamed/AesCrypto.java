/*
 * Encrypts a string with AES under a fixed key and Base64-encodes the result. It then rewrites the
 * Base64 characters '=', '+' and '/' into multi-character tokens so the text can be sent as a form
 * value. CouponApiClient uses it to build the content field of its requests.
 */
package unnamed;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {
    public static String encrypt(String content) {
        return encryptAes(content, "YOUR_AES_KEY_16B");
    }

    /**
     * 使用AES对数据加密
     *
     * @param content 被加密的内容
     * @param key     加密的密钥
     * @return 加密后的字符串
     */
    private static String encryptAes(String content, String key) {
        byte[] encryptResult;
        try {
            // The key's byte length picks AES-128, -192 or -256, and any other length makes init
            // throw. Both strings are turned into bytes with the platform default charset.
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
            // "算法/模式/补码方式"
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            encryptResult = cipher.doFinal(content.getBytes());
        } catch (Exception e) {
            System.out.println(e.toString());
            encryptResult = null;
        }
        return toUrlSafe(new String(Base64.encode(encryptResult, Base64.DEFAULT)));
    }

    /**
     * 将base 64 code AES串里面可能出现HTTP不安全的字符替换掉
     *
     * @param input 需要被操作的字符串
     * @return 处理完之后的字符串
     */
    public static String toUrlSafe(String input) {
        // replaceAll takes a regex, which is why '+' is escaped on the next line. The tokens added
        // here contain no '=', '+' or '/', so later steps never touch them. Example: "ab+/="
        // becomes "ab+/-Z", then "abY-B/-Z", then "abY-BX-C-Z".
        String s = input.replaceAll("=", "-Z");
        String s1 = s.replaceAll("\\+", "Y-B");
        return s1.replaceAll("/", "X-C");
    }
}
