/*
 * Wraps one TCP connection between processes that exchanges length-prefixed PDUs, optionally
 * DES-encrypted. A socket comes either from an accepted connection (server role) or from
 * connecting out (client role). check_socket then runs a fixed 30-byte handshake whose side
 * follows socketType, exchanging node IDs and deciding whether crypter is set. After that,
 * startReadThread runs run() on its own thread, which loops over readDorriniaPdu and hands each
 * PDU to the listener, while other threads send through the synchronized sendDorriniaPdu. Both
 * directions refresh heartBeatTime, and closeSock tears down the streams and the socket.
 */
package com.dorrinia.socket;

import com.dorrinia.crypter.CryptInterface;
import com.dorrinia.crypter.DorriniaDes;
import com.dorrinia.logger.DorriniaLogger;
import com.dorrinia.pdu.DorriniaPdu;
import com.dorrinia.pdu.PduUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.Random;

/**
 * 进程间通讯的SocketClass封装
 */
public class DorriniaSocket implements Runnable {
	private Socket socket;
	private DataInputStream inputStream = null;
	private DataOutputStream outputStream = null;
	private Thread readThread;
	private int remoteID;
	private int myID;
	/**
	 * 0 for an accepted connection, 1 for an outgoing one; check_socket picks the server or client
	 * side of the handshake from it.
	 */
	private int socketType;
	/**
	 * Millisecond timestamp of the last successful read or send; heartbeat PDUs also refresh it.
	 */
	private long heartBeatTime;
	private DorriniaSocketEventListener listener;
	private boolean login = false;
	/**
	 * Null means frames travel in plain form; check_socket sets it only on the client side, when
	 * the ID range, flag and key all allow it.
	 */
	private CryptInterface crypter;// 加密接口处理
	private String key;
	private long createTime;

	/**
	 * Server-side constructor for a connection already accepted, and the only place createTime is
	 * recorded.
	 */
	public DorriniaSocket(Socket sock) throws IOException {
		socket = sock;
		createTime = System.currentTimeMillis();
		socketType = 0;
		inputStream = new DataInputStream(sock.getInputStream());
		outputStream = new DataOutputStream(sock.getOutputStream());
	}

	/**
	 * Client-side constructor; it blocks until connected or throws.
	 */
	public DorriniaSocket(String remoteAddr, int remotePort) throws IOException {
		socketType = 1;
		socket = new Socket();
		InetSocketAddress addr = new InetSocketAddress(remoteAddr, remotePort);

		// Buffer sizes are set before connect so the larger receive buffer can take part in TCP
		// window negotiation.
		socket.setReceiveBufferSize(1024 * 1024);
		socket.setSendBufferSize(1024 * 1024);

		socket.connect(addr);
		inputStream = new DataInputStream(socket.getInputStream());
		outputStream = new DataOutputStream(socket.getOutputStream());
	}

	public long getCreateTime() {
		return createTime;
	}

	public void startReadThread() {
		readThread = new Thread(this);
		readThread.start();
	}

