/*
 * Gathers the integer request codes, page sizes, field separator and error codes used by the
 * client classes. The query classes pass one of these request codes to the PDU factory as the
 * message type. When a check or the send fails, they set errCode to one of the 9000-series client
 * values. A received response overwrites errCode with the code it carries.
 */
package com.xg.lottery.client.common;

/**
 * 彩管业务编码定义
 */
public class LotteryBusiDefine {
	public static final int LISTNUM = 20;												//报表子单列表每页

	/**
	 * Page sizes are fixed here on the client. The query classes in this package send only a page
	 * number and take the page total from the response.
	 */
	public static final int LISTTOGETHERNUM = 100;									//合买报表列表每页
	
	/**
	 * The query classes put this between every pair of fields when they flatten a response row
	 * into one string, so callers split rows on it. A field that itself contains an underscore
	 * yields extra parts after splitting.
	 */
	public static final String strSplit = "_";											//字符串拆分定义,根据此定义在结果代码中做字符串拆分,对应返回一个String对象
	
	//代理商业务
	public static final int AGENT_LOGIN = 0x8001;										//代理商登录0x8001
	/**
	 * Each value here is sent as the PDU message type, so changing one changes which request the
	 * server receives.
	 */
	public static final int AGENT_LOGOUT = 0x8002;										//代理商注销
	public static final int AGENT_SALE = 0x8003;										//投注加密 0x8003
	public static final int AGENT_SALELOTTERY = 0x8004;								//投注明文 0x8004
	public static final int AGENT_COUNT_CASTMONEY = 0x8005;							//投注金额计算
	public static final int AGENT_WITH_DRAW = 0x8006;									//代理商收益提现
	public static final int AGENT_WITHDRAW_QUERY = 0x8007; 							//查询提现流水
	public static final int AGENT_PWDSALE = 0x8008;									//投注校验  0x8008
	
	//查询类
	public static final int QUERY_TIME = 0x9000;										//系统时间查询
	public static final int QUERY_AGENT_ACCOUNT = 0x9001;								//代理商资产查询
	public static final int QUERY_FILL_MONEY = 0x9002;									//代理商充值记录查询
	public static final int QUERY_ALL_LOTTERY = 0x9003;								//全彩种查询
	public static final int QUERY_LOTTERY_PERIOD = 0x9004;							//所有可销售彩种期次查询
	public static final int QUERY_AWARD_CODE = 0x9005;									//指定彩种指定期次开奖 
	public static final int QUERY_AWARD_NUM = 0x9006;									//彩种、期次、开出中奖单位
	public static final int QUERY_AWARD_PAGE = 0x9007;									//根据彩种、期次分页查询中奖信息
	public static final int QUERY_PERIOD_ACCOUNT = 0x9008;								//彩种期次结算
	public static final int AGENT_QUERY_DAYSTAT = 0x9009;								//代理商日结信息查询0x9009
	/**
	 * Written in hexadecimal, this is 36880, while the entry above, 0x9009, is 36873. The codes
	 * are not consecutive integers and cannot be iterated as a range.
	 */
	public static final int QUERY_SALE = 0x9010;										//期次可销售查询
	public static final int QUERY_CURRENTPERIOD = 0x9011;								//查询当前期次
	public static final int QUERY_HISCAST = 0x9012;									//历史投注流水查询
	public static final int QUERY_HISBINGO = 0x9013;									//历史中奖信息 0x9013
	public static final int QUERY_CAST_CHECK = 0x9014;									//验证是否中奖
	public static final int QUERY_BINGO_PLACARD = 0x9015;								//返奖信息查询
	public static final int Get_Agent_File = 0x9016;									//文件分发请求

	//基本信息维护类
	public static final int ACCOUNT_USER_REGISTER = 0x7001;							//用户注册
	/**
	 * Account codes continue in the same 0x70xx block through the recharge and query groups below,
	 * and ACCOUNT_USER_CONSUME (0x7016) is listed apart from its numeric neighbours.
	 */
	public static final int ACCOUNT_CHECK_PASSWORD = 0x7002;							//校验密码
	public static final int ACCOUNT_MODIFY_INFO = 0x7003;								//修改个人信息
	public static final int ACCOUNT_MODIFY_BANKCARD = 0x7004;							//修改银行卡信息
	public static final int ACCOUNT_MODIFY_PASSWORD = 0x7005;							//修改密码
	public static final int ACCOUNT_SET_PASSWORD = 0x7006;								//设置资金密码
	public static final int ACCOUNT_QUERY_INFO = 0x7007;								//查询个人信息
	public static final int ACCOUNT_QUERY_AMOUNT = 0x7008;								//查询可用余额
	public static final int ACCOUNT_USER_SETSTATE = 0x7009;							//按证件号设置用户状态
	
