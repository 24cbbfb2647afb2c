/*
 * Requests one period's sales and payout totals for a lottery code and exposes them both as
 * numbers and as one joined string. sendRequest needs a non-empty lottery code and period, writes
 * agent, code and period, and sends through objClient. recieveResponse fills the four int fields
 * and builds result from them. The getters return -1 until a response has been read, and a null
 * reply leaves their earlier values in place.
 */
package com.xg.lottery.client;

import com.dorrinia.core.client.ClientBusiInterfaceImpl;
import com.dorrinia.core.client.ClientConst;
import com.dorrinia.core.client.ErrorMessage;
import com.dorrinia.pdu.DorriniaPdu;
import com.xg.lottery.client.common.LotteryBusiDefine;

/**
 * 查询某期销售统计，奖金统计
 */
public class QueryPeriodAccount extends ClientBusiInterfaceImpl {

	//彩种代码

	private String lottCode = "";

	//期号

	private String periodNo = "";

	//输出,销售笔数  销售金额  派奖总额 大奖个数

	private String result = "";

	/**
	 * -1 marks a value not yet received; the server's number replaces it in recieveResponse.
	 */
	private int saleNum = -1;

	private int saleMoney = -1;

	private int bonusMoney = -1;

	private int bigBonus = -1;

	public QueryPeriodAccount() {
	}

	public QueryPeriodAccount(String lottCode, String periodNo) {
		this.lottCode = lottCode;
		this.periodNo = periodNo;
	}

	protected boolean sendRequest() throws Exception {
		try {
			// Both values must be non-empty; a null value from a setter throws here and is
			// reported as Client_UnknowError by the catch.
			if (lottCode.length() == 0 || periodNo.length() == 0) {
				errCode = ErrorMessage.Client_ParamError;
				errDesc = ErrorMessage.getErrMsg(errCode);
				return false;
			}
			DorriniaPdu pdu = DorriniaPdu.createPdu(LotteryBusiDefine.QUERY_PERIOD_ACCOUNT, DorriniaPdu.MT_REQUEST);
			pdu.writeString(this.getAgentCode());
			pdu.writeString(lottCode);
			pdu.writeString(periodNo);

			if (objClient.sendDorriniaPdu(pdu, this))
				return true;
			else {
				errCode = ErrorMessage.Client_NotVisitServer;
				errDesc = ErrorMessage.getErrMsg(errCode);
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			errCode = ErrorMessage.Client_UnknowError;
			errDesc = ErrorMessage.getErrMsg(errCode);
			return false;
		}
	}

	/**
	 * Reads four 4-byte ints: sale count, sale amount, payout total, big-prize count. The result
	 * then reads e.g. "10_500_200_1", and each response replaces the one before.
	 */
	protected void recieveResponse(DorriniaPdu pdu) throws Exception {
		if (pdu != null) {
			// The four ints are read whether or not errCode is zero, so the fields take whatever
			// the reply carries in those positions.
			errCode = pdu.readInt(4);
			errDesc = pdu.readString();
			saleNum = pdu.readInt(4);
			result = "" + saleNum;
			result += "_";
			saleMoney = pdu.readInt(4);
			result += saleMoney;
			result += "_";
			bonusMoney = pdu.readInt(4);
			result += bonusMoney;
			result += "_";
			bigBonus = pdu.readInt(4);
			result += bigBonus;
		} else {
			// A null reply changes only the error fields; result and the four numbers keep their
			// previous values.
			errCode = ErrorMessage.Client_NotGetServerResult;
			errDesc = ErrorMessage.getErrMsg(errCode);
		}
	}

	public int getResponseMode() {
		return ClientConst.MODE_RESPONSE;
	}

	public Object getResultObject() {
		return result;
	}

	public String getLottCode() {
		return lottCode;
	}

	public void setLottCode(String lottCode) {
		this.lottCode = lottCode;
	}

	public String getPeriodNo() {
		return periodNo;
	}

	public void setPeriodNo(String periodNo) {
		this.periodNo = periodNo;
	}

	public int getBigBonus() {
		return bigBonus;
	}

	public int getBonusMoney() {
		return bonusMoney;
	}

	public int getSaleMoney() {
		return saleMoney;
	}

	public int getSaleNum() {
		return saleNum;
	}

}
