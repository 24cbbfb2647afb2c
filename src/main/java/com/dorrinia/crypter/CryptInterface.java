/*
 * Contract for a link's frame cipher: setKey comes first, then encrypt takes a slice of a buffer
 * and decrypt takes a whole array.
 */
package com.dorrinia.crypter;

/**
 * Encryption of a link's frames.
 */
public interface CryptInterface {

	public void setKey(String key) throws Exception;

	public byte[] encrypt(byte[] data, int offset, int len) throws Exception;

	public byte[] decrypt(byte[] data) throws Exception;
}
