/*
 * Requests the period list for one lottery code in event mode, where the reply comes as a header
 * followed by one or more body packets. sendRequest validates the code and sends the agent and
 * lottery codes. recieveEventHeader reads the status and a count and returns whether body packets
 * should follow. Each recieveEventBody call appends its records to resultList and marks the tail
 * when its flag is 1, so getResultObject returns the list gathered from all bodies.
 */
package com.xg.lottery.client;

import com.dorrinia.core.client.ClientBusiInterfaceImpl;
import com.dorrinia.core.client.ClientConst;
import com.dorrinia.core.client.ErrorMessage;
import com.dorrinia.pdu.DorriniaPdu;
import com.xg.lottery.client.common.LotteryBusiDefine;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询彩种当前期号
 */
public class QueryLotteryPeriod extends ClientBusiInterfaceImpl {
	//彩种代码

	private String lottCode = "";

	/**
	 * Filled across several body packets, so it ends up holding the records from every body
	 * received.
	 */
	private List<String> resultList = new ArrayList<String>();

	public QueryLotteryPeriod() {
	}

	public QueryLotteryPeriod(String lottCode) {
		this.lottCode = lottCode;
	}

	protected boolean sendRequest() throws Exception {
		try {
			if (lottCode.length() == 0) {
				errCode = ErrorMessage.Client_ParamError;
				errDesc = ErrorMessage.getErrMsg(errCode);
				return false;
			}
			DorriniaPdu pdu = DorriniaPdu.createPdu(LotteryBusiDefine.QUERY_LOTTERY_PERIOD, DorriniaPdu.MT_REQUEST);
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

	public Object getResultObject() {
		return resultList;
	}

	/**
	 * Returns MODE_EVENT, so the reply is read through recieveEventHeader and recieveEventBody, not
	 * recieveResponse.
	 */
	public int getResponseMode() {
		return ClientConst.MODE_EVENT;
	}

	public static void main(String[] args) {
	}

	protected boolean recieveEventHeader(DorriniaPdu pdu) throws Exception {
		if (pdu != null) {
			errCode = pdu.readInt(4);
			errDesc = pdu.readString();
			// This 4-byte value is discarded, but it must still be consumed so that the count is
			// read from the right position.
			pdu.readInt(4);
			int nCount = pdu.readInt(4);
			// Returning false stops the reading: a non-zero error code or a zero count means no
			// body packets are expected. With errCode 0 and a count of 3, it returns true.
			if (errCode == 0) {
				if (nCount == 0)
					return false;
				else
					return true;
			} else
				return false;
		} else {
			errCode = ErrorMessage.Client_NotGetServerResult;
			errDesc = ErrorMessage.getErrMsg(errCode);
			return false;
		}
	}

	protected void recieveEventBody(DorriniaPdu pdu) throws Exception {
		pdu.readInt(4);
		// Only a flag of exactly 1 marks the last packet; any other value keeps the client waiting
		// for more bodies.
		int tailFlag = pdu.readInt(1);
		int nCount = pdu.readInt(4);
		if (tailFlag == 1)
			this.setTailArrived(true);
		// This packet's own count, not the header's, decides how many four-string records it
		// holds.
		for (int i = 0; i < nCount; i++) {
			String strTemp = "";
			strTemp += pdu.readString();
			strTemp += "_" + pdu.readString(); //结束售彩时间
			strTemp += "_" + pdu.readString();//开奖时间
			strTemp += "_" + pdu.readString(); //预计奖池金额
			resultList.add(strTemp);
		}
	}

	public String getLottCode() {
		return lottCode;
	}

	public void setLottCode(String lottCode) {
		this.lottCode = lottCode;
	}
}
