/*
 * Configures a password the server refuses, and checks that the client stops running, stays logged
 * out, and answers a later request with Client_Nologin.
 */
package com.dorrinia.core.client;

import static org.junit.Assert.*;

import org.junit.Test;

import stub.LotteryServer;

public class LoginRefusedTest {
	@Test
	public void wrongPasswordStopsClient() throws Exception {
		LotteryServer server = StandIn.start("");
		StandIn.writeConfig("6001", 5, StandIn.node(server.port), "wrong", "");
		DorriniaClientManager cm = DorriniaClientManager.getInstance();
		// Waits up to 10 s for IsRun to turn false; the asserts below tell a real stop apart from
		// the loop simply running out.
		for (int i = 0; i < 100 && cm.IsRun(); i++)
			Thread.sleep(100);
		assertFalse(cm.IsRun());
		assertFalse(cm.IsLogin());
		StandIn.Unanswered request = new StandIn.Unanswered();
		request.doRequest();
		assertEquals(ErrorMessage.Client_Nologin, request.getErrCode());
	}
}
