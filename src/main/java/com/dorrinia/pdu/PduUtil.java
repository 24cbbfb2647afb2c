package com.dorrinia.pdu;

/**
 * <p>Description: PDU转换类</p>
 */
public class PduUtil {

	/**
	 * 将 byte[] 的一部分 转化为整型
	 * 
	 * @param bytes
	 *            数组
	 * @param offset
	 *            开始位置
	 * @param length
	 *            长度
	 * @return 整型
	 */
	public static int bytes2Int(byte[] bytes, int offset, int length) {
		int value = 0;
		for (int i = offset; i < offset + length; i++) {
			value = value | ((0xff & bytes[i]) << 8 * (offset + length - i - 1));
		}
		return value;
	}

	/**
	 * 将 byte[] 的一部分 转化为长整型
	 * 
	 * @param bytes
	 *            数组
	 * @param offset
	 *            开始位置
	 * @param length
	 *            长度
	 * @return 长整型
	 */
	public static long bytes2Long(byte[] bytes, int offset, int length) {
		long value = 0;
		for (int i = offset; i < offset + length; i++) {
			value = value
					| ((0xffl & bytes[i]) << 8 * (offset + length - i - 1));
		}
		return value;
	}

	/**
	 * 将数值写入 byte[] 的一部分
	 * 
	 * @param b
	 *            数组
	 * @param offset
	 *            开始位置
	 * @param length
	 *            长度
	 * @param value
	 *            数值
	 */
	public static void setSubBytes(byte[] b, int offset, int length, long value) {
		if (offset + length > b.length)
			return;

		for (int i = offset + length - 1; i >= offset; i--) {
			b[i] = (byte) (((0xffl << 8 * (offset + length - i - 1)) & value) >> 8 * (offset
					+ length - i - 1));
		}
	}

	/**
	 * 从byte数组中按GBK编码取得字符串
	 * 
	 * @param brray
	 *            字节数组
	 * @param offset
	 *            起始点
	 * @param maxLen
	 *            最大长度
	 * @return 字符串
	 */
	public static String getStringFromBytes(byte[] brray, int offset, int maxLen) {
		int len = 0;
		for (int i = offset; brray[i] != 0 && i < brray.length - 1; i++)
			len++;
		if (len > maxLen)
			len = maxLen;
		String tempstr = "";
		try {
		tempstr = new String(brray, offset, len, "GBK");
		} catch (Exception ex) {
			tempstr = new String(brray, offset, len);
		}
		return tempstr;
	}

	/**
	 * 将 String 正确地写入 byte array
	 * 
	 * @param bytes
	 *            字节序列
	 * @param offset
	 *            数据偏移量
	 * @param strInput
	 *            输入的字符串
	 */
	public static void writeString(byte[] bytes, int offset, String strInput) {
		byte[] strByte = strInput.getBytes();
		System.arraycopy(strByte, 0, bytes, offset, strByte.length);
	}

	/**
	 * 对象为null时返回空字符串，否则返回toString()的结果
	 * 
	 * @param o
	 *            参数
	 * @return &nbsp;字符串
	 */
	public static String getNullString(Object o) {
		if (o == null) {
			return "";
		} else {
			return o.toString();
		}
	}
}
