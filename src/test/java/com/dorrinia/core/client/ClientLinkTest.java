/*
 * Runs one client, logged in over a plain link to a LotteryServer, and checks that pushed messages
 * reach processors from three places: a class on the test class path, a jar built at startup, and
 * classes compiled into the client's own classes folder. startClient writes config.xml naming all
 * of them and compiles those classes before the first DorriniaClientManager.getInstance(), which
 * happens inside awaitLogin. Processors and threads report through the two static queues, or
 * through system properties when they are compiled without access to this test class. All tests
 * share the one client and server.
 */
package com.dorrinia.core.client;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.jdom.Element;
import org.junit.BeforeClass;
import org.junit.Test;

import com.dorrinia.core.client.busi.DorriniaClientBusiInterface;
import com.dorrinia.pdu.DorriniaPdu;
import com.dorrinia.util.DispatchQueue;

import stub.LotteryServer;

public class ClientLinkTest {
	/**
	 * Filled by SysEvtProcessor and drained by poll; its capacity is 10, and add throws
	 * IllegalStateException once it is full.
	 */
	static final BlockingQueue<String> received = new ArrayBlockingQueue<String>(10);
	static final BlockingQueue<String> ticks = new ArrayBlockingQueue<String>(10);

	/**
	 * Writes its business id and the message id in hex, so the text shows whether the client
	 * called setBusinessID: configured evt 1 gives "config 1 1 hello", and the registered 0x2a
	 * gives "config null 2a registered".
	 */
	public static class SysEvtProcessor implements DorriniaClientBusiInterface {
		String id;

		public void setBusinessID(String id) {
			this.id = id;
		}

		public void setBusinessName(String name) {
		}

		public void doBusiness(DorriniaClientManager client, DispatchQueue queue, DorriniaPdu pdu) {
			received.add("config " + id + " " + Integer.toHexString(pdu.getMsgID()) + " " + pdu.readString());
		}
	}

	/**
	 * Reports the name attribute of its config element, then ticks once; stopThread in thread_func
	 * keeps ticks from filling beyond what the test polls.
	 */
	public static class Ticker extends DorriniaClientAbstratcThread {
		public void thread_init(Element config) {
			ticks.add("init " + config.getAttributeValue("name"));
		}

		public void thread_func() {
			ticks.add("tick");
			stopThread();
		}
	}

	static LotteryServer server;

	@BeforeClass
	public static void startClient() throws Exception {
		// The jar folder is made first, because its path goes into the business element of
		// config.xml.
		File jarDir = Files.createTempDirectory("busi").toFile();
		buildProcessorJar(jarDir);
		server = StandIn.start("");
		// t1 gets interval 200 and a config child whose name Ticker reports; evt 3 and t2 name
		// bare classes that exist only in the classes folder compiled below.
		File dir = StandIn.writeConfig("6001", 5, StandIn.node(server.port), "secret",
				"<business path=\"" + jarDir + "\"><busi id=\"9020\" class=\"JarProcessor\" desc=\"jar\"/></business>"
						+ "<SysEvts><evt id=\"1\" class=\"" + SysEvtProcessor.class.getName() + "\" desc=\"e\"/>"
						+ "<evt id=\"3\" class=\"ClassesProcessor\" desc=\"c\"/></SysEvts>"
						+ "<threads><thread id=\"t1\" class=\"" + Ticker.class.getName()
						+ "\" desc=\"ticker\" interval=\"200\"><config name=\"cfg\"/></thread>"
						+ "<thread id=\"t2\" class=\"ClassesThread\" desc=\"c\"/></threads>");
		// Classes of the client's own classes folder, on no class path.
		File classes = new File(dir, "classes");
		// Compiled after writeConfig because the folder sits in the new client dir, and before
		// awaitLogin, whose getInstance starts the client. The class sees only the client's
		// classes and jdom, so it reports through a system property rather than the test's queues.
		compile(classes, "ClassesProcessor", "public class ClassesProcessor implements com.dorrinia.core.client.busi.DorriniaClientBusiInterface {"
				+ " public void setBusinessID(String id) {} public void setBusinessName(String n) {}"
				+ " public void doBusiness(com.dorrinia.core.client.DorriniaClientManager c,"
				+ " com.dorrinia.util.DispatchQueue q, com.dorrinia.pdu.DorriniaPdu p) {"
				+ " System.setProperty(\"classesBusi\", p.readString()); } }");
		compile(classes, "ClassesThread", "public class ClassesThread extends com.dorrinia.core.client.DorriniaClientAbstratcThread {"
				+ " public void thread_init(org.jdom.Element e) { System.setProperty(\"classesThread\", getThreadID()); }"
				+ " public void thread_func() { stopThread(); } }");
		// Waits up to 20 s (200 × 100 ms) for the login.
		StandIn.awaitLogin(DorriniaClientManager.getInstance());
	}

	@Test
	public void plainLinkLogsIn() {
		DorriniaClientManager cm = DorriniaClientManager.getInstance();
		assertTrue(cm.IsConnected());
		assertTrue(cm.IsRun());
		assertEquals("A001", cm.getAgentCode());
		// The link the server recorded has no crypter, unlike EncryptedLinkTest, where start gets
		// a DES key.
		assertNull(server.links.get(0).crypter);
	}

