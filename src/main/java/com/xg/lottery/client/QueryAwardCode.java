/*
 * Requests the winning numbers for a lottery and period, sending the agent code, lottery code and
 * period number. The reply supplies a code, a description, the award code and a period; a
 * non-empty returned period replaces periodNo, so getPeriodNo after a reply reports the server's
 * period. getResultObject returns the award code, "" until a reply is read.
 */
package com.xg.lottery.client;

import com.dorrinia.core.client.ClientBusiInterfaceImpl;
import com.dorrinia.core.client.ClientConst;
import com.dorrinia.core.client.ErrorMessage;
import com.dorrinia.pdu.DorriniaPdu;
import com.xg.lottery.client.common.LotteryBusiDefine;

public class QueryAwardCode extends ClientBusiInterfaceImpl
{
  public QueryAwardCode(String lottCode,String periodNo)
  {
    this.lottCode=lottCode;
    this.periodNo=periodNo;
  }
  
  public QueryAwardCode(){
    
  }
  
  /**彩种*/
  private String lottCode="";
  /**期号*/
  private String periodNo="";
  /**开奖号码*/
  private String awardCode="";
  
  protected boolean sendRequest() throws Exception
  {
    try
    {
      // lottCode must be non-empty, but periodNo only needs to be non-null: an empty period is
      // sent as is.
      if(this.lottCode==null||this.lottCode.length()==0){
        this.errCode=ErrorMessage.Client_ParamError;
        this.errDesc=ErrorMessage.getErrMsg(errCode);
        return false;
      }else if(this.periodNo==null){
        this.errCode=ErrorMessage.Client_ParamError;
        this.errDesc=ErrorMessage.getErrMsg(errCode);
        return false;
      }else{
        DorriniaPdu pdu = DorriniaPdu.createPdu(LotteryBusiDefine.QUERY_AWARD_CODE, DorriniaPdu.MT_REQUEST);
        pdu.writeString(this.getAgentCode());
        pdu.writeString(this.lottCode);
        pdu.writeString(this.periodNo);
        if (objClient.sendDorriniaPdu(pdu, this))
          return true;
        else {
          errCode = ErrorMessage.Client_NotVisitServer;
          errDesc = ErrorMessage.getErrMsg(errCode);
          return false;
        }
      }      
    } catch (Exception ex)
    {
      ex.printStackTrace();
      errCode = ErrorMessage.Client_UnknowError;
      errDesc = ErrorMessage.getErrMsg(errCode);
      return false;
    }
  }

  protected void recieveResponse(DorriniaPdu pdu) throws Exception
  {
    if(pdu!=null){
      errCode=pdu.readInt(4);
      errDesc=pdu.readString();
      awardCode=pdu.readString();
      String tt=pdu.readString();
      // An empty returned period keeps the period that was sent, e.g. sending "P5" and getting ""
      // leaves "P5".
      if(tt.length()>0){
        this.periodNo=tt;
      }      
    }else{
      errCode=ErrorMessage.Client_NotGetServerResult;
      errDesc=ErrorMessage.getErrMsg(errCode);
    }
  }

  public int getResponseMode()
  {
    return ClientConst.MODE_RESPONSE;
  }

  public Object getResultObject()
  {
    return this.awardCode;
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

}
