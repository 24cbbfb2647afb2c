/*
 * Wraps a pair of DES ciphers built from one key, one for each direction, so encrypting and
 * decrypting never share a Cipher object. setKey must run before encrypt or decrypt, because both
 * fields stay null until then.
 */
package com.dorrinia.crypter;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) with the 8-character key of the handshake.
 */
public class DorriniaDes implements CryptInterface {
	private Cipher encrypter;
	private Cipher decrypter;

	/**
	 * DESKeySpec uses only the first 8 bytes of key.getBytes() and throws InvalidKeyException when
	 * there are fewer.
	 */
	public void setKey(String key) throws Exception {
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
		SecretKey secret = factory.generateSecret(new DESKeySpec(key.getBytes()));
		encrypter = Cipher.getInstance("DES/ECB/PKCS5Padding");
		encrypter.init(Cipher.ENCRYPT_MODE, secret);
		decrypter = Cipher.getInstance("DES/ECB/PKCS5Padding");
		decrypter.init(Cipher.DECRYPT_MODE, secret);
	}

	/**
	 * Synchronized because every caller shares these Cipher objects and a Cipher is not
	 * thread-safe; each doFinal also resets the cipher for the next frame.
	 */
	public synchronized byte[] encrypt(byte[] data, int offset, int len) throws Exception {
		return encrypter.doFinal(data, offset, len);
	}

	public synchronized byte[] decrypt(byte[] data) throws Exception {
		return decrypter.doFinal(data);
	}
}
