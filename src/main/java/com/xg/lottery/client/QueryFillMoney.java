/*
 * Requests the agent's fill-money records between two dates and gathers each record as an
 * underscore-joined string. sendRequest refuses an empty begin or end date, writes the agent code
 * and both dates, and passes the PDU to objClient with this object receiving the reply.
 * recieveResponse reads the status, a record count and that many records into resultList, which
 * getResultObject returns.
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
 * 查询填充款查询
 */
public class QueryFillMoney extends ClientBusiInterfaceImpl {

	//开始时间

	private String beginDate = "";

	//结束时间

	private String endDate = "";

	/**
	 * Never cleared, so a reused instance accumulates records across responses.
	 */
	private List<String> resultList = new ArrayList<String>();

	public QueryFillMoney(String beginDate, String endDate) {
		this.beginDate = beginDate;
		this.endDate = endDate;
	}

	public QueryFillMoney() {
	}

	protected boolean sendRequest() throws Exception {
		try {
			// Only emptiness is checked; no date format is enforced before sending.
			if (beginDate.length() == 0 || endDate.length() == 0) {
				errCode = ErrorMessage.Client_ParamError;
				errDesc = ErrorMessage.getErrMsg(errCode);
				return false;
			}
			DorriniaPdu pdu = DorriniaPdu.createPdu(LotteryBusiDefine.QUERY_FILL_MONEY, DorriniaPdu.MT_REQUEST);
			pdu.writeString(this.getAgentCode());
			pdu.writeString(beginDate);
			pdu.writeString(endDate);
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
			int nCount = pdu.readInt(4);
			// Each record is one string and two 4-byte ints; string s with values 100 and 2
			// becomes "s_100_2".
			for (int i = 0; i < nCount; i++) {
				String strTemp = "";
				strTemp += pdu.readString();
				strTemp += "_" + pdu.readInt(4);
				strTemp += "_" + pdu.readInt(4);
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

	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

}
