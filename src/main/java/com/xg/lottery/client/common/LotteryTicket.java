/*
 * Models one bet request: the ticket itself is the list of CastCodeInfo groups, while its fields
 * carry the apply ID, lottery, period and buyer identity for the whole request. toString renders
 * only the groups, not those fields.
 */
package com.xg.lottery.client.common;

import java.util.ArrayList;

/**
 * 投注信息
 * 投注时一次请求可能携带多组投注号码,将对应的一组或多组的
 * 投注号码放入本类中,
 * 每一组投注号码对应的对象实体为:CastCodeInfo
 */
public class LotteryTicket extends ArrayList {
	private static final long serialVersionUID = 1L;
	/**
	 * Every field starts as an empty string, so the no-argument constructor yields a ticket whose
	 * fields are "" rather than null.
	 */
	private String applyID = "";						//申请ID
	private String lotteryCode = "";					//彩种
	private String periodID = "";						//期次
	private String userCode = "";						//投注用户编码
	private String idCard = "";							//用户证件号
	private String realName = "";						//实名制真实姓名
	
	public LotteryTicket(String applyID,String lotteryCode,String periodID,
			String userCode, String idCard, String realName) {
		this.applyID = applyID;
		this.lotteryCode = lotteryCode;
		this.periodID = periodID;
		this.userCode = userCode;
		this.idCard = idCard;
		this.realName = realName;
	}
	
	public LotteryTicket() {
		
	}
	
	//------------------------------属性定义 getter/setter------------------------------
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

	public String getPeriodID() {
		return periodID;
	}

	public void setPeriodID(String periodID) {
		this.periodID = periodID;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}
    
    public String getApplyID() {
        return applyID;
    }

    public void setApplyID(String applyID) {
        this.applyID = applyID;
    }
    
    public String toString(){
    	String aStr = "";
    	
    	for(int i = 0; i < this.size(); i++){
    		// The list is a raw ArrayList, so any element that is not a CastCodeInfo makes this
    		// cast throw ClassCastException.
    		CastCodeInfo partCast = (CastCodeInfo)this.get(i);
    		// Joins the groups with semicolons and adds none after the last. Two groups "a:1:1:1"
    		// and "b:2:1:3" give "a:1:1:1;b:2:1:3", and an empty ticket gives "".
    		if(i == this.size() - 1){
    			aStr += partCast.toString();
    		}else{
    			aStr += partCast.toString() + ";";
    		}
    	}
    	return aStr;
    }
}
