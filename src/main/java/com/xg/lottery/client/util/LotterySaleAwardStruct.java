/*
 * Holds one prize record and converts it to and from a byte layout of fixed-width fields, followed
 * by a count and that many 4-byte winning numbers. buildBinOrder writes each string zero-padded at
 * its fixed offset and each int as 4 big-endian bytes. parserOrder reads the same offsets back
 * from any start offset and rebuilds bingoNums from the stored count. getRealLength gives a
 * record's byte size for a given count. No constructor sets the fields, so they stay null until
 * they are set or clear() runs.
 */
package com.xg.lottery.client.util;

public class LotterySaleAwardStruct extends LotteryDataStruct {

	/** 代理商编号  12 **/
	private String agentCode;// POS_AGENT_CODE
	/** 代理商订单流水号 20 **/
	private String applyID;// POS_APPLY_ID
	/** 派奖日期 19**/
	private String awardDate;//POS_AWARD_DATE
	/** 彩种标识 10 **/
	private String lotteryCode;// POS_LOTTERY_CODE
	/** 期次编号 12**/
	private String periodID;//POS_PERIOD_ID
	/**用户编号 12**/
	private String userCode;//POS_USER_CODE
	/** 证件号  20**/
	private String idCard;//POS_ID_CARD
	/** 真实姓名 20**/
	private String realName;//POS_REAL_NAME
	/** 票ID 40**/
	private String ticketID;//POS_TICKET_ID
	/** 出票时间 19**/
	private String ticketDate;//POS_TICKET_DATE
	/** 总金额 4**/
	private int totalMoney;//POS_TOTAL_MONEY
	/** 备注 20**/
	private String memo ;//POS_MEMO
	/** 彩票 420**/
	private String castCode;//POS_CAST_CODE
	/** 奖金 4**/
	private int awardMoney;//POS_AWARD_MONEY
	/**  是否为大奖  4**/
	private int isBig = 0;//POS_IS_BIG
	/** 中奖号码**/
	private int[] bingoNums;//POS_BINGO_NUMS
	private static final int SPARE_OFFSET = 220;
	/**
	 * Width of the cast code field; cast code bytes longer than this are not written at all.
	 */
	private static final int CAST_CODE_LENGTH = 420;
	/**
	 * The fields up to and including the bingo count end at byte 640, so with n numbers written
	 * from 640 the last 12 of the 652 + 4n bytes stay zero.
	 */
	public final static int LEN_TOTAL = 652;
	public final static int LEN_MEMO = 20;
	/**
	 * Each offset follows the previous field: apply ID 0, agent 20, lottery 32, period 42, ID card
	 * 54, real name 74, user 94, ticket ID 106, ticket date 146, total money 165, memo 169, cast
	 * code 189, award money 609, award date 613, is-big 632, bingo count 636. Changing any width
	 * shifts every later field.
	 */
	private final static int POS_APPLY_ID = 0;
	private final static int POS_AGENT_CODE = POS_APPLY_ID + LEN_APPLY_ID;
	private final static int POS_LOTTERY_CODE = POS_AGENT_CODE + LEN_AGENT_CODE;
	private final static int POS_PERIOD_ID = POS_LOTTERY_CODE + LEN_LOTTERY_CODE;
	private final static int POS_ID_CARD = POS_PERIOD_ID + LEN_PERIOD_ID;
	private final static int POS_REAL_NAME = POS_ID_CARD + LEN_ID_CARD;
	private final static int POS_USER_CODE = POS_REAL_NAME + LEN_REAL_NAME;
	private final static int POS_TICKET_ID = POS_USER_CODE + LEN_USER_CODE;
	private final static int POS_TICKET_DATE = POS_TICKET_ID + LEN_TICKET_ID;
	private final static int POS_TOTAL_MONEY = POS_TICKET_DATE + LEN_DATE;
	private final static int POS_MEMO = POS_TOTAL_MONEY + LEN_INTEGER;
	private final static int POS_CAST_CODE = POS_MEMO + LEN_MEMO;
	private final static int POS_AWARD_MONEY = POS_CAST_CODE + CAST_CODE_LENGTH;
	private final static int POS_AWARD_DATE = POS_AWARD_MONEY + LEN_INTEGER;
	private final static int POS_IS_BIG = POS_AWARD_DATE + LEN_DATE;
	private final static int POS_BINGO_COUNT = POS_IS_BIG +LEN_INTEGER;
	@Override
	public byte[] buildBinOrder() {
		// bingoNums and every string field must be non-null, since length and getBytes are called
		// on them. Example: 2 numbers give a 660-byte array.
		int totalLen = LEN_TOTAL + bingoNums.length*LEN_INTEGER;
		byte[] binOrder = new byte[totalLen];
		// These copies need no set order, because each one goes to its own offset; bytes left
		// unset stay zero, which readString treats as the end of a string.
		appendBuffer(applyID.getBytes(), binOrder, POS_APPLY_ID);
		appendBuffer(agentCode.getBytes(), binOrder, POS_AGENT_CODE);
		appendBuffer(lotteryCode.getBytes(), binOrder, POS_LOTTERY_CODE);
		appendBuffer(periodID.getBytes(), binOrder, POS_PERIOD_ID);
		appendBuffer(userCode.getBytes(), binOrder, POS_USER_CODE);
		appendBuffer(idCard.getBytes(), binOrder, POS_ID_CARD);
		appendBuffer(realName.getBytes(), binOrder, POS_REAL_NAME);
		appendBuffer(ticketID.getBytes(), binOrder, POS_TICKET_ID);
		appendBuffer(ticketDate.getBytes(), binOrder, POS_TICKET_DATE);
		appendBuffer(int2Byte(totalMoney, LEN_INTEGER), binOrder, POS_TOTAL_MONEY);
		appendBuffer(memo.getBytes(), binOrder, POS_MEMO);
		appendBuffer(castCode.getBytes(), binOrder, POS_CAST_CODE);
		appendBuffer(int2Byte(awardMoney, LEN_INTEGER), binOrder, POS_AWARD_MONEY);
		appendBuffer(awardDate.getBytes(), binOrder, POS_AWARD_DATE);
		appendBuffer(int2Byte(isBig, LEN_INTEGER), binOrder, POS_IS_BIG);
		// The stored count tells parserOrder how many numbers follow; number i lands at 640 + 4i,
		// so 2 numbers fill bytes 640 to 647.
		appendBuffer(int2Byte(bingoNums.length, LEN_INTEGER), binOrder, POS_BINGO_COUNT);
		for(int i = 0; i < bingoNums.length ;i++){
			appendBuffer(int2Byte(bingoNums[i], LEN_INTEGER), binOrder, POS_BINGO_COUNT + LEN_INTEGER*(i+1));
		}
		return binOrder;
	}
	
