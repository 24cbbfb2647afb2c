/*
 * Builds a request for one page of records for a lottery code and period, sends it through the
 * shared client, and turns the reply into a list of underscore-joined strings. sendRequest checks
 * that both codes are non-empty and fills the agent code from getAgentCode only when none was set.
 * It then writes agent, lottery code, period and page in that order and hands the PDU to objClient
 * with this object as the receiver of the reply. recieveResponse reads an error code, a
 * description, a count and that many records, and getResultObject returns the accumulated list.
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
 * 下载本期官方数据
 */
public class QueryAwardPage extends ClientBusiInterfaceImpl {

	//彩种代码

	private String lottCode = "";

	//期号

	private String periodNo = "";

	/**
	 * Sent as a 4-byte int with no range check, so the constructor's or setter's value goes out
	 * exactly as given.
	 */
	private int page = 0;

	private String strAgentCode = "";

	/**
	 * Created once per instance and only ever appended to, so reusing an instance for a second
	 * request adds the new records after the old ones.
	 */
	private List<String> resultList = new ArrayList<String>();

	public QueryAwardPage(String lottCode, String periodNo, int page) {
		this.lottCode = lottCode;
		this.periodNo = periodNo;
		this.page = page;
	}

	public QueryAwardPage() {
	}

	protected boolean sendRequest() throws Exception {
		try {
			if (lottCode.length() == 0 || periodNo.length() == 0) {
				errCode = ErrorMessage.Client_ParamError;
				errDesc = ErrorMessage.getErrMsg(errCode);
				return false;
			}
			DorriniaPdu pdu = DorriniaPdu.createPdu(LotteryBusiDefine.QUERY_AWARD_PAGE, DorriniaPdu.MT_REQUEST);
			// An agent code given through setStrAgentCode is kept; otherwise the inherited one is
			// fetched and cached in the field, so later sends reuse it.
			if (strAgentCode.length() == 0)
				strAgentCode = this.getAgentCode();
			pdu.writeString(strAgentCode);
			pdu.writeString(lottCode);
			pdu.writeString(periodNo);
			pdu.writeInt(page, 4);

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
			String strTemp = "";
			int nCount = pdu.readInt(4);
			// Each record is six strings, three 4-byte ints, one 1-byte int and two more strings,
			// joined by "_" in wire order. For example, ints 3, 5, 0 and a flag of 1 put
			// "_3_5_0_1" between the sixth and seventh strings. The reads must follow the server's
			// field order exactly, or every later field shifts.
			for (int i = 0; i < nCount; i++) {
				strTemp = "";
				strTemp += pdu.readString();
				strTemp += "_" + pdu.readString();
				strTemp += "_" + pdu.readString();
				strTemp += "_" + pdu.readString();
				strTemp += "_" + pdu.readString();
				strTemp += "_" + pdu.readString();
				strTemp += "_" + pdu.readInt(4);
				strTemp += "_" + pdu.readInt(4);
				strTemp += "_" + pdu.readInt(4);
				strTemp += "_" + pdu.readInt(1);
				strTemp += "_" + pdu.readString();
				strTemp += "_" + pdu.readString();
				resultList.add(strTemp);
			}
		} else {
			errCode = ErrorMessage.Client_NotGetServerResult;
			errDesc = ErrorMessage.getErrMsg(errCode);
		}
	}

	public int getResponseMode() {
		return ClientConst.MODE_RESPONSE;
	}

	public Object getResultObject() {
		return resultList;
	}

	public String getLottCode() {
		return lottCode;
	}

	public void setLottCode(String lottCode) {
		this.lottCode = lottCode;
	}

	public String getPeriodNo() {
		return periodNo;
	}

	public void setPeriodNo(String periodNo) {
		this.periodNo = periodNo;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public String getStrAgentCode() {
		return strAgentCode;
	}

	public void setStrAgentCode(String strAgentCode) {
		this.strAgentCode = strAgentCode;
	}

}
