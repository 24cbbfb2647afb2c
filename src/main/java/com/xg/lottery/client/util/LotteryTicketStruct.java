/*
 * Holds one sale ticket and converts it to and from a fixed 640-byte record of back-to-back
 * fields, whose last 449 bytes hold the cast code text. parserOrder reads the fields and then
 * calls parserCastCode, which passes castCode and ';' to StringUtil.CodeSplitter and cuts each
 * returned piece again at ':' into a CastCodeStruct in codesDetail. rebuildCastCode turns
 * codesDetail back into castCode, and buildBinOrder writes only castCode, so edits to bets reach
 * the record only after rebuildCastCode. threadID and leftBalance are held in memory but not
 * written to the record.
 */
package com.xg.lottery.client.util;

import com.dorrinia.util.MathUtil;
import com.dorrinia.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;

public class LotteryTicketStruct extends LotteryDataStruct {

	/** 代理商编号 **/
	private String agentCode;
	/** 彩种 **/
	private String lotteryCode;
	/** 期次编号 **/
	private String periodID;
	/** 代理商订单流水号 **/
	private String applyID;
	/** 证件号 **/
	private String idCard;
	/** 真实姓名 **/
	private String realName;
	/** 彩民编号 **/
	private String userCode;
	/** 彩票流水号 **/
	private String ticketID;
	/** 出票时间 **/
	private String ticketDate;
	/** 投注总金额 **/
	private int totalMoney;
	/** 操作模式 **/
	private String operateMode;
	/**
	 * Parsed bets, one per piece of castCode; null after clear() until parserCastCode runs.
	 */
	private CastCodeStruct[] codesDetail;

	public int getThreadID() {
		return threadID;
	}

	public void setThreadID(int threadID) {
		this.threadID = threadID;
	}

	private String castCode;
	private String memo;
	private int threadID;
	// 剩余额度
	private int leftBalance;

	public final static int LEN_TOTAL = 640;
	public static final int LEN_MEMO = 20;
	public final static int LEN_MODE = 2;
	private final static int CAST_CODE_POS = 191;
	/**
	 * 640 - 191 = 449 bytes, all of the space after the memo field.
	 */
	public final static int LEN_CASTCODE = LEN_TOTAL - CAST_CODE_POS;

	/**
	 * Each offset is the one before plus that field's width (20, 12, 10, 12, 20, 20, 12, 40, 19,
	 * 4, 2, 20), so no gaps occur; POS_CAST_CODE has to stay equal to CAST_CODE_POS.
	 */
	public final static int POS_APPLY_ID = 0;
	public final static int POS_AGENT_CODE = 20;
	public final static int POS_LOTTERY_CODE = 32;
	public final static int POS_PERIOD_ID = 42;
	public final static int POS_ID_CARD = 54;
	public final static int POS_REAL_NAME = 74;
	public final static int POS_USER_CODE = 94;
	public final static int POS_TICKET_ID = 106;
	public final static int POS_TICKET_DATE = 146;
	public final static int POS_TOTAL_MONEY = 165;
	public final static int POS_MODE = 169;
	public final static int POS_MEMO = 171;
	public final static int POS_CAST_CODE = 191;

	/**
	 * 缺省构造函数，构建的Ticket票有缺省初始值
	 */
	public LotteryTicketStruct() {
		// clear() makes every string empty, so buildBinOrder works on a new object even before any
		// setter is called.
		clear();
	}

	public void clear() {
		agentCode = "";
		lotteryCode = "";
		applyID = "";
		periodID = "";
		realName = "";
		ticketDate = "";
		ticketID = "";
		totalMoney = 0;
		userCode = "";
		idCard = "";
		castCode = "";
		memo = "";
		operateMode = "";
		// With codesDetail null, rebuildCastCode throws NullPointerException until parserCastCode
		// has run.
		codesDetail = null;
	}