	@Test
	public void pushedMessagesReachConfiguredAndRegisteredProcessors() throws Exception {
		// JarProcessor can come only from busi.jar, since buildProcessorJar deleted its loose
		// class file.
		assertNull(ClientLinkTest.class.getClassLoader().getResource("JarProcessor.class"));
		// 0x2a appears in no config entry; registering it at run time adds a processor on which
		// setBusinessID is never called.
		DorriniaClientManager.getInstance().registerSysEvtProcessor(0x2a, new SysEvtProcessor());
		server.push(DorriniaPdu.MT_SYS_EVETNT, 1, "hello");
		assertEquals("config 1 1 hello", received.poll(10, TimeUnit.SECONDS));
		server.push(DorriniaPdu.MT_SYS_EVETNT, 0x2a, "registered");
		assertEquals("config null 2a registered", received.poll(10, TimeUnit.SECONDS));
		// 0x9020 goes to business id 9020, so the processor's id string and the message id in hex
		// both read 9020, giving "9020 9020 busi".
		server.push(DorriniaPdu.MT_REQUEST, 0x9020, "busi");
		// Polls for up to 10 s, because processors run on the client's own threads.
		for (int i = 0; i < 100 && System.getProperty("jarBusi") == null; i++)
			Thread.sleep(100);
		assertEquals("9020 9020 busi", System.getProperty("jarBusi"));
		server.push(DorriniaPdu.MT_SYS_EVETNT, 3, "classes");
		for (int i = 0; i < 100 && System.getProperty("classesBusi") == null; i++)
			Thread.sleep(100);
		assertEquals("classes", System.getProperty("classesBusi"));
	}

	@Test
	public void configuredThreadRunsWithItsConfig() throws Exception {
		// thread_init runs before the first thread_func, so "init cfg" must leave the queue before
		// "tick".
		assertEquals("init cfg", ticks.poll(10, TimeUnit.SECONDS));
		assertEquals("tick", ticks.poll(10, TimeUnit.SECONDS));
		// getThreadID returns the id that config.xml gives the thread.
		assertEquals("t2", System.getProperty("classesThread"));
	}

	@Test
	public void dumpAndCloneKeepTheMessage() {
		DorriniaPdu pdu = DorriniaPdu.createPdu(0x9020, DorriniaPdu.MT_REQUEST);
		pdu.setCommType(DorriniaPdu.CT_NORMAL);
		pdu.setRouteID(7);
		pdu.writeString("body");
		// dump prints the message id in hex, so 0x9020 shows as MsgID=9020.
		assertTrue(pdu.dump().contains("MsgID=9020"));
		assertEquals(DorriniaPdu.CT_NORMAL, pdu.getCommType());
		assertEquals(0, pdu.getCryptType());
		assertEquals(7, pdu.getRouteID());
		// clone must carry the body: the copy is checked for the same length, then read from its
		// start after reset.
		DorriniaPdu copy = (DorriniaPdu) pdu.clone();
		assertEquals(pdu.getPduLen(), copy.getPduLen());
		copy.reset();
		assertEquals("body", copy.readString());
		pdu.release();
		copy.release();
	}

	/**
	 * Compiles JarProcessor in the default package, packs its class file at the root of busi.jar
	 * and deletes the loose file, so the business folder offers that class only through the jar.
	 */
	private static void buildProcessorJar(File dir) throws Exception {
		compile(dir, "JarProcessor", "public class JarProcessor implements com.dorrinia.core.client.busi.DorriniaClientBusiInterface {"
				+ " String id; public void setBusinessID(String id) { this.id = id; }"
				+ " public void setBusinessName(String n) {}"
				+ " public void doBusiness(com.dorrinia.core.client.DorriniaClientManager c,"
				+ " com.dorrinia.util.DispatchQueue q, com.dorrinia.pdu.DorriniaPdu p) {"
				+ " System.setProperty(\"jarBusi\", id + \" \" + Integer.toHexString(p.getMsgID()) + \" \" + p.readString()); } }");
		JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(dir, "busi.jar")));
		jar.putNextEntry(new JarEntry("JarProcessor.class"));
		File cls = new File(dir, "JarProcessor.class");
		jar.write(Files.readAllBytes(cls.toPath()));
		jar.close();
		cls.delete();
	}

	/** Compiles the source of class name into dir, against the client's classes and jdom. */
	private static void compile(File dir, String name, String source) throws Exception {
		dir.mkdirs();
		File src = new File(dir, name + ".java");
		FileWriter w = new FileWriter(src);
		w.write(source);
		w.close();
		// The class path joins, with the platform separator, the folder or jar from which
		// DorriniaClientBusiInterface and jdom's Element were loaded, taken from their code
		// sources.
		String cp = new File(DorriniaClientBusiInterface.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath()
				+ File.pathSeparator + new File(Element.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		// run returns 0 only when compilation succeeds; the class file lands directly in dir
		// because the source has no package.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", cp, "-d", dir.getPath(), src.getPath()));
		src.delete();
	}
}
