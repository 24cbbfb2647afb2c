/*
 * Asks the server about the current period of one lottery code and keeps the answer as a single
 * string. sendRequest rejects an empty code, writes the agent code and the lottery code, and sends
 * the PDU through objClient with this object as the receiver. recieveResponse reads the status and
 * four strings and joins them with "_" into result, which getResultObject returns.
 */
package com.xg.lottery.client;

import com.dorrinia.core.client.ClientBusiInterfaceImpl;
import com.dorrinia.core.client.ClientConst;
import com.dorrinia.core.client.ErrorMessage;
import com.dorrinia.pdu.DorriniaPdu;
import com.xg.lottery.client.common.LotteryBusiDefine;

public class QueryCurrentPeriod extends ClientBusiInterfaceImpl {

	//彩种代码

	private String lottCode = "";

	//输出,期号 开始售彩时间  结束售彩时间 开奖时间

	private String result = "";

	public QueryCurrentPeriod(String lottCode) {
		this.lottCode = lottCode;
	}

	public QueryCurrentPeriod() {

	}

	protected boolean sendRequest() throws Exception {
		try {
			// A null lottCode set through setLottCode throws here, and the catch below reports it
			// as Client_UnknowError, not as a parameter error.
			if (lottCode.length() == 0) {
				errCode = ErrorMessage.Client_ParamError;
				errDesc = ErrorMessage.getErrMsg(errCode);
				return false;
			}
			DorriniaPdu pdu = DorriniaPdu.createPdu(LotteryBusiDefine.QUERY_CURRENTPERIOD, DorriniaPdu.MT_REQUEST);
			pdu.writeString(this.getAgentCode());
			pdu.writeString(lottCode);
			if (objClient.sendDorriniaPdu(pdu, this))
				return true;
			else {
				errCode = ErrorMessage.Client_NotVisitServer;
				errDesc = ErrorMessage.getErrMsg(errCode);
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			errCode = ErrorMessage.Client_UnknowError;
			errDesc = ErrorMessage.getErrMsg(errCode);
			return false;
		}
	}

	protected void recieveResponse(DorriniaPdu pdu) throws Exception {
		if (pdu != null) {
			errCode = pdu.readInt(4);
			errDesc = pdu.readString();
			// result is overwritten rather than appended, so each response replaces the last;
			// fields A, B, C and D give "A_B_C_D". The four strings are read even when errCode is
			// non-zero.
			result = pdu.readString();
			result += "_" + pdu.readString();
			result += "_" + pdu.readString();
			result += "_" + pdu.readString();
		} else {
			errCode = ErrorMessage.Client_NotGetServerResult;
			errDesc = ErrorMessage.getErrMsg(errCode);
		}
	}

	public int getResponseMode() {
		return ClientConst.MODE_RESPONSE;
	}

	public Object getResultObject() {
		return result;
	}

	public String getLottCode() {
		return lottCode;
	}

	public void setLottCode(String lottCode) {
		this.lottCode = lottCode;
	}

	public static void main(String[] args) {
	}

}
