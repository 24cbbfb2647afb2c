/*
 * Queries an agent's account balances by sending the agent code and a password, then reads four
 * integer amounts from the reply. The amounts are kept in separate fields exposed through getters
 * and also joined with '_' into resultString, which getResultObject returns. Each amount is -1
 * until a reply has been read and keeps its last value if a later reply is missing.
 */
package com.xg.lottery.client;

import com.dorrinia.core.client.ClientBusiInterfaceImpl;
import com.dorrinia.core.client.ClientConst;
import com.dorrinia.core.client.ErrorMessage;
import com.dorrinia.pdu.DorriniaPdu;
import com.xg.lottery.client.common.LotteryBusiDefine;

public class QueryAgentAccount extends ClientBusiInterfaceImpl
{
  private String passWord = "";

  private String resultString = "";

  /**
   * -1 marks an amount not yet received; none of the amounts is reset before a new send.
   */
  private int validMoney = -1;

  private int fillMoney = -1;

  private int saleMoney = -1;

  private int bonusMoney = -1;

  public QueryAgentAccount(String passWord)
  {
    this.passWord = passWord;
  }

  public QueryAgentAccount()
  {
    this.passWord = "";
  }

  protected boolean sendRequest() throws Exception
  {
    try
    {
      DorriniaPdu _pdu = DorriniaPdu.createPdu(LotteryBusiDefine.QUERY_AGENT_ACCOUNT, DorriniaPdu.MT_REQUEST);
      _pdu.writeString(this.getAgentCode());
      // The no-argument constructor leaves an empty string here, and that is what gets sent.
      _pdu.writeString(passWord);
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
      // Values must be read in the order the server writes them: code, description, then valid,
      // fill, sale and bonus amounts, each a 4-byte int.
      errCode = pdu.readInt(4);
      errDesc = pdu.readString();
      // 可用余额
      validMoney = pdu.readInt(4);
      // resultString starts anew with each reply, e.g. "100_20_30_5".
      resultString = "" + validMoney;
      resultString = resultString + "_";
      // 充值余额
      fillMoney = pdu.readInt(4);
      resultString = resultString + fillMoney;
      resultString = resultString + "_";
      // 投注余额
      saleMoney = pdu.readInt(4);
      resultString = resultString + saleMoney;
      resultString = resultString + "_";
      // 未领奖金额
      bonusMoney = pdu.readInt(4);
      resultString = resultString + bonusMoney;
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

  public String getPassWord()
  {
    return passWord;
  }

  public void setPassWord(String passWord)
  {
    this.passWord = passWord;
  }

  public int getBonusMoney()
  {
    return bonusMoney;
  }

  public int getFillMoney()
  {
    return fillMoney;
  }

  public int getSaleMoney()
  {
    return saleMoney;
  }

  public int getValidMoney()
  {
    return validMoney;
  }

}
