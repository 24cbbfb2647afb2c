/*
 * Holds one bet parsed from a ticket's cast code: the code text, play method, cast method,
 * multiple and money, with empty text and zeros as defaults.
 */
package com.xg.lottery.client.util;

public class CastCodeStruct {
	private String castCode = ""; // 彩码
	private int playMethod = 0; // 玩法
	private int castMethod = 0; //投注方法
	private int multiple = 0; // 投注倍数
	private int castMoney = 0; //投注金额
	
	public String getCastCode() {
		return castCode;
	}
	public void setCastCode(String castCode) {
		this.castCode = castCode;
	}
	public int getCastMethod() {
		return castMethod;
	}
	public void setCastMethod(int castMethod) {
		this.castMethod = castMethod;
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
	
	/**
	 * Joins the five values with ':', for example '01#02:1:2:3:0';
	 * LotteryTicketStruct.rebuildCastCode then joins these strings with ';'.
	 */
	public String toString(){
		return castCode+":"+playMethod+":"+castMethod+":"+multiple+":"+castMoney;
	}
	public int getCastMoney() {
		return castMoney;
	}
	public void setCastMoney(int castMoney) {
		this.castMoney = castMoney;
	}
}
