/*
 * Error codes in the 9000 range that client requests set, plus getErrMsg, which maps a code to the
 * text used for errDesc.
 */
package com.dorrinia.core.client;

public class ErrorMessage {

	/** 客户端异常 */
	public static final int Client_UnknowError = 9000;
	/** 客户端传入参数错误 */
	public static final int Client_ParamError = 9001;
	/** 客户端交易没有得到响应结果 */
	public static final int Client_NotGetServerResult = 9002;

	/** 客户端访问服务端超时 */
	public static final int Client_TimeOutError = 9003;
	/** 客户端访问服务端不到 */
	public static final int Client_NotVisitServer = 9004;

	/** 交易投注,一包投注的最大值 */
	public static final int Client_ListTooBig = 9005;
	/** 客户端繁忙,来不及提交 */
	public static final int Client_TIMEOUT = 9006;
	/** 客户端未启动 */
	public static final int Client_NoRuning = 9007;
	/** 未登录 */
	public static final int Client_Nologin = 9008;

	public static String getErrMsg(int aErrCode) {
		String errMsg = "";
		// Any unlisted code, 0 included, maps to an empty string; Client_TimeOutError (9003) gives
		// the timeout text that onTimeOut stores.
		switch (aErrCode) {
		case Client_UnknowError:
			errMsg = "客户端异常";
			break;
		case Client_ParamError:
			errMsg = "传入参数不正确";
			break;
		case Client_NotGetServerResult:
			errMsg = "没有得到服务端的结果";
			break;
		case Client_NotVisitServer:
			errMsg = "无法访问服务端";
			break;
		case Client_TimeOutError:
			errMsg = "访问服务端超时";
			break;
		case Client_ListTooBig:
			errMsg = "单包投注注数太大";
			break;
		case Client_TIMEOUT:
			errMsg = "客户端繁忙,来不及提交";
			break;
		case Client_NoRuning:
			errMsg = "客户端已停止";
			break;
		case Client_Nologin:
			errMsg = "代理商未登陆";
			break;
		default:
		}
		return errMsg;
	}
}
