/*
 * Caller-facing side of a client request: pick blocking or async mode, run the request, register a
 * result or event listener, then read the error code, its description and the result.
 */
package com.dorrinia.core.client;

public interface ClientInterface {

	public void setAsync(boolean isAsync);

	// 错误码与错误描述
	public int getErrCode();

	public String getErrDesc();

	// 业务处理的结果。
	public Object getResultObject();

	/**
	 * 执行业务函数,根据同步或异步选择是否阻塞。
	 */
	public void doRequest() throws Exception;

	/**
	 * 注册响应监听
	 * 
	 * @param aListener
	 */
	public void registerResponseListener(ResponseHandler aListener) throws Exception;

	/**
	 * 注册事件监听
	 * 
	 * @param aListener
	 */
	public void registerEventListener(EventHandler aListener) throws Exception;
}
