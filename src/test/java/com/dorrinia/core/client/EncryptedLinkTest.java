/*
 * Starts the server with a DES key and checks that the client logs in over a link that has a
 * crypter set.
 */
package com.dorrinia.core.client;

import static org.junit.Assert.*;

import org.junit.Test;

import stub.LotteryServer;

public class EncryptedLinkTest {
	@Test
	public void desLinkLogsIn() throws Exception {
		// The key has 8 characters, the 8 bytes DESKeySpec reads.
		LotteryServer server = StandIn.start("k3y4des1");
		StandIn.writeConfig("6001", 5, StandIn.node(server.port), "secret", "");
		StandIn.awaitLogin(DorriniaClientManager.getInstance());
		assertNotNull(server.links.get(0).crypter);
		assertTrue(server.links.get(0).loggedIn);
	}
}