	@Override
	public void parserOrder(byte[] binOrder, int offset) {
		// Every position is shifted by offset, so a record packed anywhere in a larger array can
		// be parsed.
		applyID = readString(binOrder, POS_APPLY_ID+offset, LEN_APPLY_ID);
		agentCode = readString(binOrder, POS_AGENT_CODE+offset, LEN_AGENT_CODE);
		lotteryCode = readString(binOrder, POS_LOTTERY_CODE+offset, LEN_LOTTERY_CODE);
		periodID = readString(binOrder, POS_PERIOD_ID+offset, LEN_PERIOD_ID);
		userCode = readString(binOrder, POS_USER_CODE+offset, LEN_USER_CODE);
		idCard = readString(binOrder, POS_ID_CARD+offset, LEN_ID_CARD);
		realName = readString(binOrder, POS_REAL_NAME+offset, LEN_REAL_NAME);
		ticketID = readString(binOrder, POS_TICKET_ID+offset, LEN_TICKET_ID);
		ticketDate = readString(binOrder, POS_TICKET_DATE+offset, LEN_DATE);
		totalMoney = bytes2Int(binOrder, POS_TOTAL_MONEY+offset, LEN_INTEGER);
		memo = readString(binOrder, POS_MEMO+offset, LEN_MEMO);
		castCode = readString(binOrder, POS_CAST_CODE+offset, CAST_CODE_LENGTH);
		awardMoney = bytes2Int(binOrder, POS_AWARD_MONEY+offset, LEN_INTEGER);
		awardDate = readString(binOrder, POS_AWARD_DATE+offset, LEN_DATE);
		isBig = bytes2Int(binOrder, offset+POS_IS_BIG, LEN_INTEGER);
		int bingoCount = bytes2Int(binOrder, offset+POS_BINGO_COUNT, LEN_INTEGER);
		// Largest count that fits after the count field: a 664-byte buffer at offset 0 allows (664
		// - 636 - 4) / 4 = 6. The check runs after the fixed fields are already overwritten, so a
		// throw leaves them changed.
		int maxBingoCount = (binOrder.length - offset - POS_BINGO_COUNT - LEN_INTEGER) / LEN_INTEGER;
		if (bingoCount < 0 || bingoCount > maxBingoCount) {
			throw new IllegalArgumentException("invalid bingo count: " + bingoCount);
		}
		bingoNums = new int[bingoCount];
		for(int i = 0 ; i < bingoCount ;i++){
			bingoNums[i] = bytes2Int(binOrder, offset+POS_BINGO_COUNT + LEN_INTEGER*(i+1), LEN_INTEGER);
		}
		
		
	}

