/*
 * Starts a LotteryServer through StandIn, writes a client config pointing at it, runs Test1.main
 * with standard output captured, and checks what was printed.
 */
package com.xg.lottery.client;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import com.dorrinia.core.client.StandIn;

import stub.LotteryServer;

public class Test1Test {

	@Test
	public void exampleSellsOneTicket() throws Exception {
		LotteryServer server = StandIn.start("");
		StandIn.writeConfig("6001", 5, StandIn.node(server.port), "secret", "");
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			Test1.main(new String[0]);
		} finally {
			System.setOut(console);
		}
		String printed = out.toString();
		// Expects a bracketed line with lottery code 000SHFC01 and period 2007142, where the \d+
		// fields take any digits, then a line holding only 0.
		assertTrue(printed, printed.matches("(?s).*\\[0_1_T\\d+_000SHFC01_2007142_2_\\d+_1\\]\\R0\\R.*"));
	}
}
