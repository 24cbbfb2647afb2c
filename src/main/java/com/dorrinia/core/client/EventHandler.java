package com.dorrinia.core.client;

import java.util.EventListener;

public interface EventHandler extends EventListener {

	/**
	 * 在异步模式下接收服务端返回事件。
	 * 
	 * 事件定义：由服务器端主动推送的消息；在用户未登陆时或是推送违背了当前用户所订阅的主题，客户端就不进行事件响应。
	 * 
	 * @param sender
	 *            :异步的发起对象
	 * @param aErrCode
	 *            :异步发送结果
	 * @param aErrDesc
	 *            :异步发送异常信息描述
	 * @param anObject
	 *            :异步处理结果
	 */
	public void onEventRecieved(Object sender, int aErrCode, String aErrDesc, Object anObject);
}
