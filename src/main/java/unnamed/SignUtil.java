/*
 * Builds and checks SHA-1 signatures over AppConfig.deviceCode, a timestamp and a random string.
 * sign and verifySign both sort the three strings, join them, hash the result and render the 20
 * digest bytes as 40 uppercase hex characters. verifySign then compares that text with the
 * supplied signature after upper-casing it, so the caller's letter case does not matter.
 */
package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class SignUtil {

    public static boolean verifySign(String signdeviceCode, String timestamp,String random) {

        String getDeviceCode= AppConfig.deviceCode; //本地
        boolean flag=false;
        long curTime= System.currentTimeMillis();
        String[] str = new String[3];// 准备数组容器来存放加密的元素
        str[0] = getDeviceCode;
        str[1] = timestamp;
        str[2] = random;

        // Sorting makes the hash independent of argument order, which is why sign and verifySign
        // agree although they fill the array differently; {"b","a","c"} joins as "abc".
        Arrays.sort(str);

        StringBuilder valueBuilder = new StringBuilder();
        for (int i = 0; i < str.length; i++) {
            valueBuilder.append(str[i]);
        }

        String value = valueBuilder.toString();
        String digest = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            // getBytes() uses the platform default charset, so both sides must share it for
            // non-ASCII input.
            byte[] bytes = messageDigest.digest(value.getBytes());
            digest = toHex(bytes);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        System.out.println("校验时间>>>>>" + (System.currentTimeMillis() - curTime));

        // If SHA-1 is unavailable, digest stays null and verification returns false.
        if (digest!=null)
            flag=digest.equals(signdeviceCode.toUpperCase());

        return flag;
    }

    private static String toHex(byte[] bytes) {
        String result = "";
        for (int i = 0; i < bytes.length; i++) {
            result += byteToHex(bytes[i]);
        }
        return result;
    }

    /**
     * Produces two uppercase hex digits, high nibble first; byte -1 gives "FF" because the & 0x0f
     * masks off the sign-extended bits.
     */
    private static String byteToHex(byte b) {
        char[] Digit = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A',
                'B', 'C', 'D', 'E', 'F' };
        char[] tempArr = new char[2];
        int mod = b & 0x0f; // 取字节中的低 4 位的数字转换
        tempArr[1] = Digit[mod];
        mod = b >>> 4 & 0x0f; // 取字节中的高 4 位的数字转换,
        tempArr[0] = Digit[mod]; // >>>
        // 为逻辑右移，将符号位一起右移
        return new String(tempArr);
    }

    public static String sign(String random, String timestamp) {
        String getDeviceCode= AppConfig.deviceCode;
        String[] str = new String[3];// 准备数组容器来存放加密的元素
        str[0] = getDeviceCode;
        str[1] = random;
        str[2] = timestamp;

        Arrays.sort(str);

        StringBuilder valueBuilder = new StringBuilder();
        for (int i = 0; i < str.length; i++) {
            valueBuilder.append(str[i]);
        }

        String value = valueBuilder.toString();
        String digest = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
            byte[] bytes = messageDigest.digest(value.getBytes());
            digest = toHex(bytes);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Returns null when SHA-1 is unavailable.
        return digest;
    }

}
