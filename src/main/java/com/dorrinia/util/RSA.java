/*
 * Encrypts data with an RSA private key and decrypts it with the matching public key through the
 * BouncyCastle provider, which the static block registers when the class loads. encrypt cuts the
 * input into 128-byte pieces, runs each through encryptSingle and packs the results back to back.
 * decrypt counts one piece per 256 input bytes and joins what decryptSingle returns. getPublicKey
 * and getPrivateKey read a whole key file, unwrap it with the password-based cipher in
 * decryptKeyFile, and decode the result as an X.509 or PKCS#8 RSA key.
 */
package com.dorrinia.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class RSA {
    static {
        // The provider class is loaded by name through the context class loader and registered
        // only if none with its name exists yet. If that fails the error is just printed, and
        // later cipher lookups needing it throw.
        try {
            Class clazz = Thread.currentThread().getContextClassLoader()
                    .loadClass("org.bouncycastle.jce.provider.BouncyCastleProvider");

            Provider provider = (Provider) clazz.newInstance();
            if (Security.getProvider(provider.getName()) == null) {
                Security.addProvider(provider);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Iteration count for the password-based key derivation in decryptKeyFile.
     */
    private static final int ITERATION_COUNT = 1024;
    /**
     * Password that unlocks the key files in decryptKeyFile.
     */
    private static final String PASSWORD = "<KEY_FILE_PASSWORD>";
    /**
     * Plaintext bytes per RSA call in encrypt; the output buffer reserves twice this per piece.
     */
    private static final int BLOCK_SIZE = 128;

    /**
     * 使用私钥加密
     * 
     * @param src
     *            原文
     * @param key
     *            私钥
     * @return 加密后的密文
     * @throws Exception
     */
    public static byte[] encrypt(byte[] src, PrivateKey key) throws Exception {
        // Ceiling division: for 300 bytes, 300 % 128 is 44, so blockCount is 300 / 128 + 1 = 3,
        // giving pieces of 128, 128 and 44 bytes. An empty input gives zero blocks and an empty
        // result.
        int blockCount = (src.length % BLOCK_SIZE == 0) ? (src.length / BLOCK_SIZE) : (src.length / BLOCK_SIZE + 1);
        byte[] destBuf = new byte[blockCount * (BLOCK_SIZE * 2)];
        byte[] srcBuf = null;
        byte[] enc = null;
        int destOffset = 0;
        for (int i = 0; i < blockCount; i++) {
            if (i == blockCount - 1) { // last block
                srcBuf = new byte[src.length - i * BLOCK_SIZE];
                System.arraycopy(src, i * BLOCK_SIZE, srcBuf, 0, src.length - i * BLOCK_SIZE);
            } else {
                srcBuf = new byte[BLOCK_SIZE];
                System.arraycopy(src, i * BLOCK_SIZE, srcBuf, 0, BLOCK_SIZE);
            }
            enc = encryptSingle(srcBuf, key);
            System.arraycopy(enc, 0, destBuf, destOffset, enc.length);
            // Pieces are laid down back to back, so if each ciphertext is 128 bytes they fill the
            // first half of the buffer and the rest stays zero.
            destOffset += enc.length;
        }
        return destBuf;
    }

    /**
     * 使用公钥解密
     * 
     * @param src
     *            密文
     * @param key
     *            公钥
     * @return 原文
     * @throws Exception
     */
    public static byte[] decrypt(byte[] src, PublicKey key) throws Exception {
        // For a 768-byte input, blockCount is 3, and the loop decrypts the 128-byte pieces at
        // offsets 0, 128 and 256, the layout encrypt writes. Bytes past them are not read.
        int blockCount = src.length / (BLOCK_SIZE * 2);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = null;
        for (int i = 0; i < blockCount; i++) {
            buf = new byte[BLOCK_SIZE];
            System.arraycopy(src, i * BLOCK_SIZE, buf, 0, BLOCK_SIZE);
            out.write(decryptSingle(buf, key));
        }
        return out.toByteArray();
    }

    /**
     * 使用私钥加密
     * 
     * @param src
     *            原文
     * @param key
     *            私钥
     * @return 加密后的密文
     * @throws Exception
     */
    public static byte[] encryptSingle(byte[] src, PrivateKey key) throws Exception {
        // A new provider cipher is created on every call, so calls share no cipher state.
        SecureRandom rand = new SecureRandom();

        // Get a BouncyCastle RSA cipher object
        Cipher myCipher = Cipher.getInstance("RSA", "BC");

        // Initialize the cipher for encryption, using the key and source of
        // randomness
        myCipher.init(Cipher.ENCRYPT_MODE, key, rand);

        // Perform the encryption
        return myCipher.doFinal(src);
    }

    /**
     * 使用公钥解密
     * 
     * @param src
     *            密文
     * @param key
     *            公钥
     * @return 原文
     * @throws Exception
     */
    public static byte[] decryptSingle(byte[] src, PublicKey key) throws Exception {
        // Get a BouncyCastle RSA cipher object
        Cipher myCipher = Cipher.getInstance("RSA", "BC");

        // Initialize the cipher for decryption, using the key
        myCipher.init(Cipher.DECRYPT_MODE, key);

        // Perform the decryption
        return myCipher.doFinal(src);
    }

    /**
     * 取得公钥，公钥文件目前是用twofish算法加密的
     * 
     * @param publickeyFile 公钥文件路径
     * @return 公钥
     * @throws Exception
     */
    public static PublicKey getPublicKey(String publickeyFile) throws Exception {
        // The whole key file is read into memory one byte at a time before it is unwrapped.
        FileInputStream rf = new FileInputStream(publickeyFile);
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        int b;
        while ((b = rf.read()) != -1) {
            bao.write(b);
        }
        rf.close();
        byte[] keyBytes = bao.toByteArray();
        bao.close();

        // 使用twofish解密
        byte[] enkey = RSA.decryptKeyFile(PASSWORD.toCharArray(), keyBytes);

        // The unwrapped bytes must be an X.509 SubjectPublicKeyInfo encoding, otherwise
        // generatePublic throws.
        X509EncodedKeySpec pubSpec = new X509EncodedKeySpec(enkey);
        KeyFactory kf = KeyFactory.getInstance("RSA");
        return kf.generatePublic(pubSpec);
    }

    /**
     * 得到私钥，私钥文件目前是用twofish算法加密的
     * 
     * @param privateKeyFile 私钥文件路径
     * @return 私钥
     * @throws Exception
     */
    public static PrivateKey getPrivateKey(String privateKeyFile) throws Exception {
        FileInputStream rf = new FileInputStream(privateKeyFile);
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        int b;
        while ((b = rf.read()) != -1) {
            bao.write(b);
        }
        rf.close();
        byte[] keyBytes = bao.toByteArray();
        bao.close();
        // 先进行twofish解密
        byte[] enkey = RSA.decryptKeyFile(PASSWORD.toCharArray(), keyBytes);
        // The private key file must unwrap to a PKCS#8 encoding.
        PKCS8EncodedKeySpec pkcs8Spec = new PKCS8EncodedKeySpec(enkey);
        KeyFactory kf = KeyFactory.getInstance("RSA");
        return kf.generatePrivate(pkcs8Spec);
    }

    // 前8字节为salt，其余为用口令加密的密钥数据
    private static final byte[] decryptKeyFile(char[] password, byte[] encryptedData) throws Exception {
        // Layout: 8 salt bytes, then the ciphertext. A file shorter than 8 bytes makes the array
        // size negative and throws.
        byte[] salt = new byte[8];

        ByteArrayInputStream bis = new ByteArrayInputStream(encryptedData);
        bis.read(salt, 0, 8);
        byte[] keyBytes = new byte[encryptedData.length - 8];
        bis.read(keyBytes, 0, encryptedData.length - 8);

        // The key spec holds only the password. Salt and iteration count enter through
        // PBEParameterSpec at init, so both must match what encrypted the file.
        PBEKeySpec pbeKeySpec = new PBEKeySpec(password);
        SecretKey sKey = SecretKeyFactory.getInstance("PBEWithSHAAndTwofish-CBC").generateSecret(pbeKeySpec);
        PBEParameterSpec pbeParamSpec = new PBEParameterSpec(salt, ITERATION_COUNT);

        Cipher c = Cipher.getInstance("PBEWithSHAAndTwofish-CBC");
        c.init(Cipher.DECRYPT_MODE, sKey, pbeParamSpec);
        // doFinal also checks the CBC padding, so a wrong password or damaged file usually ends in
        // an exception here.
        return c.doFinal(keyBytes);
    }

    /**
     * Demo round trip: loads both keys from fixed paths, encrypts a multi-line text with the
     * private key, decrypts it with the public key and prints both lengths and the recovered text.
     */
    public static void main(String[] args) {
        try {
            new RSA();
            PublicKey pubkey = RSA.getPublicKey("c:\\temp\\pub.lic");
            PrivateKey prikey = RSA.getPrivateKey("c:\\temp\\pri.lic");
            byte[] enc = RSA.encrypt(
                    "1234567890123456789012345678901234567890123456789012345678901234567890\r123456789012345678901234567890123456789012345678901234567890\r12345678901234567890123456789012345678901234567890dddd\r1234567890123456789012345678901234567890123456789012345678901234567890\r123456789012345678901234567890123456789012345678901234567890\r12345678901234567890123456789012345678901234567890dddd\r1234567890123456789012345678901234567890123456789012345678901234567890\r123456789012345678901234567890123456789012345678901234567890\r12345678901234567890123456789012345678901234567890dddd"
                            .getBytes(), prikey);
            System.out.println(enc.length);
            enc = RSA.decrypt(enc, pubkey);
            System.out.println(enc.length);
            System.out.println(new String(enc));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
