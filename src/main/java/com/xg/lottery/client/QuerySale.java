/*
 * Looks up sale records for a lottery code and period by a list of apply IDs, with at most 20 IDs
 * per request. sendRequest checks code, period and list for null or empty and rejects lists larger
 * than 20 with Client_ListTooBig. It then writes the agent code, code, period, the list size and
 * each ID, logging every ID. recieveResponse builds a fresh resultList for each reply and reads
 * that many five-field records, and getResultObject returns null until a non-null reply arrives.
 */
package com.xg.lottery.client;

import com.dorrinia.core.client.ClientBusiInterfaceImpl;
import com.dorrinia.core.client.ClientConst;
import com.dorrinia.core.client.ErrorMessage;
import com.dorrinia.logger.DorriniaLogger;
import com.dorrinia.pdu.DorriniaPdu;
import com.xg.lottery.client.common.LotteryBusiDefine;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据投注号和期号查询投注
 */
public class QuerySale extends ClientBusiInterfaceImpl {

	//彩种代码

	private String lottCode = "";

	private String periodId = "";

	//友番和序列号

	private List<String> applyIdList = null;

	/**
	 * Stays null until recieveResponse receives a non-null PDU, and is replaced rather than
	 * appended on each reply.
	 */
	private List<String> resultList = null;

	public QuerySale(String lottCode, String periodId, List<String> applyIdList) {
		this.lottCode = lottCode;
		this.periodId = periodId;
		this.applyIdList = applyIdList;
	}

	public QuerySale() {
	}

	protected boolean sendRequest() throws Exception {
		DorriniaLogger logger = DorriniaLogger.getLogger();
		try {
			// Null and empty are both reported as a parameter error, instead of letting length()
			// throw into the catch.
			if (this.lottCode == null || this.lottCode.length() == 0) {
				this.errCode = ErrorMessage.Client_ParamError;
				this.errDesc = ErrorMessage.getErrMsg(this.errCode);
				return false;
			}
			if (this.periodId == null || this.periodId.length() == 0) {
				this.errCode = ErrorMessage.Client_ParamError;
				this.errDesc = ErrorMessage.getErrMsg(this.errCode);
				return false;
			}
			// An empty list is accepted: with size 0 the request carries a count of 0 and no IDs.
			if (null == this.applyIdList) {
				this.errCode = ErrorMessage.Client_ParamError;
				this.errDesc = ErrorMessage.getErrMsg(this.errCode);
				return false;
			} else if (this.applyIdList.size() > 20) {
				DorriniaLogger.getLogger().log(10, "查询包过大 size=" + this.applyIdList.size());
				this.errCode = ErrorMessage.Client_ListTooBig;
				this.errDesc = ErrorMessage.getErrMsg(this.errCode);
				return false;
			}

			DorriniaPdu pdu = DorriniaPdu.createPdu(LotteryBusiDefine.QUERY_SALE, DorriniaPdu.MT_REQUEST);
			pdu.writeString(this.getAgentCode());
			pdu.writeString(this.lottCode);
			pdu.writeString(this.periodId);
			// The count goes before the IDs so the receiver knows how many strings follow.
			pdu.writeInt(this.applyIdList.size(), 4);
			for (int i = 0; i < this.applyIdList.size(); i++) {
				pdu.writeString(this.applyIdList.get(i));
				logger.log(10, "查询的申请号=" + applyIdList.get(i));
			}

			if (this.objClient.sendDorriniaPdu(pdu, this)) {
				return true;
			}
			// Falls through to the shared return false at the end, as the catch does.
			this.errCode = ErrorMessage.Client_NotVisitServer;
			this.errDesc = ErrorMessage.getErrMsg(this.errCode);
			logger.log(10, "发送失败");
		} catch (Exception e) {
			e.printStackTrace();
			this.errCode = ErrorMessage.Client_UnknowError;
			this.errDesc = ErrorMessage.getErrMsg(this.errCode);
			logger.log(10, "发送失败，客户端异常");
		}

		return false;
	}

	protected void recieveResponse(DorriniaPdu pdu) throws Exception {
		DorriniaLogger logger = DorriniaLogger.getLogger();
		if (pdu != null) {
			this.resultList = new ArrayList<String>();
			this.errCode = pdu.readInt(4);
			this.errDesc = pdu.readString();
			int nCount = pdu.readInt(4);
			for (int i = 0; i < nCount; i++) {
				// Each record is a 4-byte int, three strings and another 4-byte int; values 1, a,
				// b, c and 0 give "1_a_b_c_0".
				String strTemp = "" + pdu.readInt(4);
				strTemp = strTemp + "_" + pdu.readString();
				strTemp = strTemp + "_" + pdu.readString();
				strTemp = strTemp + "_" + pdu.readString();
				strTemp = strTemp + "_" + pdu.readInt(4);
				this.resultList.add(strTemp);
				logger.log(10, "查询结果=" + strTemp);
			}
		} else {
			this.errCode = ErrorMessage.Client_NotGetServerResult;
			this.errDesc = ErrorMessage.getErrMsg(this.errCode);
		}
	}

	public int getResponseMode() {
		return ClientConst.MODE_RESPONSE;
	}

	public Object getResultObject() {
		return this.resultList;
	}

	public String getLottCode() {
		return this.lottCode;
	}

	public void setLottCode(String lottCode) {
		this.lottCode = lottCode;
	}

	public List getApplyIdList() {
		return this.applyIdList;
	}

	public void setApplyIdList(List<String> applyIdList) {
		this.applyIdList = applyIdList;
	}

	public String getPeriodID() {
		return periodId;
	}

	public void setPeriodID(String periodId) {
		this.periodId = periodId;
	}

}
