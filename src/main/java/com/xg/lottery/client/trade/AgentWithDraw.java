/*
 * Sends a withdraw request for one lottery code and period on behalf of the agent, with a draw
 * type and up to 20 entries, and collects one "_"-joined string per returned record. sendRequest
 * validates these inputs, then writes the agent code, lottery code, period, draw type and entry
 * count, and splits each entry into two strings. recieveResponse skips three leading strings and
 * joins each record's int and five strings into resultList.
 */
package com.xg.lottery.client.trade;

import com.dorrinia.core.client.ClientBusiInterfaceImpl;
import com.dorrinia.core.client.ClientConst;
import com.dorrinia.core.client.ErrorMessage;
import com.dorrinia.pdu.DorriniaPdu;
import com.xg.lottery.client.common.LotteryBusiDefine;

import java.util.ArrayList;
import java.util.List;

public class AgentWithDraw extends ClientBusiInterfaceImpl {
	
	private String lottCode = "";
	
	private String periodNo = "";
	
	/**
	 * Stays 1 when the three-argument or no-argument constructor is used; a negative value is
	 * refused by sendRequest.
	 */
	private int drawType = 1;
	
	/**
	 * Entries of the form "first_second", sent as two strings each.
	 */
	private List wdInfoList = null;
	
	private List resultList = new ArrayList();

	public AgentWithDraw(String lottCode, String periodNo, int drawType, List wdInfoList) {
		this.lottCode = lottCode;
		this.periodNo = periodNo;
		this.drawType = drawType;
		this.wdInfoList = wdInfoList;
	}
	
	public AgentWithDraw(String lottCode, String periodNo, List wdInfoList) {
		this.lottCode = lottCode;
		this.periodNo = periodNo;
		this.wdInfoList = wdInfoList;
	}

	public AgentWithDraw() {
	}

	protected boolean sendRequest() throws Exception {
		try {

			// An empty lottery code or period, or a negative draw type, fails with
			// Client_ParamError; a null code or period throws here and ends in the catch as
			// Client_UnknowError.
			if (null == wdInfoList || lottCode.length() == 0 ||  periodNo.length()==0 || drawType < 0) {
				errCode = ErrorMessage.Client_ParamError;
				errDesc = ErrorMessage.getErrMsg(errCode);
				return false;
			}

			if (wdInfoList.size() > 20) {
				errCode = ErrorMessage.Client_ListTooBig;
				errDesc = ErrorMessage.getErrMsg(errCode);
				return false;
			}

			DorriniaPdu objReqPdu = DorriniaPdu.createPdu(LotteryBusiDefine.AGENT_WITH_DRAW, DorriniaPdu.MT_REQUEST);
			objReqPdu.writeString(getAgentCode());
			objReqPdu.writeString(lottCode);
			objReqPdu.writeString(periodNo);
			objReqPdu.writeInt(drawType, 4);
			objReqPdu.writeInt(wdInfoList.size(), 4);			
			for (int i = 0; i < wdInfoList.size(); i++) {
					String tmp = (String)wdInfoList.get(i);						
					// Example: "A_B" sends "A" and then "B", and "A_B_C" sends only "A" and "B";
					// an entry without '_' throws and the request fails with Client_UnknowError.
					String[] str = tmp.split("\\_");	
					objReqPdu.writeString(str[0]);
					objReqPdu.writeString(str[1]);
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

			int size = objRetPdu.readInt(4);
			for(int i=0;i<size;i++)
			{				
				String result = "";
				// Example: the record 0, "a", "b", "c", "d", "e" gives "0_a_b_c_d_e".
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
	 * Sets the same field as setWdInfoList; both replace the whole entry list.
	 */
	public void setCashInfoList(List cashInfoList) {
		this.wdInfoList = cashInfoList;
	}
	public String getperiodNo() {
		return this.periodNo;
	}

	public void setperiodNo(String periodno) {
		this.periodNo = periodno;
	}
	
	public String getlottCode() {
		return lottCode;
	}
	
	public void setlottCode(String lottcode) {
		this.lottCode = lottcode;
	}

	
	
	public void setWdInfoList(List wdInfoList) {
		this.wdInfoList = wdInfoList;
	}

}