	/**
	 * Matches the array size buildBinOrder allocates; 3 numbers give 652 + 12 = 664.
	 */
	public static int getRealLength(int bingoCount){
		return LEN_TOTAL + bingoCount*LEN_INTEGER;
	}

	/**
	 * Resets strings to empty and ints to 0, so buildBinOrder then finds no null strings;
	 * bingoNums keeps its earlier value.
	 */
	public void clear() {
		this.agentCode = "";
		this.applyID = "";
		this.awardDate = "";
		this.awardMoney = 0;
		this.castCode = "";
		this.idCard = "";
		this.isBig = 0;
		this.lotteryCode = "";
		this.memo = "";
		this.periodID = "";
		this.realName = "";
		this.ticketDate = "";
		this.ticketID = "";
		this.totalMoney = 0;
		this.userCode = "";
	}
	
	/**
	 * Joins nine fields with '_'; period, user, real name, ticket fields, total money and
	 * bingoNums are left out.
	 */
	public String toString(){
		return this.agentCode+"_"+this.applyID+"_"+this.awardDate+"_"+this.awardMoney+"_"+this.castCode
				+"_"+this.idCard+"_"+this.isBig+"_"+this.lotteryCode+"_"+this.memo;
	}
	
	public String getAgentCode() {
		return agentCode;
	}

	public void setAgentCode(String agentCode) {
		this.agentCode = agentCode;
	}

	public String getApplyID() {
		return applyID;
	}

	public void setApplyID(String applyID) {
		this.applyID = applyID;
	}

	public String getAwardDate() {
		return awardDate;
	}

	public void setAwardDate(String awardDate) {
		this.awardDate = awardDate;
	}

	public int getAwardMoney() {
		return awardMoney;
	}

	public void setAwardMoney(int awardMoney) {
		this.awardMoney = awardMoney;
	}

	public int[] getBingoNums() {
		return bingoNums;
	}

	public void setBingoNums(int[] bingoNums) {
		this.bingoNums = bingoNums;
	}

	public String getCastCode() {
		return castCode;
	}

	public void setCastCode(String castCode) {
		this.castCode = castCode;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public int getIsBig() {
		return isBig;
	}

	public void setIsBig(int isBig) {
		this.isBig = isBig;
	}

	

	public String getLotteryCode() {
		return lotteryCode;
	}

	public void setLotteryCode(String lotteryCode) {
		this.lotteryCode = lotteryCode;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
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

	public String getTicketDate() {
		return ticketDate;
	}

	public void setTicketDate(String ticketDate) {
		this.ticketDate = ticketDate;
	}

	public String getTicketID() {
		return ticketID;
	}

	public void setTicketID(String ticketID) {
		this.ticketID = ticketID;
	}

	public int getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(int totalMoney) {
		this.totalMoney = totalMoney;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	

}
