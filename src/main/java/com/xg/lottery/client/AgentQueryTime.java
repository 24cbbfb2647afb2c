/*
 * Sends a QUERY_TIME request carrying only the agent code and keeps the reply's single string
 * payload as the result. A reply is read as a 4-byte code, a description and the data string, in
 * that order; with no reply, errCode marks the missing result and responseData keeps its previous
 * value, "" on a new instance.
 */
package com.xg.lottery.client;

import com.dorrinia.core.client.ClientBusiInterfaceImpl;
import com.dorrinia.core.client.ClientConst;
import com.dorrinia.core.client.ErrorMessage;
import com.dorrinia.pdu.DorriniaPdu;
import com.xg.lottery.client.common.LotteryBusiDefine;

public class AgentQueryTime extends ClientBusiInterfaceImpl
{
  /*
   * 服务器返回结果
   */
  private String responseData = "";

  protected boolean sendRequest() throws Exception
  {
    try
    {
      DorriniaPdu pdu = DorriniaPdu.createPdu(LotteryBusiDefine.QUERY_TIME, DorriniaPdu.MT_REQUEST);
      pdu.writeString(this.getAgentCode());
      // A false return from the send sets the not-visited-server code; any exception sets the
      // unknown-error code instead.
      if (this.objClient.sendDorriniaPdu(pdu, this))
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
    catch (Exception ex)
    {
      ex.printStackTrace();
      errCode = ErrorMessage.Client_UnknowError;
      errDesc = ErrorMessage.getErrMsg(errCode);
      return false;
    }
  }

  public int getResponseMode()
  {
    return ClientConst.MODE_RESPONSE;
  }

  protected void recieveResponse(DorriniaPdu pdu) throws Exception
  {
    if (pdu != null)
    {
      errCode = pdu.readInt(4);
      errDesc = pdu.readString();
      responseData = pdu.readString();

    }
    else
    {
      errCode = ErrorMessage.Client_NotGetServerResult;
      errDesc = ErrorMessage.getErrMsg(errCode);
    }
  }

  public Object getResultObject()
  {
    return this.responseData;
  }
}