	/**
	 * 读取PDU
	 * 
	 * @return
	 */
	public DorriniaPdu readDorriniaPdu(int timeout) {
		DorriniaPdu pdu = null;
		try {
			// Each call sets its own read timeout, replacing whatever an earlier call or run()
			// set.
			socket.setSoTimeout(timeout);
			// A frame is a four-byte big-endian length followed by that many body bytes; a length
			// out of range yields null without reading the body.
			int len = inputStream.readInt();
			if (crypter != null) {
				// 由于加密会增长的原因 加密接口处理方式
				if (len > 0 && len <= 9216) {
					byte[] buf = new byte[len];
					inputStream.readFully(buf, 0, len);
					byte[] decryData = crypter.decrypt(buf);
					buf = null;
					// 如果这样一种情况 当解密后结果大于等于8*1024的时候丢弃该包
					if (decryData.length < DorriniaPdu.PDU_SIZE) {
						pdu = DorriniaPdu.createPdu(decryData.length);
						System.arraycopy(decryData, 0, pdu.getPduBody(),0, decryData.length);
					}
					decryData = null;
					heartBeatTime = System.currentTimeMillis();
				}
			} else {
				// Unlike the decrypted case, a plain length equal to PDU_SIZE is accepted.
				if (len > 0 && len <= DorriniaPdu.PDU_SIZE) {
					pdu = DorriniaPdu.createPdu(len);
					inputStream.readFully(pdu.getPduBody(), 0, len);
					heartBeatTime = System.currentTimeMillis();
				}
			}
		} catch (Exception e) {
			DorriniaLogger.getLogger().log(10,
					"读包失败 客户端主动关闭 NodeID="
							+ Integer.toHexString(remoteID) + " IP="
							+ getRemoteIPAddr() + " " + e.getMessage());
			// In the plain branch the PDU exists before readFully, so a failed or timed-out body
			// read releases it here and null is returned.
			if (pdu != null) {
				pdu.release();
			}
		}
		return pdu;
	}

	public DorriniaPdu readDorriniaPdu() {
		// Default wait of 180000 ms: three minutes without a frame ends the read with null.
		return readDorriniaPdu(180000);
	}

	/**
	 * 同步发送出去的PDU
	 * @param pdu
	 */
	public synchronized int sendDorriniaPdu(DorriniaPdu pdu) {
		try {
			// Synchronization keeps the length and body of concurrent senders from interleaving;
			// the result is 0 on success and 1 on any failure, after logging.
			byte[] data = pdu.getPduBody();

			if (crypter == null) {
				outputStream.writeInt(pdu.getPduLen());
				outputStream.write(data, 0, pdu.getPduLen());
			} else {
				// The prefix carries the ciphertext length, which the receiver checks against its
				// 9216-byte cap.
				data = crypter.encrypt(data, 0, pdu.getPduLen());
				outputStream.writeInt(data.length);
				outputStream.write(data, 0, data.length);
				data = null;
			}
			heartBeatTime = System.currentTimeMillis();
			return 0;
		} catch (Exception e) {
			DorriniaLogger.getLogger().log(10,
					"发送包失败 网络已经断开 NodeID="
							+ Integer.toHexString(remoteID) + " IP="
							+ getRemoteIPAddr() + " " + e.getMessage());
			return 1;
		}

	}

