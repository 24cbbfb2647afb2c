/*
 * Fetches the agent's past bet records filtered by lottery, period, date range and ID card number,
 * one page per request. sendRequest rejects a page below 1, then writes the agent code, lottery,
 * period, begin date, end date, ID card and a 4-byte page number. recieveResponse reads the error
 * code, message, page total and this page's row count before the rows themselves. Each row becomes
 * one underscore-joined string in resultList, and getNumPage reports the page total.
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
 * 历史投注流水查询
 * 返回一个列表,列表每项为以"_"分隔的一条投注流水信息
 */
public class AgentQueryHistCast extends ClientBusiInterfaceImpl {
	private String beginDate = "";			//开始日期
	private String endDate = "";			//结束日期
	private String lotteryCode = "";		//彩种
	private String periodID = "";			//期次
	private String idCard = "";				//证件号
	private int page = 1;					//查询页
	private List resultList = new ArrayList();
	private int numPage = 0;				//查询总页数
	
	public AgentQueryHistCast(String aLotteryCode, String aPeriodID, 
			String aBeginDate, String aEndDate, 
			String aIdCard, int aPage){
		// Parameters arrive as lottery, period, begin, end, ID card and page, the same order
		// sendRequest writes them after the agent code.
		this.beginDate = aBeginDate;
		this.endDate = aEndDate;
		this.lotteryCode = aLotteryCode;
		this.periodID = aPeriodID;
		this.idCard = aIdCard;
		this.page = aPage;
	}
	
	public AgentQueryHistCast(){
		
	}
	
	protected boolean sendRequest() throws Exception{
		DorriniaPdu pdu = null;
		
		try{
			// Fails locally with Client_ParamError and sends nothing, and the filter strings are
			// not checked at all.
			if(page < 1){
				errCode = LotteryBusiDefine.Client_ParamError;
				errDesc = ErrorMessage.getErrMsg(errCode);
				return false;
			}
			
			//1.创建PDU
			pdu = DorriniaPdu.createPdu(LotteryBusiDefine.QUERY_HISCAST, DorriniaPdu.MT_REQUEST);
			pdu.writeString(getAgentCode());
			pdu.writeString(lotteryCode);
			pdu.writeString(periodID);
			pdu.writeString(beginDate);
			pdu.writeString(endDate);
			pdu.writeString(idCard);
			pdu.writeInt(page, 4);
			if(objClient.sendDorriniaPdu(pdu,this)){
				return true;
			}else{
				// A false return from sending is recorded here. Any exception raised while
				// building or sending goes to the catch below as Client_UnknowError.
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
			// The rows are parsed whatever errCode says, so on a failed query the server's row
			// count still decides how many rows are read.
			errCode = pdu.readInt(4);					//错误代码
			errDesc = pdu.readString();					//错误提示
			numPage = pdu.readInt(4);					//页面数量
			numSum = pdu.readInt(4);
			
			for(int i = 0; i < numSum; i++){
				// Each row has nine fields: five strings, a 4-byte int, then three strings, joined
				// with eight underscores. So "a", "b", "c", "d", "e", 7, "f", "g", "h" becomes
				// "a_b_c_d_e_7_f_g_h", and rows accumulate in resultList across responses.
				aResult = "" + pdu.readString() + LotteryBusiDefine.strSplit;
				aResult += pdu.readString() + LotteryBusiDefine.strSplit;
				aResult += pdu.readString() + LotteryBusiDefine.strSplit;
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

	public int getNumPage() {
		return numPage;
	}
	
	
}
