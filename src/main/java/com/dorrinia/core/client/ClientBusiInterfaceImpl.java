/*
 * Base for a client request that runs either blocking or asynchronously. doRequest checks the
 * client state through DorriniaClientManager and calls the subclass's sendRequest; in synchronous
 * mode it then blocks in waitResponse. A reply, the end of an event push or a timeout later calls
 * wakeWaiter in synchronous mode. In asynchronous mode they instead call the registered
 * ResponseHandler or EventHandler with errCode, errDesc and getResultObject. Subclasses supply
 * sendRequest, getResultObject, getResponseMode and the receive hooks, whose defaults only reject
 * the wrong mode.
 */
package com.dorrinia.core.client;

import com.dorrinia.logger.DorriniaLogger;
import com.dorrinia.pdu.DorriniaPdu;

/**
 * 有结果响应的客户端业务处理的默认实现。 同步与异步端都通过该类实现。
 * 
 */
public abstract class ClientBusiInterfaceImpl implements ClientInterface, AsyncObject {

	protected DorriniaClientManager objClient = DorriniaClientManager.getInstance();
	
	// 注册响应服务器端返回结果的结果处理。
	private ResponseHandler responseHandler;
	// 注册收到服务器端同主动推送事件的事件处理
	private EventHandler eventHandler;
	// 未决交易管理使用的创建时间
	private long createTime;

	// 错误码与错误描述
	protected int errCode = 0;
	protected String errDesc = "";

	// 是否是异步模式。
	protected boolean async = false;

	// 双工交易时判断同一个交易是否已收到事件头事件体
	protected boolean headerArrived = false;
	protected boolean tailArrived = false;

	public String getAgentCode(){
		return objClient.getAgentCode();
	}

	public final int getErrCode() {
		return errCode;
	}

	public final String getErrDesc() {
		return errDesc;
	}

	public final void setAsync(boolean flag) {
		this.async = flag;
	}

	public final boolean isHeaderArrived() {
		return headerArrived;
	}

	public final void setHeaderArrived(boolean headerArrived) {
		this.headerArrived = headerArrived;
	}

	public final boolean isTailArrived() {
		return tailArrived;
	}

	public final void setTailArrived(boolean tailArrived) {
		this.tailArrived = tailArrived;
	}

	/**
	 * 委托处理 注册事件
	 */
	public final void registerEventListener(EventHandler aListener) throws Exception {
		// Only an object whose mode is MODE_EVENT accepts an event listener; any other mode throws
		// UnSupportedException.
		if (getResponseMode() == ClientConst.MODE_EVENT) {
			this.eventHandler = aListener;
		} else
			throw new UnSupportedException("");
	}

	/**
	 * 委托处理 注册响应
	 */
	public final void registerResponseListener(ResponseHandler aListener) throws Exception {
		if (getResponseMode() == ClientConst.MODE_RESPONSE) {
			this.responseHandler = aListener;
		} else
			throw new UnSupportedException("");
	}

	/* 业务交易发起类实现的方法。 */
	protected abstract boolean sendRequest() throws Exception;

	public abstract Object getResultObject();

	/* -----------------------------------业务处理的执行.模板方法模式。 ------------------------------------ */

	/**
	 * 1.检查是否交易关闭 2.检查是否登陆 3.发送 4.同步端：等待结果即阻塞。 异步端：不阻塞,返回空。
	 */
	public final void doRequest() throws Exception {
		if (!objClient.IsRun()) {
			errCode = ErrorMessage.Client_Nologin;
			return;
		}
		if (!objClient.IsLogin()) {
			errCode = ErrorMessage.Client_Nologin;
			return;
		}
		requestTime = System.currentTimeMillis();
		// A false return from sendRequest skips the wait, so a send that fails never blocks the
		// caller.
		if (sendRequest() && !async) {
			waitResponse();
		}
	}

	/**
	 * 单工 收到返回包后的处理步骤 1. 包解析 2.回调或返回结果
	 */
	public final int _asynRecieveResponse(DorriniaPdu aMessage) throws Exception {
		recieveResponse(aMessage);
		if (!async) {
			wakeWaiter();
		} else {
			if (responseHandler != null)
				responseHandler.onResponseRecieved(this, errCode, errDesc, getResultObject());
		}
		return 1;
	}