	/**
	 * Runs the handshake once, after setMyID and before startReadThread, since both read the same
	 * stream; returns 0 on success and 1 on any exception or a first message whose type byte is
	 * not 4.
	 */
	public int check_socket(int force) {
		int ret = 0;
		byte[] buf = new byte[30];
		try {
			// The 30 s timeout bounds each handshake read; a silent peer makes readFully throw and
			// the method return 1.
			socket.setTcpNoDelay(true);
			socket.setSoTimeout(30000);
			Thread.sleep(100);
			if (socketType == 0) // 服务端
			{
				// Handshake layout: bytes 0-3 a length field (here 30), byte 4 the type 4, bytes
				// 5-8 the sender's node ID, byte 9 the encryption flag and bytes 10-17 the key.
				PduUtil.setSubBytes(buf, 0, 4, buf.length);
				buf[4] = 4;
				PduUtil.setSubBytes(buf, 5, 4, myID);// 自己的NodeID
				// 加密模式
				buf[9] = 1;
				// On this side crypter and key are cleared here, so the key block below is skipped
				// and crypter stays null.
				try {
					crypter = null;
					key = "";
				} catch (Exception e) {
					crypter = null;
					key = "";
				}
				if (key != null && key.length() > 0) {
					PduUtil.writeString(buf, 10, key);
				}

				outputStream.write(buf, 0, buf.length);
				outputStream.flush();
				DorriniaLogger.getLogger().log(8,
						"服务器端发送握手包 " + socket.getInetAddress().getHostAddress());
				// The client echoes the same 30-byte buffer with its own ID in bytes 5-8, so
				// offsets match on both sides.
				inputStream.readFully(buf, 0, buf.length);
				if (buf[4] == 4) {
					remoteID = PduUtil.bytes2Int(buf, 5, 4);
					// IDs outside 0x6000-0x6FFF never get encryption; for example 0x6001 goes on
					// to the flag check, 0x5FFF does not.
					if (remoteID < 0x6000
							|| remoteID > 0x6FFF) {
						DorriniaLogger.getLogger().log(
								8,
								"客户端不支持加密 加密位不正确 "
										+ socket.getInetAddress().getHostAddress()
										+ "; id="+ Integer.toHexString(remoteID));
						crypter = null;
						key = "";
					}else{
					if (buf[9] == 1){
						String rKey = PduUtil.getStringFromBytes(buf, 10, 8);
						DorriniaLogger.getLogger().log(8,
								"收到客户端的密钥");
						// A key mismatch, or a flag byte other than 1, leaves the connection
						// unencrypted instead of failing the handshake.
						if (key == null || rKey.compareTo(key)!=0){
							crypter = null;
							key = "";
							DorriniaLogger
							.getLogger()
							.log(8,
									"客户端不支持加密 加密密钥不正确 "
											+ socket.getInetAddress()
													.getHostAddress() + "; id="
											+ Integer.toHexString(remoteID));
						}
					}else {
						DorriniaLogger
								.getLogger()
								.log(8,
										"客户端不支持加密 "
												+ socket.getInetAddress()
														.getHostAddress() + "; id="
												+ Integer.toHexString(remoteID));
						crypter = null;
						key = "";
					}
					}
					DorriniaLogger.getLogger().log(8,
							"握手成功 启动消息包接受线程 " + socket.getInetAddress().getHostAddress()
									+ "; id="+ Integer.toHexString(remoteID));
				} else {
					DorriniaLogger.getLogger().log(10,
							"第一个消息非握手消息 放弃改连接 " + socket.getInetAddress().getHostAddress());
					ret = 1;
				}
			} else {
				// The client waits for the server to speak first, then answers by rewriting the
				// received buffer.
				inputStream.readFully(buf, 0, buf.length);
				DorriniaLogger.getLogger().log(8,
						"客户端接受握手包 " + socket.getInetAddress().getHostAddress());
				if (buf[4] == 4) {
					remoteID = PduUtil.bytes2Int(buf, 5, 4);
					// Encryption is considered only when this node's own ID is in 0x6000-0x6FFF
					// and the server sent a non-empty key with flag 1; that key then seeds a new
					// DorriniaDes.
					if (myID >= 0x6000
							&& myID <= 0x6FFF) {
						String rKey = PduUtil.getStringFromBytes(buf, 10, 8);
						if (rKey.length() > 0) {
							try {
								if (buf[9] == 1) {
									crypter = new DorriniaDes();
									key = rKey;
									DorriniaLogger.getLogger().log(
											8, "客户端获取到Key");
									crypter.setKey(key);
								} else {
									crypter = null;
									key = "";
								}
							} catch (Exception e1) {
								crypter = null;
								key = "";
							}
						}
					} else {
						crypter = null;
						key = "";
					}
					// A nonzero force turns encryption off whatever was agreed above.
					if (force != 0) {
						crypter = null;
						key = "";
					}

					// Bytes 0-4 go back as received; only the ID and, without a key, the flag and
					// key bytes are rewritten.
					PduUtil.setSubBytes(buf, 5, 4, myID);
					if (this.key == null || key.length() == 0) {
						buf[9] = 0;
						PduUtil.writeString(buf, 10, "");
					}
					outputStream.write(buf, 0, buf.length);
					outputStream.flush();
					DorriniaLogger.getLogger().log(8,
							"握手成功 启动消息包接受线程 " + socket.getInetAddress().getHostAddress()
									+ "; id=" + Integer.toHexString(remoteID));
				} else {
					DorriniaLogger.getLogger().log(10,
							"第一个消息非握手消息 放弃该连接 " + socket.getInetAddress().getHostAddress());
					ret = 1;
				}
			}

		} catch (Exception e) {
			DorriniaLogger.getLogger().log(10,
					"运程连接未通过握手 自动关闭 " + socket.getInetAddress().getHostAddress());
			ret = 1;
		}
		return ret;
	}

