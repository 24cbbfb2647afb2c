/*
 * Lists a node with nothing listening ahead of the live server, and checks that the client still
 * logs in through the second node.
 */
package com.dorrinia.core.client;

import static org.junit.Assert.*;

import java.net.ServerSocket;

import org.junit.Test;

import stub.LotteryServer;

public class FailOverTest {
	@Test
	public void closedFirstNodeMovesToSecond() throws Exception {
		// Binding port 0 and closing the socket at once yields a port that was free a moment ago,
		// so a connection to it is most likely refused.
		ServerSocket closed = new ServerSocket(0);
		int closedPort = closed.getLocalPort();
		closed.close();
		LotteryServer server = StandIn.start("");
		StandIn.writeConfig("6001", 5, StandIn.node(closedPort) + StandIn.node(server.port), "secret", "");
		StandIn.awaitLogin(DorriniaClientManager.getInstance());
		assertTrue(server.links.get(0).loggedIn);
	}
}
