/*
 * Asks the server which bets for the agent, a lottery, a period and an ID card number won, one
 * page at a time. sendRequest rejects a page below 1 and otherwise writes the agent code, lottery,
 * period, ID card and a 4-byte page number. recieveResponse reads the error code, message, total
 * page count and a row count, then flattens each row into one underscore-joined string in
 * resultList. Callers read rows through getResultObject and the page total through getNumPage.
 */
package com.xg.lottery.client.query;

import com.dorrinia.core.client.ClientBusiInterfaceImpl;
import com.dorrinia.core.client.ClientConst;
import com.dorrinia.core.client.ErrorMessage;
import com.dorrinia.pdu.DorriniaPdu;
import com.xg.lottery.client.common.LotteryBusiDefine;

import java.util.ArrayList;
import java.util.List;

/**
 * 验证是否中奖查询
 * lc_agent_id
 * vc_lott_code
 * vc_peri_code
 * vc_idcardno->可选
 * int_page (从1开始)
 */
public class AgentQueryCastCheck extends ClientBusiInterfaceImpl {
	private String lotteryCode = "";		//彩种
	private String periodID = "";			//期次
	private String idCard = "";				//证件号
	private int page = 1;					//查询页
	private List resultList = new ArrayList();
	private int numPage = 0;				//查询总页数
	
	public AgentQueryCastCheck(String lotteryCode, String periodID,
			String idCard, int page) {
		this.lotteryCode = lotteryCode;
		this.periodID = periodID;
		this.idCard = idCard;
		this.page = page;
	}
	
	public AgentQueryCastCheck(){
		
	}
	
	protected boolean sendRequest() throws Exception{
		DorriniaPdu pdu = null;
		try{
			// Only the page is checked. The strings go out as they are, so an empty lottery or
			// period reaches the server unchanged.
			if(page < 1){
				errCode = LotteryBusiDefine.Client_ParamError;
				errDesc = ErrorMessage.getErrMsg(errCode);
				return false;
			}
			
			//1.创建PDU
			pdu = DorriniaPdu.createPdu(LotteryBusiDefine.QUERY_CAST_CHECK, DorriniaPdu.MT_REQUEST);
			pdu.writeString(getAgentCode());
			pdu.writeString(lotteryCode);
			pdu.writeString(periodID);
			pdu.writeString(idCard);
			pdu.writeInt(page, 4);
			if(objClient.sendDorriniaPdu(pdu,this)){
				return true;
			}else{
				errCode = LotteryBusiDefine.Client_NotVisitServer;
				errDesc = ErrorMessage.getErrMsg(errCode);
				return false;
			}
		}catch(Exception e){
			e.printStackTrace();
			errCode = LotteryBusiDefine.Client_UnknowError;
			errDesc = ErrorMessage.getErrMsg(errCode);
			return false;
		}
	}
	
	protected void recieveResponse(DorriniaPdu pdu) throws Exception{
		String aResult = "";
		int numSum = 0;
		if(pdu != null){
			errCode = pdu.readInt(4);					//错误代码
			errDesc = pdu.readString();					//错误提示
			// numPage is kept for getNumPage, while numSum is only the number of rows in this
			// reply and drives the loop below.
			numPage = pdu.readInt(4);					//页面数量
			numSum = pdu.readInt(4);
			
			for(int i = 0; i < numSum; i++){
				// Each row reads three strings, a 4-byte int, then three strings, joined with six
				// underscores. For example, "a", "b", "c", 5, "d", "e", "f" gives "a_b_c_5_d_e_f",
				// and rows accumulate in resultList across responses.
				aResult = "" + pdu.readString() + LotteryBusiDefine.strSplit;
				aResult += pdu.readString() + LotteryBusiDefine.strSplit;
				aResult += pdu.readString() + LotteryBusiDefine.strSplit;
				aResult += pdu.readInt(4) + LotteryBusiDefine.strSplit;
				aResult += pdu.readString() + LotteryBusiDefine.strSplit;
				aResult += pdu.readString() + LotteryBusiDefine.strSplit;
				aResult += pdu.readString();
				resultList.add(aResult);
			}
		}else{
			errCode = LotteryBusiDefine.Client_NotGetServerResult;
			errDesc = ErrorMessage.getErrMsg(errCode);
		}
	}
	
	public int getResponseMode(){
		return ClientConst.MODE_RESPONSE;
	}
	
	public Object getResultObject(){
		return resultList;
	}
	
	public int getNumPage(){
		return numPage;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getLotteryCode() {
		return lotteryCode;
	}

	public void setLotteryCode(String lotteryCode) {
		this.lotteryCode = lotteryCode;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public String getPeriodID() {
		return periodID;
	}

	public void setPeriodID(String periodID) {
		this.periodID = periodID;
	}
}
