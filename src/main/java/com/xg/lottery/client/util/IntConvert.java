/*
 * Converts an int to and from its low n bytes, most significant first, at the start of an array;
 * Int2bytes writes nothing when n exceeds the array length.
 */
package com.xg.lottery.client.util;

public class IntConvert {
	public static void Int2bytes(byte[] b, int v, int n) {
		if (n > b.length)
			return;
		for (int i = n - 1; i >= 0; i--) {
			b[i] = (byte) (((v & ((long) 0xff << (n - i - 1) * 8)) >> (n - i - 1) * 8) & 0x000000ff);
		}
	}

	public static int bytes2Int(byte[] b, int n) {
		int reg = 0;
		for (int i = 0; i < n; i++) {
			reg = reg | ((b[i] & 0x000000ff) << (8 * (n - i - 1)));
		}
		return reg;
	}

}
