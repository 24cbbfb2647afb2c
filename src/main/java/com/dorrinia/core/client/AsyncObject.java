/*
 * Contract for a pending request kept by AsyncObjectManage. It takes plain responses or pushed
 * events, is told when it times out, and carries its creation time.
 */
package com.dorrinia.core.client;

import com.dorrinia.pdu.DorriniaPdu;

public interface AsyncObject {

	public int getResponseMode();

	/**
	 * 作用：接收服务端返回的普通结果
	 * 
	 * @param aMessage
	 */
	public int _asynRecieveResponse(DorriniaPdu aMessage) throws Exception;

	/**
	 * 作用：接收服务端返回的事件结果
	 * 
	 * @param aMessage
	 */
	public int _asynRecieveEvent(DorriniaPdu aMessage) throws Exception;

	public void _onTimeOut();

	// 业务处理需要设置创建时间。
	public long getCreateTime();

	public void setCreateTime(long time);
}
