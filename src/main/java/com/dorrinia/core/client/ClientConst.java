/*
 * Holds client constants: the response-mode codes read through getResponseMode and a timeout
 * value. It also reads the host's MAC addresses by running the platform's network command and
 * scanning its output line by line.
 */
package com.dorrinia.core.client;

import java.io.InputStream;
import java.util.StringTokenizer;

public class ClientConst {

	public static final int TIMEOUT = 10000;

	public static final int MODE_RESPONSE = -1;
	public static final int MODE_UNDEFINE = 0;
	public static final int MODE_EVENT = 1;

	/**
	 * Do command to get Mac Address.
	 * 
	 * @return
	 */
	public static String getMacAddr() {
		// Returns each address found in uppercase, each followed by a semicolon; on an OS not
		// listed here, or on any exception, the result is empty.
		String sysOsName = System.getProperty("os.name");
		String macAddr = "";
		try {
			if (sysOsName.startsWith("Windows")) {
				Process p = Runtime.getRuntime().exec("ipconfig /all");
				InputStream in = new java.io.BufferedInputStream(p.getInputStream());
				StringBuffer strB = new StringBuffer();
				while (true) {
					int c = in.read();
					if (c == -1)
						break;
					strB.append((char) c);
				}
				String result = strB.toString();
				in.close();
				StringTokenizer st = new StringTokenizer(result, "\n");
				while (st.hasMoreTokens()) {
					String token = st.nextToken().trim();
					int index = token.indexOf(":");
					if (index > 0) {
						String addr = token.substring(index + 1).trim();
						// The text after the first colon counts as an address only if it has 17
						// characters, the length of six two-digit groups joined by five
						// separators.
						if (addr.length() == 17) {
							macAddr = macAddr + formatMacAddr(addr) + ";";
						}
					}
				}
			} else if (sysOsName.startsWith("Linux")) {
				Process p = Runtime.getRuntime().exec("ifconfig");
				InputStream in = new java.io.BufferedInputStream(p.getInputStream());
				StringBuffer strB = new StringBuffer();
				while (true) {
					int c = in.read();
					if (c == -1)
						break;
					strB.append((char) c);
				}
				String result = strB.toString();
				in.close();
				StringTokenizer st = new StringTokenizer(result, "\n");
				while (st.hasMoreTokens()) {
					String token = st.nextToken().trim();
					int index = token.indexOf("HWaddr");
					if (index > 0) {
						// The address follows the HWaddr marker, which is six characters long,
						// hence index + 6.
						String addr = token.substring(index + 6).trim();
						if (addr.length() == 17)
							macAddr = macAddr + formatMacAddr(addr) + ";";
					}
				}
			} else if (sysOsName.toUpperCase().startsWith("SUNOS") || sysOsName.toUpperCase().startsWith("AIX")) {
				// mac addr of solaris / aix
				Process p = Runtime.getRuntime().exec("ifconfig -a");
				InputStream in = new java.io.BufferedInputStream(p.getInputStream());
				StringBuffer strB = new StringBuffer();
				while (true) {
					int c = in.read();
					if (c == -1)
						break;
					strB.append((char) c);
				}
				String result = strB.toString();
				in.close();
				StringTokenizer st = new StringTokenizer(result, "\n");
				while (st.hasMoreTokens()) {
					String token = st.nextToken().trim();
					int index = token.indexOf("ether");
					// There is no length check here, so short groups, such as a single digit, are
					// padded by formatMacAddr.
					if (index >= 0) {
						String addr = token.substring(index + 6).trim();
						macAddr = macAddr + formatMacAddr(addr) + ";";
					}
				}
			}
		} catch (Exception e) {
			macAddr = "";
		}
		return macAddr;
	}

	private static String formatMacAddr(String aMacAddr) {
		String macAddr = "";
		// A 17-character input is only uppercased and keeps its own separators; other input is
		// split on colon or dash, zero-padded and rejoined with dashes, e.g. 8:0:20:a:b:c becomes
		// 08-00-20-0A-0B-0C.
		if (aMacAddr.length() == 17)
			macAddr = aMacAddr.toUpperCase();
		else {
			StringTokenizer st = new StringTokenizer(aMacAddr, ":-");
			while (st.hasMoreTokens()) {
				String tmp = st.nextToken();
				if (tmp.length() == 1)
					tmp = "0" + tmp;
				macAddr = macAddr + tmp.toUpperCase() + "-";
			}
			if (macAddr.length() > 0)
				macAddr = macAddr.substring(0, macAddr.length() - 1);
		}
		macAddr = macAddr.toUpperCase();
		return macAddr;
	}

}
