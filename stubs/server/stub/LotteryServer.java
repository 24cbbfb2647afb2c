/*
 * Stand-in for a node of the central lottery server, which can't be had here. It listens on
 * 127.0.0.1, does the handshake (DES when the client takes the offered key), answers login and
 * heartbeats, pushes messages typed on its standard input ("push TYPE MSGID-HEX TEXT"), and hands
 * business messages to Business; ids it doesn't know are logged and not answered. With an <ftp>
 * element it also serves the agents' files, which Business writes after each sale, over FTP
 * (Apache FtpServer). Its settings and data come from stubs/server.xml.
 */
package stub;

import com.dorrinia.crypter.DorriniaDes;
import com.dorrinia.pdu.DorriniaPdu;
import com.dorrinia.pdu.PduUtil;
import com.xg.lottery.client.common.LotteryBusiDefine;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class LotteryServer {
	public int port;
	public String key;
	public final int nodeId;
	public final List<Link> links = new CopyOnWriteArrayList<Link>();
	final Element data;
	public final Business business;
	public int ftpPort;
	private ServerSocket server;

	public LotteryServer(String dataFile) throws Exception {
		data = new SAXBuilder(false).build(new File(dataFile)).getRootElement();
		nodeId = Integer.parseInt(data.getAttributeValue("id"), 16);
		port = Integer.parseInt(data.getAttributeValue("port"));
		key = data.getAttributeValue("key", "");
		business = new Business(data);
		Element ftp = data.getChild("ftp");
		if (ftp != null) {
			ftpPort = Integer.parseInt(ftp.getAttributeValue("port"));
			business.fileRoot = new File(ftp.getAttributeValue("root"));
		}
	}

	public void start() throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		port = server.getLocalPort();
		Thread accept = new Thread() {
			public void run() {
				while (!server.isClosed()) {
					try {
						new Link(server.accept()).start();
					} catch (IOException e) {
					}
				}
			}
		};
		accept.setDaemon(true);
		accept.start();
		log("listening on 127.0.0.1:" + port + (key.length() > 0 ? " offering a DES key" : ""));
		if (business.fileRoot != null)
			startFtp();
	}

	private void startFtp() throws IOException {
		Element ftp = data.getChild("ftp");
		business.fileRoot.mkdirs();
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(ftpPort);
		DataConnectionConfigurationFactory dataConnection = new DataConnectionConfigurationFactory();
		dataConnection.setPassiveAddress("127.0.0.1");
		listener.setDataConnectionConfiguration(dataConnection.createDataConnectionConfiguration());
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName(ftp.getAttributeValue("user"));
		user.setPassword(ftp.getAttributeValue("password"));
		user.setHomeDirectory(business.fileRoot.getAbsolutePath());
		user.setAuthorities(Arrays.asList((Authority) new WritePermission()));
		try {
			factory.getUserManager().save(user);
			factory.createServer().start();
		} catch (FtpException e) {
			throw new IOException(e);
		}
		ftpPort = factory.getListener("default").getPort();
		log("FTP on 127.0.0.1:" + ftpPort + ", root " + business.fileRoot);
	}

	/** Sends a PDU of the given type and msg id, holding text, to every logged-in link. */
	public void push(int type, int msgId, String text) throws IOException {
		for (Link link : links) {
			if (link.loggedIn) {
				DorriniaPdu pdu = pdu(msgId, type);
				pdu.writeString(text);
				link.send(pdu);
			}
		}
	}

	/** Drops every link, as a server going away does. */
	public void closeLinks() {
		for (Link link : links)
			link.close();
	}

	static DorriniaPdu pdu(int msgId, int type) {
		DorriniaPdu pdu = DorriniaPdu.createPdu(msgId, type);
		pdu.setCommType(DorriniaPdu.CT_NORMAL);
		pdu.setCryptType(0);
		return pdu;
	}

	static DorriniaPdu reply(DorriniaPdu request) {
		DorriniaPdu pdu = pdu(request.getMsgID(), DorriniaPdu.MT_RESPONSE);
		pdu.setSessionID(request.getSessionID());
		pdu.setDestFE(request.getSourceFE());
		return pdu;
	}

	static void log(String s) {
		System.out.println("stand-in: " + s);
	}

	public static void main(String[] args) throws Exception {
		LotteryServer s = new LotteryServer(args.length > 0 ? args[0] : "stubs/server.xml");
		s.start();
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = console.readLine()) != null) {
			String[] w = line.trim().split("\\s+", 4);
			if (w.length >= 3 && w[0].equals("push")) {
				s.push(Integer.parseInt(w[1]), Integer.parseInt(w[2], 16), w.length > 3 ? w[3] : "");
			} else if (line.trim().length() > 0) {
				log("usage: push TYPE MSGID-HEX TEXT");
			}
		}
		Thread.currentThread().join();
	}

	public class Link extends Thread {
		private final Socket socket;
		private final DataInputStream in;
		private final DataOutputStream out;
		public DorriniaDes crypter;
		public volatile boolean loggedIn;
		public String agentCode = "";

		Link(Socket socket) throws IOException {
			this.socket = socket;
			in = new DataInputStream(socket.getInputStream());
			out = new DataOutputStream(socket.getOutputStream());
			setDaemon(true);
		}

		public void run() {
			links.add(this);
			try {
				handshake();
				while (true) {
					DorriniaPdu pdu = read();
					try {
						handle(pdu);
					} finally {
						pdu.release();
					}
				}
			} catch (Exception e) {
				log("link closed: " + e);
			}
			close();
			links.remove(this);
		}

		private void handshake() throws Exception {
			byte[] buf = new byte[30];
			PduUtil.setSubBytes(buf, 0, 4, buf.length);
			buf[4] = 4;
			PduUtil.setSubBytes(buf, 5, 4, nodeId);
			if (key.length() > 0) {
				buf[9] = 1;
				PduUtil.writeString(buf, 10, key);
			}
			out.write(buf);
			out.flush();
			in.readFully(buf);
			if (buf[4] != 4)
				throw new IOException("not a handshake");
			if (buf[9] == 1 && key.length() > 0 && PduUtil.getStringFromBytes(buf, 10, 8).equals(key)) {
				crypter = new DorriniaDes();
				crypter.setKey(key);
			}
			log("handshake with node " + Integer.toHexString(PduUtil.bytes2Int(buf, 5, 4))
					+ (crypter != null ? ", DES" : ", plain"));
		}

		private DorriniaPdu read() throws Exception {
			byte[] body = new byte[in.readInt()];
			in.readFully(body);
			if (crypter != null)
				body = crypter.decrypt(body);
			DorriniaPdu pdu = DorriniaPdu.createPdu(body.length);
			System.arraycopy(body, 0, pdu.getPduBody(), 0, body.length);
			return pdu;
		}

		/** Sends and releases the PDU. */
		public synchronized void send(DorriniaPdu pdu) throws IOException {
			pdu.setSourceFE(nodeId);
			byte[] body = Arrays.copyOf(pdu.getPduBody(), pdu.getPduLen());
			pdu.release();
			try {
				if (crypter != null)
					body = crypter.encrypt(body, 0, body.length);
			} catch (Exception e) {
				throw new IOException(e);
			}
			out.writeInt(body.length);
			out.write(body);
			out.flush();
		}

		private void handle(DorriniaPdu pdu) throws Exception {
			int msgId = pdu.getMsgID();
			if (msgId == 0) {
				DorriniaPdu beat = pdu(0, 0);
				beat.setCommType(DorriniaPdu.CT_HEARTBEAT);
				beat.writeInt(0, 4);
				send(beat);
				log("heartbeat from " + agentCode + " answered");
			} else if (msgId == 0x11) {
				login(pdu);
			} else if (!loggedIn) {
				log("msg " + Integer.toHexString(msgId) + " before login, ignored");
			} else if (!business.handle(this, pdu)) {
				log("msg " + Integer.toHexString(msgId) + " unknown, not answered");
			}
		}

		private void login(DorriniaPdu pdu) throws IOException {
			String code = pdu.readString();
			String user = pdu.readString();
			String password = pdu.readString();
			int err = LotteryBusiDefine.LE_AGENTCODE_ERROR;
			String desc = "代理商编号错误";
			for (Object o : data.getChildren("agent")) {
				Element agent = (Element) o;
				if (!agent.getAttributeValue("code").equals(code))
					continue;
				if (!agent.getAttributeValue("user").equals(user)) {
					err = LotteryBusiDefine.LE_USERNAME_ERROR;
					desc = "用户登录名错误";
				} else if (!agent.getAttributeValue("password").equals(password)) {
					err = LotteryBusiDefine.LE_PASSWORD_ERROR;
					desc = "密码错误";
				} else {
					err = LotteryBusiDefine.LE_SUCCESS;
					desc = "";
				}
			}
			DorriniaPdu answer = reply(pdu);
			answer.writeInt(err, 4);
			answer.writeString(desc);
			send(answer);
			agentCode = code;
			loggedIn = err == 0;
			log("login " + code + " errCode=" + err);
		}

		public void close() {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}
}
