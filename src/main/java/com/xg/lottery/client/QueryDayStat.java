/*
 * Requests per-day sales statistics for the agent over a date range, optionally for one lottery
 * code, and collects the rows as strings. The two-argument constructor leaves lotteryCode as "",
 * which is still written into the request, so an empty code is sent rather than left out.
 * sendRequest requires both dates, writes agent, lottery code, begin date and end date in that
 * order, and sends through objClient. recieveResponse reads the status, a row count and that many
 * four-field rows into resultList.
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
 * 查询指定时间段内销售统计
 */
public class QueryDayStat extends ClientBusiInterfaceImpl {

	//开始日期

	private String beginDate = "";

	//结束日期

	private String endDate = "";

	//彩种代码

	private String lotteryCode = "";

	/**
	 * Only appended to, so rows from an earlier response remain when an instance is reused.
	 */
	private List<String> resultList = new ArrayList<String>();

	public QueryDayStat(String beginDate, String endDate, String lotteryCode) {
		this.beginDate = beginDate;
		this.endDate = endDate;
		this.lotteryCode = lotteryCode;
	}

	public QueryDayStat(String beginDate, String endDate) {
		this.beginDate = beginDate;
		this.endDate = endDate;
	}

	public QueryDayStat() {
	}

	protected boolean sendRequest() throws Exception {
		try {
			// Only the dates are required; an empty lotteryCode passes this check.
			if (beginDate.length() == 0 || endDate.length() == 0) {
				errCode = ErrorMessage.Client_ParamError;
				errDesc = ErrorMessage.getErrMsg(errCode);
				return false;
			}
			DorriniaPdu pdu = DorriniaPdu.createPdu(LotteryBusiDefine.AGENT_QUERY_DAYSTAT, DorriniaPdu.MT_REQUEST);
			pdu.writeString(this.getAgentCode());
			pdu.writeString(lotteryCode);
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
			// Rows join as date_code_count_amount from two strings and two 4-byte ints; a day with
			// 12 sales totalling 240 ends in "_12_240".
			for (int i = 0; i < nCount; i++) {
				String strTemp = "";
				strTemp += pdu.readString();//日期
				strTemp += "_" + pdu.readString(); //彩种代码
				strTemp += "_" + pdu.readInt(4); //销售笔数
				strTemp += "_" + pdu.readInt(4); //销售金额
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

	public String getLotteryCode() {
		return lotteryCode;
	}

	public void setLotteryCode(String lotteryCode) {
		this.lotteryCode = lotteryCode;
	}

}