	public byte[] buildBinOrder() {
		byte[] binOrder = new byte[LotteryTicketStruct.LEN_TOTAL];
		// A field whose bytes exceed its width is skipped by appendBuffer and reads back empty;
		// operateMode gets only 2 bytes and memo 20.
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
		appendBuffer(operateMode.getBytes(), binOrder, POS_MODE);
		appendBuffer(memo.getBytes(), binOrder, POS_MEMO);
		appendBuffer(castCode.getBytes(), binOrder, POS_CAST_CODE);

		return binOrder;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	/**
	 * 按给定偏移解析订单
	 * 
	 * @param binOrder
	 * @param offset
	 */
	public void parserOrder(byte[] binOrder, int offset) {
		// Positions are shifted by offset, so records laid end to end can be read at multiples of
		// 640.
		applyID = readString(binOrder, POS_APPLY_ID + offset, LEN_APPLY_ID);
		agentCode = readString(binOrder, POS_AGENT_CODE + offset, LEN_AGENT_CODE);
		lotteryCode = readString(binOrder, POS_LOTTERY_CODE + offset, LEN_LOTTERY_CODE);
		periodID = readString(binOrder, POS_PERIOD_ID + offset, LEN_PERIOD_ID);
		userCode = readString(binOrder, POS_USER_CODE + offset, LEN_USER_CODE);
		idCard = readString(binOrder, POS_ID_CARD + offset, LEN_ID_CARD);
		realName = readString(binOrder, POS_REAL_NAME + offset, LEN_REAL_NAME);
		ticketID = readString(binOrder, POS_TICKET_ID + offset, LEN_TICKET_ID);
		ticketDate = readString(binOrder, POS_TICKET_DATE + offset, LEN_DATE);
		totalMoney = bytes2Int(binOrder, POS_TOTAL_MONEY + offset, LEN_INTEGER);
		operateMode = readString(binOrder, POS_MODE + offset, LEN_MODE);
		memo = readString(binOrder, POS_MEMO + offset, LEN_MEMO);
		castCode = readString(binOrder, POS_CAST_CODE + offset, LEN_CASTCODE);
		// Bets are parsed on every read, so a cast code that fails to parse makes parserOrder
		// throw after the plain fields are already set.
		parserCastCode();
	}

	/**
	 * 解析购彩码
	 */
	public int parserCastCode() {
		int re = 0;
		// The previous bet array is replaced by one with a slot for each piece returned here.
		String[] codeArray = StringUtil.CodeSplitter(castCode, CommonConst.TICKET_SEPERATOR);
		if (codesDetail != null)
			codesDetail = null;
		codesDetail = new CastCodeStruct[codeArray.length];
		for (int i = 0; i < codeArray.length; i++) {
			String[] cdString = StringUtil.CodeSplitter(codeArray[i], CommonConst.TICKINF_SEPERATOR);

			if (cdString.length < 3) {

				System.out.println("每注格式有问题  注=" + codeArray[i]+"  castCode="+castCode+" lotteryCode="+lotteryCode+" periodID="+periodID);
			}
			// Piece 0 is the bet code; pieces 1 to 3 are parsed with Integer.parseInt as play
			// method, cast method and multiple, and a non-numeric piece throws
			// NumberFormatException.
			codesDetail[i] = new CastCodeStruct();
			codesDetail[i].setCastCode(cdString[0]);
			codesDetail[i].setPlayMethod(Integer.parseInt(cdString[1]));
			codesDetail[i].setCastMethod(Integer.parseInt(cdString[2]));
			codesDetail[i].setMultiple(Integer.parseInt(cdString[3]));
			// An optional piece 4 is the money; without it, as in '01#02:1:2:3', castMoney stays
			// 0.
			if (cdString.length > 4)
				codesDetail[i].setCastMoney(Integer.parseInt(cdString[4]));
		}
		return re;
	}

	/**
	 * Joins each bet's toString with ';' and adds no trailing separator: bets ('01#02', 1, 2, 3,
	 * 0) and ('05', 1, 1, 2, 200) give '01#02:1:2:3:0;05:1:1:2:200'. A four-piece bet therefore
	 * comes back with a fifth piece, 0.
	 */
	public void rebuildCastCode() {
		castCode = "";
		for (int i = 0; i < codesDetail.length; i++) {
			castCode += codesDetail[i].toString();
			if (i != codesDetail.length - 1)
				castCode += CommonConst.TICKET_SEPERATOR;
		}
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

	public String getCastCode() {
		return castCode;
	}

	public void setCastCode(String castCode) {
		this.castCode = castCode;
	}

	public String getLotteryCode() {
		return lotteryCode;
	}

	public void setLotteryCode(String lotteryCode) {
		this.lotteryCode = lotteryCode;
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public CastCodeStruct[] getCodesDetail() {
		return codesDetail;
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

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getPeriodID() {
		return periodID;
	}

	public void setPeriodID(String periodID) {
		this.periodID = periodID;
	}

	/**
	 * Joins fields with '_' in an order unlike the binary layout; memo, ticket date and
	 * codesDetail are left out.
	 */
	public String toString() {
		return this.lotteryCode + "_" + this.periodID + "_" + this.agentCode + "_" + this.applyID + "_" + this.idCard + "_" + this.realName + "_"
				+ this.userCode + "_" + this.castCode + "_" + this.totalMoney + "_" + this.ticketID + "_" + this.operateMode;
	}

	public int getLeftBalance() {
		return leftBalance;
	}

	public void setLeftBalance(int leftBalance) {
		this.leftBalance = leftBalance;
	}

	public String getOperateMode() {
		return operateMode;
	}

	public void setOperateMode(String operateMode) {
		this.operateMode = operateMode;
	}

	/**
	 * Reads a sales file in 640-byte chunks, parses each chunk, and prints its fields and the
	 * first ':' piece of each bet.
	 */
	public static void main(String[] args) throws Exception {
		try {
			File f = new File("F:\\new\\20080311-08_1_0_2001_SALE");
			FileInputStream inst = new FileInputStream(f);
			byte[] data = new byte[LotteryTicketStruct.LEN_TOTAL];
			while (inst.read(data) > 0) {
				LotteryTicketStruct lt = new LotteryTicketStruct();
				lt.parserOrder(data);
				System.out.println(lt.toString());
				System.out.println(lt.getOperateMode());
				System.out.println(lt.getCastCode());
				String castCode[] = lt.getCastCode().split(";");
				System.out.println(castCode[0]);
				for (int i = 0; i < castCode.length; i++) {
					String cstc[] = castCode[i].split(":");
					String rule = cstc[0];
					MathUtil.toInt(cstc[1]);
					MathUtil.toInt(cstc[2]);
					MathUtil.toInt(cstc[3]);
					System.out.println(rule);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
