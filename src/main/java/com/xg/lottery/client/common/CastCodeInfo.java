/*
 * Holds one group of bet numbers with its play method, bet method and multiple; LotteryTicket
 * keeps these as its elements and joins their toString output.
 */
package com.xg.lottery.client.common;

/**
 * 投注号码+投注信息类,存放客户端投注的一组购彩码
 * 的投注号码，投注倍数等信息
 */
public class CastCodeInfo{	
	//购彩号码
	private String castCode;
	//玩法标示
	private int playMethod;
	//投注方式
	private int castMethod;
	//投注倍数	
	private int multiple;
	
	//-----------------------------构造函数构造定义------------------------------
	public CastCodeInfo(String aCastCode,int aPlayMethod,int aCastMethod){
		this.castCode = aCastCode;
		this.playMethod = aPlayMethod;
		this.castMethod = aCastMethod;
		// Both constructors start the multiple at 1, and only setMultiple changes it afterwards.
		this.multiple = 1;
	}
	
	public CastCodeInfo(){
		this.castCode = "";
		this.playMethod = 1;
		this.castMethod = 1;
		this.multiple = 1;
	}
	
	//----------------------------属性定义 getter/setter----------------------------
	public String getCastCode() {
		return castCode;
	}
	public void setCastCode(String betCode) {
		this.castCode = betCode;
	}
	
	public int getCastMethod() {
		return castMethod;
	}
	public void setCastMethod(int betMethod) {
		this.castMethod = betMethod;
	}
	
	public int getMultiple() {
		return multiple;
	}
	public void setMultiple(int multiple) {
		this.multiple = multiple;
	}
	
	public int getPlayMethod() {
		return playMethod;
	}
	public void setPlayMethod(int playMethod) {
		this.playMethod = playMethod;
	}
	
	public String toString(){
		// Joins the four fields with colons. For example, code "abc", play 1, method 2 and
		// multiple 3 give "abc:1:2:3".
		return castCode + ":" + playMethod + ":" + castMethod + ":" + multiple;
	}
}
