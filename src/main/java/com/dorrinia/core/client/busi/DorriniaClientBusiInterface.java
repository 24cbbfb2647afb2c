package com.dorrinia.core.client.busi;

import com.dorrinia.core.client.DorriniaClientManager;
import com.dorrinia.pdu.DorriniaPdu;
import com.dorrinia.util.DispatchQueue;

/**
 * Processor of pushed business messages and system events, named in config.xml or registered with
 * DorriniaClientManager.
 */
public interface DorriniaClientBusiInterface {

	public void setBusinessID(String businessID);

	public void setBusinessName(String businessName);

	public void doBusiness(DorriniaClientManager client, DispatchQueue queue, DorriniaPdu pdu);
}
