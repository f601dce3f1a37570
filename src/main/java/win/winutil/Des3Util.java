/*
 * Encrypts a string in one static call with Triple DES in CBC mode with PKCS5 padding, keyed from
 * constant key and IV strings encoded as UTF-8, and returns the ciphertext as standard Base64.
 * Each call builds its own Cipher, and any failure reaches the caller as a checked Exception.
 */
package win.winutil;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3DES（DESede/CBC/PKCS5Padding）加密，结果 Base64。用于发给服务端的密码。
 * 密钥和向量固定，同一明文总得到同一密文。
 */
public class Des3Util {
	/**
	 * DESedeKeySpec needs at least 24 key bytes and uses the first 24 of the UTF-8 form.
	 */
	private static final String KEY = "win-zxd-des3-secret-key!";
	/**
	 * In CBC mode the IV must be 8 bytes, the DES block size.
	 */
	private static final String IV = "zxd3des!";
	private static final String CHARSET = "UTF-8";

	public static String encode(String plainText) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE,
				SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(KEY.getBytes(CHARSET))),
				new IvParameterSpec(IV.getBytes(CHARSET)));
		// Padding rounds up to whole 8-byte blocks. For example, a 6-byte password gives 8 bytes
		// of ciphertext, which is 12 Base64 characters, and an 8-byte password gives 16 bytes,
		// which is 24 characters.
		return Base64.getEncoder().encodeToString(cipher.doFinal(plainText.getBytes(CHARSET)));
	}
}
