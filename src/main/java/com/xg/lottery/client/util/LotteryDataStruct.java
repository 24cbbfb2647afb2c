/*
 * Base for fixed-layout binary records: subclasses write each field at a fixed offset with
 * int2Byte and appendBuffer in buildBinOrder, and read it back with readString and bytes2Int in
 * parserOrder. Ints take 4 big-endian bytes, and strings use the platform default charset.
 */
package com.xg.lottery.client.util;

public abstract class LotteryDataStruct {
	/** 代理商编号长度 **/
	public final static int LEN_AGENT_CODE = 12;
	/** 彩票或订单流水号 **/
	public final static int LEN_TICKET_ID = 40;
	/** 日期长度 **/
	public final static int LEN_DATE = 19;
	/** 彩种标识 **/
	public final static int LEN_LOTTERY_CODE = 10;
	/** 期次编号 **/
	public final static int LEN_PERIOD_ID = 12;
	public final static int LEN_APPLY_ID = 20;
	/** int形长度 **/
	public final static int LEN_INTEGER = 4;
	/** 用户编号 **/
	public final static int LEN_USER_CODE = 12;
	/** 证件号码 **/
	public final static int LEN_ID_CARD = 20;
	/** 真实姓名 **/
	public final static int LEN_REAL_NAME = 20;
	/**金额**/
	public final static int LEN_MONEY= 4;
	/** 格式中各数据项之间分隔符 **/
	public static String SEP = "_";
	

	/**
	 * Returns the low n bytes of i, most significant first: int2Byte(0x01020304, 4) gives {1, 2,
	 * 3, 4}.
	 */
	public byte[] int2Byte(int i, int n) {
		byte[] b = new byte[n];
		for (int j = n - 1; j >= 0; j--) {
			b[j] = (byte) (((i & (255 << (n - j - 1) * 8)) >> (n - j - 1) * 8) & 0x000000ff);
		}
		return b;
	}
	
	/**
	 * 把字节中的每一位累加起来 高位在前，低位在后
	 */
	public static int bytes2Int(byte[] b, int start, int n) {
		// Reads n bytes big-endian from start, masking each byte to 0..255; bytes {0, 0, 1, 0}
		// give 256.
		int reg = 0;
		for (int i = start; i < start + n; i++) {
			reg = reg | ((b[i] & 0x000000ff) << (8 * (start + n - i - 1)));
		}
		return reg;
	}
	
	public static String readString(byte[] b, int start, int len){
		// Takes at most len bytes and stops early at a zero byte or at the array end, then trims,
		// so zero padding never reaches the result.
		int searchLen = 0;
		int i = start;
		while(i < b.length && b[i] != 0){
			searchLen++;
			i++;
			if(searchLen == len)
				break;
		}	
		return new String(b,start,searchLen).trim();
	}

	public static void appendBuffer(byte[] sub, byte[] main, int offset) {
		// A sub that would run past the end of main is not copied at all, so that region stays
		// zero.
		if (offset + sub.length <= main.length) {
			System.arraycopy(sub, 0, main, offset, sub.length);
			sub = null;
		}
	}

	/**
	 * 生成二进制订单
	 */
	public abstract byte[] buildBinOrder();

	/**
	 * 根据给定的偏移来解析订单
	 * 
	 * @param binOrder
	 * @param offset
	 */
	public abstract void parserOrder(byte[] binOrder, int offset);

	/**
	 * 默认偏移解析订单
	 * 
	 * @param binOrder
	 */
	public void parserOrder(byte[] binOrder) {
		parserOrder(binOrder, 0);
	}
}