	/**
	 * 双工 收到服务器端推送后的处理。 推送完成时，异步端委托给事件处理,同步端唤醒该对象。
	 * 返回1表示推送处理完成，0表示还需继续接收。
	 */
	public final synchronized int _asynRecieveEvent(DorriniaPdu aMessage) throws Exception {
		// A push is a header followed by bodies; after the header each body returns 0, meaning
		// keep receiving, until tailArrived has been set true, and synchronized makes packets for
		// one object run one at a time.
		if (isHeaderArrived()) {
			recieveEventBody(aMessage);
			// 推送完成
			if (isTailArrived()) {
				if (!async) {
					wakeWaiter();
				} else {
					if (eventHandler != null)
						eventHandler.onEventRecieved(this, errCode, errDesc, getResultObject());
				}
				return 1;
			}
		} else {
			// 事件推送头到来, 返回true表示继续接收事件体
			boolean flag = recieveEventHeader(aMessage);
			// A header hook that returns false ends the push at once and is finished the same way
			// as a completed tail.
			if (flag) {
				setHeaderArrived(flag);
				return 0;
			}
			if (!async) {
				wakeWaiter();
			} else {
				if (eventHandler != null) {
					eventHandler.onEventRecieved(this, errCode, errDesc, getResultObject());
				}
			}
			return 1;
		}
		return 0;
	}

	/**
	 * wakeWaiter sets this to 1, so a reply that arrives before waitResponse starts waiting is not
	 * lost: waitResponse sees 1, clears it and returns at once.
	 */
	private int responseFlag = 0;

	private synchronized void waitResponse() {
		if (responseFlag == 1) {
			responseFlag = 0;
			return;
		}
		try {
			// No time limit is passed here; the wait ends only on wakeWaiter, which _onTimeOut
			// also calls.
			this.wait();
		} catch (Exception e) {
			e.printStackTrace();
		}
		responseFlag = 0;
	}

	private synchronized void wakeWaiter() {
		try {
			responseFlag = 1;
			this.notify();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void _onTimeOut() {
		onTimeOut();
		// onTimeOut has already set errCode to Client_TimeOutError, so the timeout reaches callers
		// like a real result; in asynchronous mode both handlers are invoked if both are
		// registered.
		if (!async) {
			wakeWaiter();
		} else {
			if (eventHandler != null) {
				eventHandler.onEventRecieved(this, errCode, errDesc, getResultObject());
			}
			if (responseHandler != null) {
				// 超时，当成真实的结果处理。
				responseHandler.onResponseRecieved(this, errCode, errDesc, getResultObject());
			}
		}
	}

	// 用来标记每次的开始调用的时间，用于判超时。
	private long requestTime;

	protected void onTimeOut() {
		DorriniaLogger.getLogger().log(
				10,
				"调用超时 sendTime=" + requestTime + "  等待时间=" + (System.currentTimeMillis() - requestTime));
		errCode = ErrorMessage.Client_TimeOutError;
		errDesc = ErrorMessage.getErrMsg(errCode);
	}

	// 单工模式下需实现的方法。该模式下返回业务交易返回包,即返回结果。业务返回包的处理。
	protected void recieveResponse(DorriniaPdu aMessage) throws Exception {
		// The default hooks only check the mode; a subclass overrides the one that matches its
		// mode to parse the packet.
		if (getResponseMode() != ClientConst.MODE_RESPONSE)
			throw new UnSupportedException("");
		return;
	}

	// 双工模式下需实现的方法。该模式下返回的是持续返回事件推送。事件推送头
	protected boolean recieveEventHeader(DorriniaPdu aMessage) throws Exception {
		if (getResponseMode() != ClientConst.MODE_EVENT)
			throw new UnSupportedException("");
		return true;
	}

	// 双工模式下需实现的方法。 事件推送的包体处理
	protected void recieveEventBody(DorriniaPdu aMessage) throws Exception {
		if (getResponseMode() != ClientConst.MODE_EVENT)
			throw new UnSupportedException("");
		return;
	}

	/* 未决交易管理。 */
	public long getCreateTime() {
		return this.createTime;
	}

	public void setCreateTime(long aTime) {
		this.createTime = aTime;
	}
}
