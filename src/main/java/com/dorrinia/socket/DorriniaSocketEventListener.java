/*
 * Callbacks fired by DorriniaSocket's read thread: a heartbeat arrived, a data PDU arrived (the
 * listener then owns it), or the connection closed.
 */
package com.dorrinia.socket;

import com.dorrinia.pdu.DorriniaPdu;

import java.util.EventListener;

public interface DorriniaSocketEventListener extends EventListener {
	public void HeartBeatPduComeEvent(DorriniaSocket dorrinia);
	public void RecvDorriniaPduEvent(DorriniaSocket dorrinia, DorriniaPdu pdu);
	/**
	 * 连接关闭时的统一处理方法
	 */
	public void DorriniaSocektCloseEvent(DorriniaSocket dorrinia);
}
