/*
 * Sends a prize-level query for one lottery and period, and turns each level in the reply into one
 * underscore-joined string. sendRequest checks the two codes, then writes getAgentCode(), the
 * lottery code and the period into a request PDU. recieveResponse reads the error code, the
 * message, a level count and that many records into resultList, which getResultObject returns.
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
 * 奖级查询
 * 返回一个列表,列表每项为以"_"分隔的一个中奖等级的信息
 */
public class AgentQueryBingoPlacard extends ClientBusiInterfaceImpl {
	private String lotteryCode = "";			//彩票种类
	private String periodID = "";				//彩种期次
	private int gradeNum = 0;					//中奖等级
	private List resultList = new ArrayList();	//中奖信息内容
	
	public AgentQueryBingoPlacard(String lotteryCode, String periodID){
		this.lotteryCode = lotteryCode;
		this.periodID = periodID;
	}
	
	public AgentQueryBingoPlacard(){
		
	}
	
	protected boolean sendRequest() throws Exception{
		DorriniaPdu pdu = null;
		
		try{
			// An empty code stops the request with Client_ParamError. A null code throws here and
			// ends in the catch below as Client_UnknowError.
			if(lotteryCode.length() == 0 || periodID.length() == 0)
			{
				errCode = LotteryBusiDefine.Client_ParamError;
				errDesc = ErrorMessage.getErrMsg(errCode);
				return false;
			}
			
			//1.创建PDU
			pdu = DorriniaPdu.createPdu(LotteryBusiDefine.QUERY_BINGO_PLACARD, DorriniaPdu.MT_REQUEST);
			pdu.writeString(getAgentCode());
			pdu.writeString(lotteryCode);
			pdu.writeString(periodID);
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
		if(pdu != null){
			errCode = pdu.readInt(4);				//错误代码
			errDesc = pdu.readString();				//错误提示
			gradeNum = pdu.readInt(4);				//中奖等级个数
			// A count of zero or less leaves resultList unchanged. Rows are appended and nothing
			// here clears the list, so a second response on the same instance adds after the
			// first.
			for(int i = 0; i < gradeNum; i++){
				// Each level reads an int, a string and three more ints in that order, since every
				// read takes the next field. Values 1, "x", 2, 3, 4 give "1_x_2_3_4".
				aResult = "" + pdu.readInt(4) + LotteryBusiDefine.strSplit;
				aResult += pdu.readString() + LotteryBusiDefine.strSplit;
				aResult += pdu.readInt(4) + LotteryBusiDefine.strSplit;
				aResult += pdu.readInt(4) + LotteryBusiDefine.strSplit;
				aResult += pdu.readInt(4);
				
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

	public String getLotteryCode() {
		return lotteryCode;
	}

	public void setLotteryCode(String lotteryCode) {
		this.lotteryCode = lotteryCode;
	}

	public String getPeriodID() {
		return periodID;
	}

	public void setPeriodID(String periodID) {
		this.periodID = periodID;
	}
	
	public int getGradeNum(){
		return gradeNum;
	}
}
