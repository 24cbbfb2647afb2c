/*
 * Drives XgFtpClient against a LotteryServer's FTP server: login, binary upload and download,
 * directory changes, deletes, no-op and file-type calls, disconnect, and a refused login. Most
 * steps check the boolean result both of a call that succeeds and of one that must fail.
 */
package com.dorrinia.util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.dorrinia.core.client.StandIn;

import stub.LotteryServer;
import sun.net.ftp.FtpLoginException;

public class XgFtpClientTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void ownCallsAgainstTheFtpServer() throws Exception {
		LotteryServer server = StandIn.start("");
		XgFtpClient ftp = new XgFtpClient("127.0.0.1", server.ftpPort);
		ftp.login("ftp", "ftp");
		assertTrue(ftp.isConnected());

		byte[] data = new byte[5000];
		// Seeded random bytes give arbitrary byte values, so the byte-for-byte compare shows the
		// transfer altered nothing.
		new Random(1).nextBytes(data);
		ftp.upLoadFile("up.bin", new ByteArrayInputStream(data));
		File down = new File(tmp.getRoot(), "down.bin");
		assertTrue(ftp.downLoadFile("up.bin", down));
		assertArrayEquals(data, Files.readAllBytes(down.toPath()));
		// A missing remote file makes the call return false rather than throw.
		assertFalse(ftp.downLoadFile("missing.bin", new File(tmp.getRoot(), "missing.bin")));

		assertTrue(ftp.makeDirectory("d1"));
		assertTrue(ftp.changeWorkingDirectory("d1"));
		// The working directory is shown as an absolute path from the server root.
		assertEquals("/d1", ftp.printWorkingDirectory());
		assertTrue(ftp.changeToParentDirectory());
		assertEquals("/", ftp.printWorkingDirectory());
		assertFalse(ftp.changeWorkingDirectory("nowhere"));
		assertTrue(ftp.removeDirectory("d1"));
		// Removing the same directory twice fails the second time, and deleteFile behaves the same
		// way below.
		assertFalse(ftp.removeDirectory("d1"));

		assertTrue(ftp.deleteFile("up.bin"));
		assertFalse(ftp.deleteFile("up.bin"));
		assertTrue(ftp.sendNoOp());
		assertTrue(ftp.setFileType(XgFtpClient.ASCII_FILE_TYPE));
		assertTrue(ftp.setFileType(XgFtpClient.BINARY_FILE_TYPE));
		ftp.disconnect();
		assertFalse(ftp.isConnected());

		// The no-argument constructor leaves connecting to connect, and a wrong password makes
		// login throw FtpLoginException.
		XgFtpClient refused = new XgFtpClient();
		refused.connect("127.0.0.1", server.ftpPort);
		try {
			refused.login("ftp", "wrong");
			fail("login with a wrong password");
		} catch (FtpLoginException e) {
		}
	}
}
