/*
 * Turns strings into message digests shown as uppercase hex, and packs a hex string into 8 bytes
 * two digits at a time. Both digest methods share toHexString, and xorPairsToBytes uses xorDigits
 * for each pair.
 */
package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    /**
     * 使用默认算法计算摘要，并转为大写十六进制字符串
     */
    public static String digestDefault(String src){
        MessageDigest md = null;
        byte[] digestBys = null;
        try {
            md = MessageDigest.getInstance("");
            md.update(src.getBytes());
            digestBys = md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return toHexString(digestBys);
    }

    public static String sha1Hex(String src){
        MessageDigest md = null;
        byte[] sha1Bys = null;
        try {
            md = MessageDigest.getInstance("SHA-1");
            md.update(src.getBytes());
            sha1Bys = md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return toHexString(sha1Bys);
    }


    public static String toHexString(byte[] bls) {
        StringBuilder sb = new StringBuilder("");

        for(int n = 0; n < bls.length; ++n) {
            // Masking with 255 maps a negative byte into 0 to 255, and the padding keeps two
            // digits, so -1 gives "FF" and 10 gives "0A".
            int v = bls[n] & 255;
            String h = Integer.toHexString(v);
            if(h.length() == 1) {
                sb.append("0");
            }

            sb.append(h);
        }

        return sb.toString().toUpperCase();
    }

    public static byte[] xorPairsToBytes(String hexStr) {
        byte[] bls = new byte[8];
        byte[] strBls = hexStr.getBytes();

        for(int i = 0; i < bls.length; ++i) {
            // Reads exactly the first 16 characters, and a shorter string throws
            // ArrayIndexOutOfBoundsException.
            bls[i] = xorDigits(strBls[2 * i], strBls[2 * i + 1]);
        }

        return bls;
    }

    public static byte xorDigits(byte bt1, byte bt2) {
        // Each character is parsed as one hex digit. Shifting the first left by 4 leaves its low
        // nibble zero, so the XOR packs the pair: '3','F' gives 48 ^ 15 = 63, or 0x3F.
        return (byte)(Byte.decode("0x" + new String(new byte[]{bt1})).byteValue() << 4 ^ Byte.decode("0x" + new String(new byte[]{bt2})).byteValue());
    }



}
