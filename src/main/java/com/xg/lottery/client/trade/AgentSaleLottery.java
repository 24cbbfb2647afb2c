/*
 * Sends a sale request for up to 20 lottery tickets, each with at most 10 cast codes, and collects
 * the server's per-ticket results. Tickets come either from a ready LotteryTicket list or from
 * setSaleLotteryList, which parses delimited strings into LotteryTicket and CastCodeInfo objects.
 * sendRequest writes the agent code, the ticket count and seven strings per ticket.
 * recieveResponse skips a leading string, joins each record's eight fields with "_" into
 * resultList and keeps the seventh field in validMoney.
 */
package com.xg.lottery.client.trade;

import com.dorrinia.core.client.ClientBusiInterfaceImpl;
import com.dorrinia.core.client.ClientConst;
import com.dorrinia.core.client.ErrorMessage;
import com.dorrinia.pdu.DorriniaPdu;
import com.xg.lottery.client.common.CastCodeInfo;
import com.xg.lottery.client.common.LotteryBusiDefine;
import com.xg.lottery.client.common.LotteryTicket;

import java.util.ArrayList;
import java.util.List;

public class AgentSaleLottery extends ClientBusiInterfaceImpl {

	private List saleInfoList = null;

	private List resultList = new ArrayList();
	
	/**
	 * Holds the money field of the last entry read, not a sum; it stays 0 when no entries come
	 * back.
	 */
	private int validMoney = 0;
	
	public AgentSaleLottery(List saleInfoList) {		
		this.saleInfoList = saleInfoList;
	}
	
	public AgentSaleLottery() {		
	}

	protected boolean sendRequest() throws Exception {
		try {
			
			if (null == saleInfoList) {
				errCode = ErrorMessage.Client_ParamError;
				errDesc = ErrorMessage.getErrMsg(errCode);
				return false;
			}
            
			if (saleInfoList.size() > 20) {
				errCode = ErrorMessage.Client_ListTooBig;
				errDesc = ErrorMessage.getErrMsg(errCode);
				return false;
			}
			
			DorriniaPdu objReqPdu = DorriniaPdu.createPdu(LotteryBusiDefine.AGENT_SALELOTTERY, DorriniaPdu.MT_REQUEST);
			objReqPdu.writeString(getAgentCode());			
			objReqPdu.writeInt(saleInfoList.size(), 4);
			LotteryTicket lot;
			for(int i=0;i<saleInfoList.size();i++)
			{
				lot = (LotteryTicket)saleInfoList.get(i);
				// A ticket with more than 10 cast codes aborts the whole request with
				// Client_ListTooBig, even when earlier tickets were already written to the PDU.
				if (lot.size() > 10) {
					errCode = ErrorMessage.Client_ListTooBig;
					errDesc = ErrorMessage.getErrMsg(errCode);
					return false;
				}
				objReqPdu.writeString(lot.getApplyID());
				objReqPdu.writeString(lot.getLotteryCode());
				objReqPdu.writeString(lot.getPeriodID());
				objReqPdu.writeString(lot.getUserCode());
				objReqPdu.writeString(lot.getIdCard());
				objReqPdu.writeString(lot.getRealName());
				// The ticket's six own fields come first, and its toString form is sent as the
				// seventh string.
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
		if (objRetPdu != null) {
			
			// The leading string is read only to move past it; its value is not kept.
			objRetPdu.readString();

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
				result += objRetPdu.readInt(4);
				result+="_";
				// Example: the fields 1, "a", "b", "c", "d", 2, 300 and 0 give "1_a_b_c_d_2_300_0"
				// and leave validMoney at 300.
				validMoney = objRetPdu.readInt(4);
				result += validMoney;
				result+="_";
				result += objRetPdu.readInt(4);
				resultList.add(result);
			}
			
		} else {
			errCode = ErrorMessage.Client_NotGetServerResult;
			errDesc = ErrorMessage.getErrMsg(errCode);
		}	
		}catch(Exception e)
		{
			// A read failure is printed and sets errCode 9000. resultList keeps the entries read
			// before it.
			e.printStackTrace();
			errCode = ErrorMessage.Client_UnknowError;
			errDesc = ErrorMessage.getErrMsg(errCode);
		}
	}
	
	public Object getResultObject()
	{
		return resultList;
	}
	
	public void setSaleInfoList(List saleInfoList) {
		this.saleInfoList = saleInfoList;
	}
	
	/**
	 * Each entry holds six '_'-separated ticket fields, followed by
	 * ':'-separated cast codes of the form "code_play_cast_multiple".
	 */
	public void setSaleLotteryList(List saleInfoList)
	{
		// The argument list is only read; saleInfoList is replaced by a new list of LotteryTicket
		// objects.
		int size=saleInfoList.size();
        this.saleInfoList = new ArrayList();
		String tmp="";
		for(int i=0;i<size;i++)
		{
			tmp=(String)saleInfoList.get(i);
			// Example: "A_B_C_D_E_F:07_1_2_3" splits into the ticket part "A_B_C_D_E_F" and one
			// code part, giving a ticket with the six fields A to F and one CastCodeInfo with code
			// "07", play method 1, cast method 2 and multiple 3.
			String subStr[]= tmp.split("\\:");
			
			String data[]= subStr[0].split("\\_");
			// Fewer than six ticket fields or fewer than four code fields throw
			// ArrayIndexOutOfBoundsException, and a non-numeric number throws
			// NumberFormatException; neither is caught in this method.
			LotteryTicket lot=new LotteryTicket(data[0],data[1],data[2],
					                            data[3],data[4],data[5]);
			// j starts at 1 because subStr[0] is the ticket part, so a string without ':' yields a
			// ticket with no cast codes.
			for(int j=1;j<subStr.length;j++)
			{
				String codeInfo[]=subStr[j].split("\\_");
				CastCodeInfo castCodeInfo=new CastCodeInfo();
				castCodeInfo.setCastCode(codeInfo[0]);
				castCodeInfo.setPlayMethod(Integer.parseInt(codeInfo[1]));
				castCodeInfo.setCastMethod(Integer.parseInt(codeInfo[2]));
				castCodeInfo.setMultiple(Integer.parseInt(codeInfo[3]));
				lot.add(castCodeInfo);
			}
			this.saleInfoList.add(lot);
		}
	}
	
	public int getValidMoney()
	{
		return validMoney;
	}
	
}
