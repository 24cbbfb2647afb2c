/*
 * Drops the server end of a logged-in link while a request waits for its answer, then checks that
 * the request fails early with Client_TimeOutError and that the client logs in again afterwards.
 */
package com.dorrinia.core.client;

import static org.junit.Assert.*;

import org.junit.Test;

import stub.LotteryServer;

public class DroppedLinkTest {
	@Test
	public void pendingRequestTimesOutAndClientLogsInAgain() throws Exception {
		LotteryServer server = StandIn.loggedIn(30, "");
		// Closes the links after 1 s, while doRequest below is still blocked.
		new Thread() {
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
				server.closeLinks();
			}
		}.start();
		long start = System.currentTimeMillis();
		StandIn.Unanswered request = new StandIn.Unanswered();
		request.doRequest();
		assertEquals(ErrorMessage.Client_TimeOutError, request.getErrCode());
		// The interval here is 30, so finishing in under 30 000 ms shows that the dropped link
		// ended the wait, not the full interval.
		assertTrue(System.currentTimeMillis() - start < 30000);
		DorriniaClientManager cm = DorriniaClientManager.getInstance();
		// First waits up to 5 s for IsLogin to turn false, so awaitLogin does not return on the
		// old login.
		for (int i = 0; i < 100 && cm.IsLogin(); i++)
			Thread.sleep(50);
		StandIn.awaitLogin(cm);
		assertEquals(1, server.links.size());
	}
}
