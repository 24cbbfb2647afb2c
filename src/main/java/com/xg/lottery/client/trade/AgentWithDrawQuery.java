/*
 * Queries withdraw records for one lottery code and period on behalf of the current agent, sending
 * up to 20 entries as plain strings. sendRequest validates the list, code and period, then writes
 * the agent code, lottery code, period, the count and each entry unchanged. recieveResponse skips
 * three leading strings and joins each returned int and five strings with "_" into resultList.
 */
package com.xg.lottery.client.trade;

import com.dorrinia.core.client.ClientBusiInterfaceImpl;
import com.dorrinia.core.client.ClientConst;
import com.dorrinia.core.client.ErrorMessage;
import com.dorrinia.pdu.DorriniaPdu;
import com.xg.lottery.client.common.LotteryBusiDefine;

import java.util.ArrayList;
import java.util.List;

public class AgentWithDrawQuery extends ClientBusiInterfaceImpl {

	private String lotteryCode ="";
	private String periodID ="";
	private List wdInfoList = null;
	
	private List resultList = new ArrayList();

	
	public AgentWithDrawQuery(String lotteryCode,String periodID,List wdInfoList) {
		this.lotteryCode = lotteryCode;
		this.periodID = periodID;
		this.wdInfoList = wdInfoList;
	}

	public AgentWithDrawQuery() {
	}

	protected boolean sendRequest() throws Exception {
		try {

			// An empty code or period fails with Client_ParamError; a null one throws here and
			// ends in the catch as Client_UnknowError.
			if (null == wdInfoList || lotteryCode.length()==0 ||  periodID.length()==0) {
				errCode = ErrorMessage.Client_ParamError;
				errDesc = ErrorMessage.getErrMsg(errCode);
				return false;
			}

			if (wdInfoList.size() > 20) {
				errCode = ErrorMessage.Client_ListTooBig;
				errDesc = ErrorMessage.getErrMsg(errCode);
				return false;
			}

			DorriniaPdu objReqPdu = DorriniaPdu.createPdu(LotteryBusiDefine.AGENT_WITHDRAW_QUERY, DorriniaPdu.MT_REQUEST);
			objReqPdu.writeString(getAgentCode());
			objReqPdu.writeString(lotteryCode);
			objReqPdu.writeString(periodID);
			objReqPdu.writeInt(wdInfoList.size(), 4);			
			for (int i = 0; i < wdInfoList.size(); i++) {
					// Entries are sent as whole strings, unlike AgentWithDraw, which splits them
					// at '_'; a non-String element fails the cast and ends as Client_UnknowError.
					objReqPdu.writeString((String)wdInfoList.get(i));
			}

			if (objClient.sendDorriniaPdu(objReqPdu, this)) {
				return true;
			} else {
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

	public int getResponseMode() {
		return ClientConst.MODE_RESPONSE;
	}

	protected void recieveResponse(DorriniaPdu objRetPdu) throws Exception {
		try {		
		if (objRetPdu != null) {
			// These three leading strings are read only to move past them.
			objRetPdu.readString();
			objRetPdu.readString();
			objRetPdu.readString();

			// Example: the record 2, "a", "b", "c", "d", "e" gives "2_a_b_c_d_e"; a count of 0
			// adds nothing to resultList.
			int size = objRetPdu.readInt(4);
			for(int i=0;i<size;i++)
			{				
				String result = "";
				result += objRetPdu.readInt(4);
				result+="_";
				result += objRetPdu.readString();
				result+="_";
				result += objRetPdu.readString();
				result+="_";
				result += objRetPdu.readString();
				result+="_";
				result += objRetPdu.readString();
				result+="_";
				result += objRetPdu.readString();
				resultList.add(result);
			}									
			
		} else {
			errCode = ErrorMessage.Client_NotGetServerResult;
			errDesc = ErrorMessage.getErrMsg(errCode);
		}
		}catch(Exception e)
		{
			e.printStackTrace();
			errCode = ErrorMessage.Client_UnknowError;
			errDesc = ErrorMessage.getErrMsg(errCode);
		}
	}

	 
	public Object getResultObject()
	{
		return resultList;
	}

	/**
	 * Sets the same field as setWdInfoList below.
	 */
	public void setwdInfoList(List wdInfoList) {
		this.wdInfoList = wdInfoList;
	}
	public String getPeriodID() {
		return this.periodID;
	}

	public void setPeriodID(String periodID) {
		this.periodID = periodID;
	}
	
	public String getLotteryCode() {
		return lotteryCode;
	}
	
	public void setLotteryCode(String lotteryCode) {
		this.lotteryCode = lotteryCode;
	}

	
	
	public void setWdInfoList(List wdInfoList) {
		this.wdInfoList = wdInfoList;
	}

}
