/*
 * Asks the server to count the cast money of up to 20 lottery tickets for the current agent and
 * reads back one result entry per ticket. sendRequest checks the ticket list, then writes the
 * agent code, the ticket count and four strings per ticket, and hands the PDU together with this
 * object to objClient. recieveResponse joins each returned record into a "_"-separated string in
 * resultList, adds its money field to totalMoney and reads canSale last. The result getters
 * therefore hold meaningful values only after a response has been read.
 */
package com.xg.lottery.client.trade;

import com.dorrinia.core.client.ClientBusiInterfaceImpl;
import com.dorrinia.core.client.ClientConst;
import com.dorrinia.core.client.ErrorMessage;
import com.dorrinia.pdu.DorriniaPdu;
import com.xg.lottery.client.common.LotteryBusiDefine;
import com.xg.lottery.client.common.LotteryTicket;

import java.util.ArrayList;
import java.util.List;

public class AgentCountCastMoney extends ClientBusiInterfaceImpl {

	/**
	 * Must hold LotteryTicket objects: sendRequest casts each element, and a wrong element type
	 * ends in the catch as Client_UnknowError.
	 */
	private List saleInfoList = null;

	private List resultList = new ArrayList();
    /**
     * The last integer of the response, read after all entries; it stays 0 until a response has
     * been read.
     */
    private int canSale = 0;
    // Sum of the money field over all returned tickets
    private int totalMoney = 0;
    
	public AgentCountCastMoney(List saleInfoList) {		
		this.saleInfoList = saleInfoList;
	}
	
	public AgentCountCastMoney() {		
	}

	protected boolean sendRequest() throws Exception {
		try {
			
			if (null == saleInfoList) {
				errCode = ErrorMessage.Client_ParamError;
				errDesc = ErrorMessage.getErrMsg(errCode);
				return false;
			}
            
			// A list of 21 or more tickets is refused before any PDU is built, while an empty list
			// passes and sends a count of 0.
			if (saleInfoList.size() > 20) {
				errCode = ErrorMessage.Client_ListTooBig;
				errDesc = ErrorMessage.getErrMsg(errCode);
				return false;
			}
			
			DorriniaPdu objReqPdu = DorriniaPdu.createPdu(LotteryBusiDefine.AGENT_COUNT_CASTMONEY, DorriniaPdu.MT_REQUEST);
			objReqPdu.writeString(getAgentCode());			
			objReqPdu.writeInt(saleInfoList.size(), 4);
			LotteryTicket lot;
			for(int i=0;i<saleInfoList.size();i++)
			{
				lot = (LotteryTicket)saleInfoList.get(i);
				objReqPdu.writeString(lot.getApplyID());
				objReqPdu.writeString(lot.getLotteryCode());
				objReqPdu.writeString(lot.getPeriodID());
				// The fourth field is whatever LotteryTicket.toString produces for the ticket's
				// cast codes.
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

	/**
	 * Each result entry is built as "int_string_string_money_int".
	 **/
	protected void recieveResponse(DorriniaPdu objRetPdu) throws Exception {
				
		if (objRetPdu != null) {
			// Read errors are not caught here as they are in sendRequest; they leave the method
			// through its throws clause.
			int size = objRetPdu.readInt(4);
			System.out.println(size);
			for(int i=0;i<size;i++)
			{
				
				String result = "";
				// Example: the fields 1, "A", "B", 500 and 2 give the entry "1_A_B_500_2" and add
				// 500 to totalMoney.
				result += objRetPdu.readInt(4);
				result+="_";
				result += objRetPdu.readString();
				result+="_";
				result += objRetPdu.readString();
				result+="_";
				int money = objRetPdu.readInt(4);
				result += money;
				totalMoney+=money;
				result+="_";
				result += objRetPdu.readInt(4);
				resultList.add(result);
			}
			canSale = objRetPdu.readInt(4);
			System.out.println("canSale:"+canSale);
			
		} else {
			errCode = ErrorMessage.Client_NotGetServerResult;
			errDesc = ErrorMessage.getErrMsg(errCode);
		}	
	}

	public int getResponseMode() {
		return ClientConst.MODE_RESPONSE;
	}

	public Object getResultObject()
	{
		return resultList;
	}
	
	public int getCanSale()
	{
		return canSale;
	}
	
	public int getTotalMoney()
	{
		return totalMoney;
	}
	
	public void setSaleInfoList(List saleInfoList) {
		this.saleInfoList = saleInfoList;
	}
}
