/*
 * Wraps the JCE AES cipher for byte arrays and Base64 text. generateKey makes a random 128-bit
 * key. Every encrypt and decrypt overload ends in the one that takes a Key and a transformation
 * string, and raw key bytes first pass through toKey into a SecretKeySpec. When no transformation
 * is given, AES/ECB/PKCS5Padding is used. encryptToBase64 is a separate path: it uses the
 * password's bytes as the key, returns Base64 text, and prints exceptions instead of throwing
 * them.
 */
package unnamed;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class AesUtil {
	/**
	 * 密钥算法
	 */
	private static final String KEY_ALGORITHM = "AES";
	/**
	 * 加密/解密算法-工作模式-填充模式
	 */
	private static final String DEFAULT_CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding";

	/**
	 * 生成128位密钥
	 * 
	 * @return byte[] 二进制密钥
	 */
	public static byte[] generateKey() {
		try {
			KeyGenerator generator = KeyGenerator.getInstance(KEY_ALGORITHM);
			// 初始化此密钥生成器，使其具有确定的密钥大小
			generator.init(128);
			// getEncoded yields the raw key, 16 bytes for the 128-bit size set above.
			return generator.generateKey().getEncoded();
		} catch (NoSuchAlgorithmException e) {
			ThrowableExtension.printStackTrace(e);
		}
		// Reached only when the provider has no AES generator, so callers get a zero-length array
		// instead of an exception and should check the length before using it as a key.
		return new byte[0];
	}

	/**
	 * 转换密钥
	 * 
	 * @param key
	 *            二进制密钥
	 * @return Key 密钥
	 */
	private static Key toKey(byte[] key) {
		// SecretKeySpec only wraps the bytes and does not check an AES length (16, 24 or 32). A
		// wrong length surfaces later as an exception from Cipher.init.
		return new SecretKeySpec(key, KEY_ALGORITHM);
	}

	/**
	 * 加密
	 * 
	 * @param data
	 *            待加密数据
	 * @param key
	 *            密钥
	 * @return byte[] 加密数据
	 */
	public static byte[] encrypt(byte[] data, Key key) throws Exception {
		return encrypt(data, key, DEFAULT_CIPHER_ALGORITHM);
	}

	/**
	 * 加密
	 * 
	 * @param data
	 *            待加密数据
	 * @param key
	 *            二进制密钥
	 * @return byte[] 加密数据
	 */
	public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
		return encrypt(data, key, DEFAULT_CIPHER_ALGORITHM);
	}

	/**
	 * 加密
	 * 
	 * @param data
	 *            待加密数据
	 * @param key
	 *            二进制密钥
	 * @param cipherAlgorithm
	 *            加密算法/工作模式/填充方式
	 * @return byte[] 加密数据
	 */
	public static byte[] encrypt(byte[] data, byte[] key, String cipherAlgorithm)
			throws Exception {
		// 还原密钥
		Key k = toKey(key);
		// The Key overload creates a new Cipher on every call, so no cipher state carries between
		// calls. With PKCS5 padding the output is rounded up to the next 16-byte block: 20 bytes
		// of data give 32, and exactly 16 also give 32.
		return encrypt(data, k, cipherAlgorithm);
	}

	/**
	 * 加密
	 * 
	 * @param data
	 *            待加密数据
	 * @param key
	 *            密钥
	 * @param cipherAlgorithm
	 *            加密算法/工作模式/填充方式
	 * @return byte[] 加密数据
	 */
	public static byte[] encrypt(byte[] data, Key key, String cipherAlgorithm)
			throws Exception {
		// 实例化
		Cipher cipher = Cipher.getInstance(cipherAlgorithm);

		// 使用密钥初始化，设置为加密模式
		cipher.init(Cipher.ENCRYPT_MODE, key);

		// 执行操作
		return cipher.doFinal(data);
	}

	/**
	 * 解密
	 * 
	 * @param data
	 *            待解密数据
	 * @param key
	 *            二进制密钥
	 * @return byte[] 解密数据
	 */
	public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
		return decrypt(data, key, DEFAULT_CIPHER_ALGORITHM);
	}

	/**
	 * 解密
	 * 
	 * @param data
	 *            待解密数据
	 * @param key
	 *            密钥
	 * @return byte[] 解密数据
	 */
	public static byte[] decrypt(byte[] data, Key key) throws Exception {
		return decrypt(data, key, DEFAULT_CIPHER_ALGORITHM);
	}

	/**
	 * 解密
	 * 
	 * @param data
	 *            待解密数据
	 * @param key
	 *            二进制密钥
	 * @param cipherAlgorithm
	 *            加密算法/工作模式/填充方式
	 * @return byte[] 解密数据
	 */
	public static byte[] decrypt(byte[] data, byte[] key, String cipherAlgorithm)
			throws Exception {
		// 还原密钥
		Key k = toKey(key);
		// Data whose length is not a multiple of 16 makes doFinal throw, and the padding check can
		// also reject data encrypted under a different key.
		return decrypt(data, k, cipherAlgorithm);
	}

	/**
	 * 解密
	 * 
	 * @param data
	 *            待解密数据
	 * @param key
	 *            密钥
	 * @param cipherAlgorithm
	 *            加密算法/工作模式/填充方式
	 * @return byte[] 解密数据
	 */
	public static byte[] decrypt(byte[] data, Key key, String cipherAlgorithm)
			throws Exception {
		// 实例化
		Cipher cipher = Cipher.getInstance(cipherAlgorithm);

		// 使用密钥初始化，设置为解密模式
		cipher.init(Cipher.DECRYPT_MODE, key);

		// 执行操作
		return cipher.doFinal(data);
	}

	/**
	 * 二进制数组转换成字符串
	 */
	private static String toByteArrayString(byte[] b) {
		// Prints each byte as a signed decimal, so bytes 1, 0xFE, 3 give {1,-2,3}. The comma after
		// the last byte is deleted before the closing brace.
		if (b == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder("{");
		for (byte bb : b) {
			sb.append(bb).append(",");
		}
		sb.deleteCharAt(sb.length() - 1);
		sb.append("}");
		return sb.toString();
	}

	public static String encryptToBase64(String content, String password) {
		byte[] result = null;
		byte[] byContent;
		SecretKeySpec key;
		Cipher cipher;
		try {
			// The key is the password's bytes in the platform default charset, so the password
			// must encode to 16, 24 or 32 bytes for Cipher.init to accept it.
			byContent = password.getBytes();
			key = new SecretKeySpec(byContent, "AES");
			cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);

			byContent = content.getBytes();
			result = cipher.doFinal(byContent);

		} catch (Exception e) {
			// The exception is printed and swallowed, so result stays null.
			System.out.println(e.toString());
		}
		
		return new String(Base64.encodeBase64(result));
	}
	
	public static String encryptToBase64(String content) {
		// Uses a fixed built-in password as the AES key, so its byte length must meet the same
		// rule.
		return encryptToBase64(content, "AES_KEY_16_BYTES");
	}
}
