package cn.com.solnenor.app.model;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCrypt {
	private final Cipher cipher;
	private final SecretKeySpec key;
	private AlgorithmParameterSpec spec;
	/**
	 * AESCrypt类的构造方法
	 * 使用任意长度字符串作为密匙，采用SHA-2哈希算法生成256bit长的key
	 * @param password 任意长度字符串作为密匙
	 * @throws Exception 如果连产生key都失败了，就不应该再继续尝试加密和解密了.
	 */
	public AESCrypt(String password) throws Exception {

	    MessageDigest digest = MessageDigest.getInstance("SHA-256");
	    digest.update(password.getBytes("UTF-8"));
	    byte[] keyBytes = new byte[32];
	    System.arraycopy(digest.digest(), 0, keyBytes, 0, keyBytes.length);

	    cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

	    key = new SecretKeySpec(keyBytes, "AES");
	    spec = getIV();
	}


	public AlgorithmParameterSpec getIV()
	{
        byte[] iv = new byte[16];
        return new IvParameterSpec(iv);
	}

	/**
	 * 加密字符串
	 * 使用AES加密，算法模式CBC，PKCS7Padding
	 * @param plainText 需要加密的字符串
	 */
	public String encrypt(String plainText) throws Exception {

	    cipher.init(Cipher.ENCRYPT_MODE, key, spec);
	    byte[] encrypted = cipher.doFinal(plainText.getBytes("UTF-8"));

	    return new String(Base64.encode(encrypted, Base64.DEFAULT),"UTF-8");
	}

	/**
	 * 解密被AESCrypt.encrypt()方法加密的字符串
	 * @param cipherText 需要解密的字符串
	 */
	public String decrypt(String cipherText) throws Exception {

	    cipher.init(Cipher.DECRYPT_MODE, key, spec);
	    byte[] encrypted =  Base64.decode(cipherText, Base64.DEFAULT);
	    byte[] decrypted = cipher.doFinal(encrypted);

	    return new String(decrypted,"UTF-8");
	}
}
