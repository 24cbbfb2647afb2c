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

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.jdom.Element;
import org.junit.BeforeClass;
import org.junit.Test;

import com.dorrinia.core.client.busi.DorriniaClientBusiInterface;
import com.dorrinia.pdu.DorriniaPdu;
import com.dorrinia.util.DispatchQueue;

import stub.LotteryServer;

public class ClientLinkTest {
	static final BlockingQueue<String> received = new ArrayBlockingQueue<String>(10);
	static final BlockingQueue<String> ticks = new ArrayBlockingQueue<String>(10);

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
		File jarDir = Files.createTempDirectory("busi").toFile();
		buildProcessorJar(jarDir);
		server = StandIn.loggedIn(5,
				"<business path=\"" + jarDir + "\"><busi id=\"9020\" class=\"JarProcessor\" desc=\"jar\"/></business>"
						+ "<SysEvts><evt id=\"1\" class=\"" + SysEvtProcessor.class.getName() + "\" desc=\"e\"/></SysEvts>"
						+ "<threads><thread id=\"t1\" class=\"" + Ticker.class.getName()
						+ "\" desc=\"ticker\" interval=\"200\"><config name=\"cfg\"/></thread></threads>");
	}

	@Test
	public void plainLinkLogsIn() {
		DorriniaClientManager cm = DorriniaClientManager.getInstance();
		assertTrue(cm.IsConnected());
		assertTrue(cm.IsRun());
		assertEquals("A001", cm.getAgentCode());
		assertNull(server.links.get(0).crypter);
	}

	@Test
	public void pushedMessagesReachConfiguredAndRegisteredProcessors() throws Exception {
		assertNull(ClientLinkTest.class.getClassLoader().getResource("JarProcessor.class"));
		DorriniaClientManager.getInstance().registerSysEvtProcessor(0x2a, new SysEvtProcessor());
		server.push(DorriniaPdu.MT_SYS_EVETNT, 1, "hello");
		assertEquals("config 1 1 hello", received.poll(10, TimeUnit.SECONDS));
		server.push(DorriniaPdu.MT_SYS_EVETNT, 0x2a, "registered");
		assertEquals("config null 2a registered", received.poll(10, TimeUnit.SECONDS));
		server.push(DorriniaPdu.MT_REQUEST, 0x9020, "busi");
		for (int i = 0; i < 100 && System.getProperty("jarBusi") == null; i++)
			Thread.sleep(100);
		assertEquals("9020 9020 busi", System.getProperty("jarBusi"));
	}

	@Test
	public void configuredThreadRunsWithItsConfig() throws Exception {
		assertEquals("init cfg", ticks.poll(10, TimeUnit.SECONDS));
		assertEquals("tick", ticks.poll(10, TimeUnit.SECONDS));
	}

	private static void buildProcessorJar(File dir) throws Exception {
		File src = new File(dir, "JarProcessor.java");
		FileWriter w = new FileWriter(src);
		w.write("public class JarProcessor implements com.dorrinia.core.client.busi.DorriniaClientBusiInterface {"
				+ " String id; public void setBusinessID(String id) { this.id = id; }"
				+ " public void setBusinessName(String n) {}"
				+ " public void doBusiness(com.dorrinia.core.client.DorriniaClientManager c,"
				+ " com.dorrinia.util.DispatchQueue q, com.dorrinia.pdu.DorriniaPdu p) {"
				+ " System.setProperty(\"jarBusi\", id + \" \" + Integer.toHexString(p.getMsgID()) + \" \" + p.readString()); } }");
		w.close();
		JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		String cp = new File(DorriniaClientBusiInterface.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		assertEquals(0, javac.run(null, null, null, "-cp", cp, "-d", dir.getPath(), src.getPath()));
		JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(dir, "busi.jar")));
		jar.putNextEntry(new JarEntry("JarProcessor.class"));
		File cls = new File(dir, "JarProcessor.class");
		jar.write(Files.readAllBytes(cls.toPath()));
		jar.close();
		cls.delete();
		src.delete();
	}
}
