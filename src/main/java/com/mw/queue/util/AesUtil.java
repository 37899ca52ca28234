/*
 * Offers AES encryption and decryption over byte arrays, plus a helper that returns Base64 text.
 * Every encrypt and decrypt overload ends in the one that takes a Key and a transformation name.
 * That method builds a fresh Cipher on each call, so no cipher state is shared between calls. Raw
 * byte keys are wrapped by toKey. The String helpers use a fixed key and the default
 * transformation.
 */
package com.mw.queue.util;

import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class AesUtil {
    private final static String KEY_ALGORITHM = "AES";
    /**
     * With PKCS5 padding the ciphertext is the input length rounded up to the next multiple of 16,
     * and always at least one byte longer. For example, 5 bytes become 16 bytes and 16 bytes
     * become 32 bytes.
     */
    private final static String DEFAULT_CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding";// 默认的加密算法

    /**
     * Returns the 16 encoded bytes of a new random 128-bit key. It returns an empty array if the
     * provider has no AES generator, so callers should check the length before use.
     */
    public static byte[] generateKey() {
        KeyGenerator kgen = null;
        try {
            kgen = KeyGenerator.getInstance(KEY_ALGORITHM);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return new byte[0];
        }
        kgen.init(128);
        SecretKey secretKey = kgen.generateKey();
        return secretKey.getEncoded();
    }
    /**
     * The byte array is used as the key as it stands. AES accepts only 16, 24 or 32 bytes, so any
     * other length makes cipher.init throw InvalidKeyException.
     */
    private static Key toKey(byte[] key) {
        return new SecretKeySpec(key, KEY_ALGORITHM);
    }
    public static byte[] encrypt(byte[] data, Key key)
            throws Exception {
        return encrypt(data, key, DEFAULT_CIPHER_ALGORITHM);
    }
    public static byte[] encrypt(byte[] data, byte[] key)
            throws Exception {
        return encrypt(data, key, DEFAULT_CIPHER_ALGORITHM);
    }
    public static byte[] encrypt(byte[] data, byte[] key, String cipherAlgorithm) throws Exception {

        Key k = toKey(key);

        return encrypt(data, k, cipherAlgorithm);
    }
    /**
     * Throws whatever Cipher.getInstance, init or doFinal throw. Examples are an unknown
     * transformation, a bad key length, or input that is not block-aligned when no padding is
     * used.
     */
    public static byte[] encrypt(byte[] data, Key k, String cipherAlgorithm)
            throws Exception {
        Cipher cipher = Cipher.getInstance(cipherAlgorithm);
        cipher.init(Cipher.ENCRYPT_MODE, k);
        return cipher.doFinal(data);
    }
    public static byte[] decrypt(byte[] data, byte[] key)
            throws Exception {
        return decrypt(data, key, DEFAULT_CIPHER_ALGORITHM);
    }

    public static byte[] decrypt(byte[] data, Key k) throws Exception {
        return decrypt(data, k, DEFAULT_CIPHER_ALGORITHM);
    }
    public static byte[] decrypt(byte[] data, byte[] key, String cipherAlgorithm)
            throws Exception {
        Key k = toKey(key);
        return decrypt(data, k, cipherAlgorithm);
    }
    /**
     * Must be given the same key and transformation that were used to encrypt. If the padding is
     * wrong, doFinal throws instead of returning data.
     */
    public static byte[] decrypt(byte[] data, Key k, String cipherAlgorithm) throws Exception {

        Cipher cipher = Cipher.getInstance(cipherAlgorithm);
        cipher.init(Cipher.DECRYPT_MODE, k);
        return cipher.doFinal(data);
    }
    private static String bytesToString(byte[] data) {
        if (data == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        for (byte b : data) {
            sb.append(b).append(",");
        }
        sb.deleteCharAt(sb.length() - 1);
        sb.append("}");
        return sb.toString();
    }
    /**
     * Both the key and the content are turned into bytes with the platform default charset. The
     * key string must therefore encode to a valid AES key length.
     */
    public static String encryptBase64(String content , String key){
        byte[] ret = null;
        try {
            Key k = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher=Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, k);
            ret = cipher.doFinal(content.getBytes());
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        return new String(Base64.encodeBase64(ret));
    }
    /**
     * Always uses the same built-in key, so equal input text always gives equal Base64 output.
     */
    public static String encryptWithDefaultKey(String src){
        String fixKey = "REPLACE_WITH_KEY";
        String des = AesUtil.encryptBase64(src, fixKey);
        return des;
    }
}
