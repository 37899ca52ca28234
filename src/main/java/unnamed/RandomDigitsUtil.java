/*
 * Builds random strings of decimal digits. main signs a six-digit nonce with a millisecond
 * timestamp, prints how long SignUtil.sign took, and prints whether verifySign accepts the result.
 */
package unnamed;

import java.util.Random;

public class RandomDigitsUtil {
    static String digits = "0123456789";
    static Random random = new Random();
    static char digitsChars[] = digits.toCharArray();

    public static void main(String[] args) {
        String timeStamp = "" + System.currentTimeMillis();
        String nonce = randomDigits(6);
        long startTime = System.currentTimeMillis();
        String signature = SignUtil.sign(nonce, timeStamp);
        System.out.println("生成时间>>>" + (System.currentTimeMillis() - startTime));
        boolean result = SignUtil.verifySign(signature, timeStamp, nonce);
        System.out.println(result);
        System.out.println(System.currentTimeMillis());
    }

    public static String randomDigits(int length) {
        char[] buffer = new char[length];
        for (int i = 0; i < buffer.length; ++i) {
            // Each character is picked by the remainder mod 10 of a random int. A length of 0
            // gives an empty string, and a negative length throws when the array is created.
            int index = Math.abs(random.nextInt()) % digitsChars.length;
            buffer[i] = digitsChars[index];
        }
        return new String(buffer);
    }
}
