/*
 * Starts the ConfigServer console on a free port, from a config.xml in a new conf.dir, adds an
 * echo command and talks to it over a raw socket as a telnet user would. One test walks through
 * login, help, the custom command, the built-in uptime and gc, and quit; the other checks that
 * three wrong logins end the session. Both tests use the single console that startConsole starts.
 */
package com.dorrinia.util;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.BeforeClass;
import org.junit.Test;

public class ConfigServerTest {
	static int port;

	/**
	 * Handles only lines beginning with "echo " and writes the rest back, e.g. "echo hi" gives
	 * "echoed hi"; returning false leaves every other line unhandled here.
	 */
	public static class Echo implements ConfigInterface {
		public boolean processCommond(String command, BufferedWriter writer, BufferedReader reader) {
			if (!command.startsWith("echo "))
				return false;
			try {
				writer.write("echoed " + command.substring(5) + "\r\n");
			} catch (Exception e) {
			}
			return true;
		}

		/**
		 * The text that help lists for this command.
		 */
		public String getAllCommonds() {
			return "echo TEXT  - writes TEXT back";
		}
	}

	@BeforeClass
	public static void startConsole() throws Exception {
		// Port 0 yields a free port, released at once so the console can bind it.
		ServerSocket free = new ServerSocket(0);
		port = free.getLocalPort();
		free.close();
		File dir = java.nio.file.Files.createTempDirectory("conf").toFile();
		FileOperate.newFile(new File(dir, "config.xml").getPath(),
				"<config><manager port=\"" + port + "\" user=\"admin\" pass=\"pw\"/></config>");
		System.setProperty("conf.dir", dir.getPath());
		ConfigServer console = ConfigServer.createConfigServer();
		console.registerConfigImpl(new Echo());
		console.start();
		// Gives the console's thread time to open its listening socket before the first connect.
		Thread.sleep(500);
	}

	@Test
	public void loginHelpCommandsUptimeQuit() throws Exception {
		Socket s = new Socket("127.0.0.1", port);
		InputStream in = s.getInputStream();
		OutputStream out = s.getOutputStream();
		assertTrue(readUntil(in, "UserName: ").contains("Config Server"));
		// ADMIN in capitals still logs in as the configured admin.
		send(out, "ADMIN\r\npw\r\n");
		readUntil(in, "dorrinia->");
		send(out, "help\r\n");
		assertTrue(readUntil(in, "dorrinia->").contains("echo TEXT  - writes TEXT back"));
		send(out, "echo hi\r\n");
		assertTrue(readUntil(in, "dorrinia->").contains("echoed hi"));
		send(out, "uptime\r\n");
		// The uptime output, up to the prompt, is a single date-time and nothing else.
		assertTrue(readUntil(in, "dorrinia->").matches("(?s)\\s*\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\s*dorrinia->"));
		send(out, "gc\r\n");
		assertTrue(readUntil(in, "dorrinia->").contains("memory gc success"));
		send(out, "quit\r\n");
		// quit closes the connection from the console side, so the next read reaches end of
		// stream.
		assertEquals(-1, in.read());
		s.close();
	}

	@Test
	public void threeFailedLoginsEndTheSession() throws Exception {
		Socket s = new Socket("127.0.0.1", port);
		InputStream in = s.getInputStream();
		// All three tries go out at once, and the third password, pw2, is wrong as well.
		send(s.getOutputStream(), "admin\r\nno\r\nadmin\r\nno\r\nadmin\r\npw2\r\n");
		// Reads until the console closes the stream.
		String text = readUntil(in, null);
		// split yields one more piece than there are separators, so the failure count is pieces
		// minus one.
		assertEquals(3, text.split("Login faliure").length - 1);
		s.close();
	}

	private static void send(OutputStream out, String text) throws Exception {
		out.write(text.getBytes());
		out.flush();
	}

	/** Reads up to and with marker, or to the end of the stream when marker is null. */
	private static String readUntil(InputStream in, String marker) throws Exception {
		StringBuilder sb = new StringBuilder();
		int c;
		// The marker is checked before each read, so reading stops right after it and never blocks
		// waiting for more.
		while ((marker == null || sb.indexOf(marker) < 0) && (c = in.read()) != -1)
			sb.append((char) c);
		return sb.toString();
	}
}
