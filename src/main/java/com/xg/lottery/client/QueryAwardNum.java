/*
 * Sends a QUERY_AWARD_NUM request for one lottery and period and stores the three counts from the
 * reply in fields, also joined into resultString. The agent code sent comes from strAgentCode,
 * which a caller may set before sending.
 */
package com.xg.lottery.client;

import com.dorrinia.core.client.ClientBusiInterfaceImpl;
import com.dorrinia.core.client.ClientConst;
import com.dorrinia.core.client.ErrorMessage;
import com.dorrinia.pdu.DorriniaPdu;
import com.xg.lottery.client.common.LotteryBusiDefine;

/**
 * <p>
 * Description:查询中奖注单统计，返回记录数、页数及每页大小。
 * </p>
 */
public class QueryAwardNum extends ClientBusiInterfaceImpl
{
  private String lottCode = "";

  private String periodNo = "";

  private String resultString = "";

  private int recordNum = -1;

  private int pageNum = -1;

  private int pageSize = -1;

  private String strAgentCode = "";

  public QueryAwardNum(String lottCode, String periodNo)
  {
    this.lottCode = lottCode;
    this.periodNo = periodNo;
  }

  public QueryAwardNum()
  {

  }

  protected boolean sendRequest() throws Exception
  {
    // Counts are reset before validation, so a refused or failed send leaves them at -1 instead of
    // the previous reply's values; resultString is not reset and keeps its last value.
    this.recordNum = -1;
    this.pageNum = -1;
    this.pageSize = -1;

    try
    {
      // Both codes must be non-empty; a null one throws here and is caught below, giving the
      // unknown-error code rather than the parameter error.
      if (lottCode.length() == 0 || periodNo.length() == 0)
      {
        errCode = ErrorMessage.Client_ParamError;
        errDesc = ErrorMessage.getErrMsg(errCode);
        return false;
      }
      else
      {
        DorriniaPdu _pdu = DorriniaPdu.createPdu(LotteryBusiDefine.QUERY_AWARD_NUM, DorriniaPdu.MT_REQUEST);

        // When empty, the agent code is looked up and stored back in the field, so later sends
        // reuse it; setting it to "" again makes the next send look it up anew.
        if (this.strAgentCode.length() == 0)
          this.strAgentCode = this.getAgentCode();
        _pdu.writeString(this.strAgentCode);

        _pdu.writeString(lottCode);
        _pdu.writeString(periodNo);

        if (this.objClient.sendDorriniaPdu(_pdu, this))
        {
          return true;
        }
        else
        {
          errCode = ErrorMessage.Client_NotVisitServer;
          errDesc = ErrorMessage.getErrMsg(errCode);
          return false;
        }
      }

    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      errCode = ErrorMessage.Client_UnknowError;
      errDesc = ErrorMessage.getErrMsg(errCode);
      return false;
    }
  }

  protected void recieveResponse(DorriniaPdu pdu) throws Exception
  {
    if (pdu != null)
    {
      errCode = pdu.readInt(4);
      errDesc = pdu.readString();
      // Read in server order after code and description: record count, page count, page size, each
      // a 4-byte int.
      this.recordNum = pdu.readInt(4);
      this.pageNum = pdu.readInt(4);
      this.pageSize = pdu.readInt(4);

      // resultString joins the counts, e.g. "45_3_20", anew with each reply.
      resultString = "" + this.recordNum;
      resultString = resultString + "_";
      resultString = resultString + this.pageNum;
      resultString = resultString + "_";
      resultString = resultString + this.pageSize;
    }
    else
    {
      errCode = ErrorMessage.Client_NotGetServerResult;
      errDesc = ErrorMessage.getErrMsg(errCode);
    }
  }

  public int getResponseMode()
  {
    return ClientConst.MODE_RESPONSE;
  }

  public Object getResultObject()
  {
    return this.resultString;
  }

  public String getLottCode()
  {
    return lottCode;
  }

  public void setLottCode(String lottCode)
  {
    this.lottCode = lottCode;
  }

  public String getPeriodNo()
  {
    return periodNo;
  }

  public void setPeriodNo(String periodNo)
  {
    this.periodNo = periodNo;
  }

  public int getPageNum()
  {
    return pageNum;
  }

  public int getPageSize()
  {
    return pageSize;
  }

  public int getRecordNum()
  {
    return recordNum;
  }

  public String getStrAgentCode()
  {
    return strAgentCode;
  }

  public void setStrAgentCode(String strAgentCode)
  {
    this.strAgentCode = strAgentCode;
  }

}
