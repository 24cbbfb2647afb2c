/*
 * Generates a 1024-bit RSA key pair, writes each key in the salted, password-encrypted file layout
 * that RSA's key loaders read here, and checks that 300 bytes encrypted with the private key come
 * back unchanged through the public key.
 */
package com.dorrinia.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RSATest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void privateKeyEncryptsPublicKeyDecrypts() throws Exception {
		// The JDK's own providers have no PBEWithSHAAndTwofish-CBC, so writeKeyFile needs a
		// provider offering it to be registered; RSA is constructed first.
		new RSA();
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		KeyPair pair = gen.generateKeyPair();
		String pri = writeKeyFile("pri.lic", pair.getPrivate().getEncoded());
		String pub = writeKeyFile("pub.lic", pair.getPublic().getEncoded());

		// Digits 0 to 9 repeating, e.g. byte 13 is '3'.
		byte[] text = new byte[300];
		for (int i = 0; i < text.length; i++)
			text[i] = (byte) ('0' + i % 10);
		byte[] enc = RSA.encrypt(text, RSA.getPrivateKey(pri));
		// With this key size, 300 plain bytes give 768 bytes of ciphertext.
		assertEquals(768, enc.length);
		assertArrayEquals(text, RSA.decrypt(enc, RSA.getPublicKey(pub)));
	}

	private String writeKeyFile(String name, byte[] key) throws Exception {
		// The password is RSA's private static PASSWORD field, read by reflection.
		Field f = RSA.class.getDeclaredField("PASSWORD");
		f.setAccessible(true);
		char[] password = ((String) f.get(null)).toCharArray();
		// File layout: 8 random salt bytes, then the encoded key encrypted with PBE at 1024
		// iterations.
		byte[] salt = new byte[8];
		new SecureRandom().nextBytes(salt);
		Cipher c = Cipher.getInstance("PBEWithSHAAndTwofish-CBC");
		c.init(Cipher.ENCRYPT_MODE,
				SecretKeyFactory.getInstance("PBEWithSHAAndTwofish-CBC").generateSecret(new PBEKeySpec(password)),
				new PBEParameterSpec(salt, 1024));
		File file = new File(tmp.getRoot(), name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(salt);
		out.write(c.doFinal(key));
		out.close();
		return file.getPath();
	}
}
