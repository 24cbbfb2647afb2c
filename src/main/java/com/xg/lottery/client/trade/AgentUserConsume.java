/*
 * Sends a consume request that pays for up to 20 lottery tickets, each with at most 10 cast codes,
 * from one user account identified by user code and sale password, and reads back per-ticket
 * results. sendRequest checks the ticket list, the user code and the password in that order, then
 * writes the agent code, user code, password, the ticket count and four strings per ticket before
 * handing the PDU to objClient. recieveResponse rebuilds resultList on each call, skips a leading
 * string and joins each record's ten fields with "_".
 */
package com.xg.lottery.client.trade;

import com.dorrinia.core.client.ClientBusiInterfaceImpl;
import com.dorrinia.core.client.ClientConst;
import com.dorrinia.core.client.ErrorMessage;
import com.dorrinia.logger.DorriniaLogger;
import com.dorrinia.pdu.DorriniaPdu;
import com.xg.lottery.client.common.LotteryBusiDefine;
import com.xg.lottery.client.common.LotteryTicket;

import java.util.ArrayList;
import java.util.List;

public class AgentUserConsume extends ClientBusiInterfaceImpl {

	/**
	 * Null until recieveResponse first runs; after that it is a fresh list for each response.
	 */
	private List<String> resultList = null;
	private String userCode = "";
	private String salePassword = "";
	private List saleInfoList = null;

	public AgentUserConsume(String userCode,String salePassword,List saleInfoList) {		
		this.userCode = userCode;
		this.salePassword = salePassword;
		this.saleInfoList = saleInfoList;
	}

	public AgentUserConsume() {
	}

	protected boolean sendRequest() throws Exception {
		try {			

			if (null == saleInfoList) {
				errCode = ErrorMessage.Client_ParamError;
				errDesc = ErrorMessage.getErrMsg(errCode);
				return false;
			}

			if (saleInfoList.size() > 20) {
			    // Logs a fixed message with the list size at level 10 before refusing the request
			    // with Client_ListTooBig.
			    DorriniaLogger.getLogger().log(10,"\u6295\u6ce8\u5305\u8fc7\u5927 size="+saleInfoList.size());
				errCode = ErrorMessage.Client_ListTooBig;
				errDesc = ErrorMessage.getErrMsg(errCode);
				return false;
			}
			
			// An empty user code is treated like a missing one; both set Client_ParamError and
			// append a fixed text to errDesc, and the password check below works the same way.
			if (userCode == null || userCode.length() == 0) {
				errCode = ErrorMessage.Client_ParamError;
				errDesc = ErrorMessage.getErrMsg(errCode) + " \u7528\u6237\u8d26\u53f7\u4e0d\u80fd\u4e3a\u7a7a";
				return false;
			}
			
			if (salePassword == null || salePassword.length() == 0) {
				errCode = ErrorMessage.Client_ParamError;
				errDesc = ErrorMessage.getErrMsg(errCode) + " \u6295\u6ce8\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a";
				return false;
			}				

			DorriniaPdu objReqPdu = DorriniaPdu.createPdu(LotteryBusiDefine.ACCOUNT_USER_CONSUME, DorriniaPdu.MT_REQUEST);
			objReqPdu.writeString(getAgentCode());
			objReqPdu.writeString(this.userCode);
			objReqPdu.writeString(this.salePassword);
			objReqPdu.writeInt(saleInfoList.size(), 4);
			LotteryTicket lot;
			for (int i = 0; i < saleInfoList.size(); i++) 
			{
				lot = (LotteryTicket) saleInfoList.get(i);
				// A ticket with more than 10 cast codes aborts the whole request, even when
				// earlier tickets were already written.
				if (lot.size() > 10) {
					errCode = ErrorMessage.Client_ListTooBig;
					errDesc = ErrorMessage.getErrMsg(errCode);
					return false;
				}
				objReqPdu.writeString(lot.getApplyID());
				objReqPdu.writeString(lot.getLotteryCode());
				objReqPdu.writeString(lot.getPeriodID());
				// Unlike AgentSaleLottery, no user code, ID card or real name is sent per ticket;
				// the account is sent once, before the ticket count.
				objReqPdu.writeString(lot.toString());				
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
			// Created before the null check, so getResultObject returns an empty list rather than
			// null when no PDU arrived.
			resultList = new ArrayList();
			if (objRetPdu == null) {
				errCode = ErrorMessage.Client_NotGetServerResult;
				errDesc = ErrorMessage.getErrMsg(errCode);
				return;
			}
			// The leading string is read only to move past it.
			objRetPdu.readString();
			
			int size = objRetPdu.readInt(4);
			// Each record is an int, four strings, two ints and three strings; for example 1, "a",
			// "b", "c", "d", 2, 3, "e", "f", "g" gives "1_a_b_c_d_2_3_e_f_g".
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
				result += objRetPdu.readInt(4);
				result+="_";
				result += objRetPdu.readInt(4);
				result+="_";
				result += objRetPdu.readString();
				result+="_";
				result += objRetPdu.readString();
				result+="_";
				result += objRetPdu.readString();
				resultList.add(result);
				
			}								

		} catch (Exception e) {
			// Failures are logged and printed and set errCode 9000. Entries read before the
			// failure remain in the list.
			DorriniaLogger.getLogger().log(10,e.getMessage());
			e.printStackTrace();
			errCode = ErrorMessage.Client_UnknowError;
			errDesc = ErrorMessage.getErrMsg(errCode);
		}
	}

	public Object getResultObject() {
		return resultList;
	}
	
	public List getSaleInfoList() {
		return saleInfoList;
	}

	public void setSaleInfoList(List saleInfoList) {
		this.saleInfoList = saleInfoList;
	}
	
	public String getSalePassword() {
		return salePassword;
	}

	public void setSalePassword(String salePassword) {
		this.salePassword = salePassword;
	}
	
	public String getUserCode() {
		return userCode;
	}
	
	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}
	
	
}