	/**
	 * 接受PDU的线程
	 */
	public void run() {
		// The listener must be set before this thread starts, because every PDU and the close are
		// reported through it.
		try {
			// readDorriniaPdu() below sets 180000 ms again before every read, so the loop ends
			// after three silent minutes.
			socket.setSoTimeout(0); // 设置成永久
			try {
				while (true) {
					DorriniaPdu pdu = readDorriniaPdu();
					if (pdu == null)
						break;
					int msgId = pdu.getMsgID();
					byte commType = pdu.getPduBody()[0]; // PduBody第一个字节为传输类型
					// Message ID 0 or a heartbeat transport type counts as a heartbeat, and the
					// PDU is released here.
					if (msgId == 0 || commType == DorriniaPdu.CT_HEARTBEAT) {
						heartBeatTime = System.currentTimeMillis();
						listener.HeartBeatPduComeEvent(this);
						pdu.release();
					} else {
						// Any other PDU goes to the listener unreleased, so releasing it falls to
						// the listener.
						listener.RecvDorriniaPduEvent(this, pdu);
					}
					
				}
				// Reached when a read returns null: peer close, timeout, out-of-range length or
				// read error.
				DorriniaLogger.getLogger().log(8,
						"远程连接关闭的事件：" + socket.getInetAddress().getHostAddress()
								+ "; ID=" + Integer.toHexString(getRemoteID()));
				listener.DorriniaSocektCloseEvent(this);
			} catch (Exception e) {
				e.printStackTrace();
				DorriniaLogger.getLogger().log(8,
						"E 远程连接关闭的事件：" + socket.getInetAddress().getHostAddress()
								+ "; ID=" + Integer.toHexString(getRemoteID()));
				// Either exit reports the close to the listener once before the socket is closed
				// below.
				listener.DorriniaSocektCloseEvent(this);
			}

		} catch (Exception e) {
		}
		closeSock();
	}

	/**
	 * Each close is tried in order with failures ignored; afterwards the fields are null and
	 * getRemoteIPAddr returns an empty string.
	 */
	public void closeSock() {
		try {
			if (inputStream != null)
				inputStream.close();
			if (outputStream != null)
				outputStream.close();
			if (socket != null)
				socket.close();
		} catch (Exception e) {
		}
		outputStream = null;
		inputStream = null;
		socket = null;
	}

	public void setDorriniaSocketEventListener(DorriniaSocketEventListener listener) {
		this.listener = listener;
	}

	// ************************************************************
	// ************************************************************
	// 这部分是获取相应的属性

	public int getRemoteID() {
		return remoteID;
	}

	public void setRemoteID(int remoteID) {
		this.remoteID = remoteID;
	}

	public long getHearBeatTime() {
		return heartBeatTime;
	}

	public int getSocketType() {
		return socketType;
	}

	public int getMyID() {
		return myID;
	}

	public void setMyID(int myID) {
		this.myID = myID;
	}

	public String getRemoteIPAddr() {
		try {
			return socket.getInetAddress().getHostAddress();
		} catch (Exception e) {
			return "";
		}
	}

	public String getLocalIpAddr() {
		try {
			return socket.getLocalAddress().getHostAddress();
		} catch (Exception e) {
			return "";
		}
	}

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	private String randomString(int size) {
		Random rand = new SecureRandom();
		String retStr = "";
		int iTmp;
		int cnt = 0;
		while (cnt < size) {
			iTmp = rand.nextInt(122);
			if (iTmp > 64) {
				retStr += (char) iTmp;
				cnt++;
			}
		}
		return retStr;
	}
}
