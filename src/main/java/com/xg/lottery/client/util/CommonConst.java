/*
 * Shared string constants: separators for building and splitting order and cast code strings, and
 * status code values for periods, draws, awards, cycles and drivers. Status values are strings, so
 * compare them with equals, not ==.
 */
package com.xg.lottery.client.util;

public class CommonConst {
	public static final String ORDER_SEPERATOR = "_";// 订单内部分隔符
	/**
	 * Goes between bets in a ticket's cast code; LotteryTicketStruct uses it both to parse and to
	 * rebuild that string.
	 */
	public static final String TICKET_SEPERATOR = ";";// 用于每注与每注之间的分隔符
	/**
	 * Goes between the pieces inside one bet; CastCodeStruct.toString writes the same ':' directly
	 * rather than reading this constant.
	 */
	public static final String TICKINF_SEPERATOR = ":";// 每注的购彩码,玩法,投注方式,倍数之间的分隔符
	/**
	 * '|' here and '$' below are regular expression metacharacters, so String.split needs them
	 * quoted, for example with Pattern.quote.
	 */
	public static final String SEPERATOR = "|";// 字段之间的分隔符

	public static final String SUB_SEPERATOR = ",";// 数字之之间的分隔符　如3,5,6

	public static final String CODE_SEPERATOR = "#";// 各注内部单个数字间分隔符
	public static final String DANTUO_SEPERATOR = "$";
	
	/** 彩种标识长度 **/
	public static final int LOTTERY_CODE_LENGTH = 9;

	/** 公用码值定义 **/
	public static final String PERIOD_NON_CURRENT = "0";// 非当前期
	public static final String PERIOD_CURRENT = "1";// 当前期

	public static final String FLAG_NOT_OPEN = "0";// 未开奖
	public static final String FLAG_OPENED = "1";// 已开奖
	public static final String FLAG_CLOSED = "2";// 停售
	public static final String FLAG_STORED = "3";// 服务器已入库
	public static final String FLAG_AWARD_OPENED = "4";// 中奖扫描已完成
	public static final String FLAG_AWARD_RETURNED = "5";// 奖金已返还　

	public static final String AWARD_NOT_RETURNED = "0";// 未返款
	public static final String AWARD_RETURNED = "1";// 已返款

	public static final String CAST_AWARD_NOT_OPEN = "0";// 未开奖
	public static final String CAST_AWARD_OPENED = "1";// 已开奖但未派奖
	public static final String CAST_AWARD_RETURNED = "2";// 已派奖
	public static final String CAST_BIGAWARD = "3";// 大奖

	public static final String BIGAWARD_NOT_DRAWED = "0";// 大奖未开出

	public static final String RUNCYCLE_DAY = "01";// 日开
	public static final String RUNCYCLE_WEEK = "02";// 周开

	public static final String DRIVE_NON_EFFECT = "0";// 驱动无效
	public static final String DRIVE_EFFECT = "1";// 驱动有效

	public static final String DUMPCYCLE_MONTH = "1";// 剥除周期为月

	public static final String RESCHEDTYPE_DAY = "01";// 按日重设
	public static final String RESCHEDTYPE_YEAR = "02";// 按年重设

	public static final int PREADDDATE = 15;// 预开期提前天数
}