	//充值类接口
	public static final int ACCOUNT_FILL_BYBANK = 0x7010;								//银行卡充值
	public static final int ACCOUNT_FILL_BYCARD = 0x7011;								//储值卡充值
	public static final int ACCOUNT_BONUS_2CAST = 0x7013;								//中奖部分兑换成投注余额
	public static final int ACCOUNT_QUERY_CAST = 0x7014;								//充值、消费记录查询
	public static final int ACCOUNT_QUERY_BONUS = 0x7015;								//中奖记录查询
	public static final int ACCOUNT_USER_LOGIN = 0x7017;								//用户登录
	public static final int ACCOUNT_CASH_APPLY = 0x7018;								//提交提现申请
	public static final int ACCOUNT_CASH_SUCCESS = 0x7019;								//提现成功确认
	public static final int QUERY_BINGO_CODE = 0x7020;									//根据期次、彩种查询中奖号码

	//投注类接口
	public static final int ACCOUNT_USER_CONSUME = 0x7016;								//投注(支持多种) 

	/***************错误信息定义******************/
	//客户端自定义错误
	public static final int Client_UnknowError = 9000;									//客户端未知错误
	/**
	 * Set by the query classes before anything is sent, for example when page is below 1 or a
	 * required code is empty. Client_UnknowError above is what they store when building or sending
	 * throws. These client codes are decimal, so 9000 does not equal QUERY_TIME (0x9000 = 36864),
	 * and no request code (all at least 0x7001 = 28673) collides with them.
	 */
	public static final int Client_ParamError =  9001;									//客户端参数错误
	/**
	 * Set when the response handler receives a null PDU.
	 */
	public static final int Client_NotGetServerResult = 9002;							//客户端未获得服务器响应
	public static final int Client_TimeOutError = 9003;									//客户端超时错误
	/**
	 * Set by the query classes when sending the PDU returns false.
	 */
	public static final int Client_NotVisitServer = 9004;								//客户端未链接服务器
	public static final int Client_ListTooBig = 9005;									//客户端列表过长
	public static final int Client_TIMEOUT = 9006;										//通讯超时
	public static final int Client_NoRuning = 9007;										//客户端未初始化成功
	public static final int Client_Nologin = 9008;										//客户端未登录
	
	/**
	 * The query classes copy the server's code into errCode from the first field of each response,
	 * and they parse the rows whatever that code is.
	 */
	public static final int LE_SUCCESS = 0;												//成功
	public static final int LE_EXCEPTION = 1000;										//服务器异常
	public static final int LE_PEEIODNO_ERROR = 1001;									//彩种期次错误
	public static final int LE_IDCARDNO_ERROR = 1002;									//证件号错误
	public static final int LE_CASTCODE_ERROR = 1003;									//投注号码错误
	public static final int LE_AGENTCODE_ERROR = 1004;									//代理商证件号错误
	public static final int RESTRICT_CODE_NOTALLOW = 1005;							//应该单式投注却复式投注
	public static final int RESTRICT_CODE_LIMIT = 1006;								//单笔投注金额超过核定金额
	public static final int RESTRICT_CODE_MULTI_LIMIT = 1007;							//单笔投注倍数超过最大倍数
	public static final int LE_PERIOD_CLOESED = 1008;									//期次结算完成或停售
	public static final int LE_LOTT_UNSALE = 1009;										//彩种不允许销售
	public static final int LE_LOTT_INVALID = 1010;									//彩种无效
	public static final int LE_LOTT_SALEDUPLICATE = 1012;								//同一期且同一用户不允许多次故障接口投注
	
	public static final int LE_NO_LOTTERYCODE = 2001;									//无彩票号码
	public static final int LE_CALLSP_FAILURE = 2002;									//调用存储过程失败
	public static final int LE_LC_UNAVALIABLE = 2003;									//用户下投注超限
	public static final int LE_NORESULT = 2004;
	public static final int LE_NO_MONEY = 2005;
	public static final int LE_PERIOD_NO_RETURN = 2006;								//尚未开奖
	public static final int LE_NODEID_ERROR = 2007;									//用户编码不存在
	public static final int LE_MACADDR_ERROR = 2008;									//用户MAC地址不存在
	public static final int LE_IPADDR_ERROR = 2009;									//用户IP地址不存在
	public static final int LE_PASSWORD_ERROR = 2010;									//用户未设置交易密码
	public static final int LE_USERNAME_ERROR = 2011;									//用户登录名错误
	public static final int LE_MULTIPLY_ERROR = 2012;									//倍数错误
	public static final int LE_QUERYDAY_TOOLARGER = 2013;								//查询时间范围过大
	public static final int LE_DATABASE_ERROR = 2014;									//数据库异常
	
	public static final int LE_PROCEDURE_ERROR = 3000;									//存储过程调用失败
}
