package com.dorrinia.core.client;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import com.dorrinia.pdu.DorriniaPdu;

import stub.LotteryServer;

/**
 * Starts the lottery server stand-in on a free port and writes the client's config.xml into a new
 * client.dir, before the first DorriniaClientManager.getInstance() of the JVM.
 */
public class StandIn {

	/** The stand-in, its FTP server on a free port too, with a new folder for the agents' files. */
	public static LotteryServer start(String key) throws Exception {
		LotteryServer server = new LotteryServer("stubs/server.xml");
		server.port = 0;
		server.key = key;
		server.ftpPort = 0;
		server.business.fileRoot = Files.createTempDirectory("ftp").toFile();
		server.start();
		return server;
	}

	/** config.xml with the given client id, interval, nodes, password and further elements. */
	public static File writeConfig(String id, int interval, String nodes, String password, String extra)
			throws Exception {
		File dir = Files.createTempDirectory("client").toFile();
		FileWriter w = new FileWriter(new File(dir, "config.xml"));
		w.write("<config id=\"" + id + "\" crypter=\"0\" interval=\"" + interval + "\"><procesors>" + nodes
				+ "</procesors><clients><client agentCode=\"A001\" userName=\"agent\" passWord=\"" + password
				+ "\"/></clients>" + extra + "</config>");
		w.close();
		System.setProperty("client.dir", dir.getPath());
		return dir;
	}

	public static String node(int port) {
		return "<node id=\"1001\" ip=\"127.0.0.1\" port=\"" + port + "\"/>";
	}

	/** Starts a plain stand-in and a client logged in to it. */
	public static LotteryServer loggedIn(int interval, String extra) throws Exception {
		LotteryServer server = start("");
		writeConfig("6001", interval, node(server.port), "secret", extra);
		awaitLogin(DorriniaClientManager.getInstance());
		return server;
	}

	public static void awaitLogin(DorriniaClientManager cm) throws InterruptedException {
		for (int i = 0; i < 200 && !cm.IsLogin(); i++)
			Thread.sleep(100);
		if (!cm.IsLogin())
			throw new AssertionError("client did not log in");
	}

	/** A request of the library user's own, with an id the stand-in doesn't answer. */
	public static class Unanswered extends ClientBusiInterfaceImpl {
		protected boolean sendRequest() {
			return objClient.sendDorriniaPdu(DorriniaPdu.createPdu(0x7777, DorriniaPdu.MT_REQUEST), this);
		}

		public int getResponseMode() {
			return ClientConst.MODE_RESPONSE;
		}

		public Object getResultObject() {
			return null;
		}
	}
}
