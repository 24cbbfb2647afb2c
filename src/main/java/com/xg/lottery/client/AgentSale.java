/*
 * Sends up to 20 bet records for the agent in one AGENT_SALE request and collects one result
 * string per bet from the reply. Each input record is a string of fields joined by '_', packed in
 * order as strings and 4-byte ints; each reply record is rebuilt into a '_'-joined string of seven
 * fields. Results are appended to saleResultList, which is never cleared, so reusing an instance
 * for a second send keeps earlier results ahead of new ones.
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
 * <p>
 * Description:向服务器发送投注信息
 * </p>
 */
public class AgentSale extends ClientBusiInterfaceImpl
{
  public AgentSale(List saleInfoList)
  {
    this.saleInfoList = saleInfoList;
  }

  public AgentSale()
  {

  }

  // 送出参数
  private List saleInfoList = null;
  // 返回参数
  private List<String> saleResultList = new ArrayList<String>();

  protected boolean sendRequest() throws Exception
  {
    try
    {
      if (null == this.saleInfoList)
      {
        errCode = ErrorMessage.Client_ParamError;
        errDesc = ErrorMessage.getErrMsg(errCode);
        return false;
      }
      else if (saleInfoList.size() > 20)
      {
        // More than 20 records are refused before anything is sent; exactly 20 is allowed.
        DorriniaLogger.getLogger().log(10, "投注包过大 size=" + this.saleInfoList.size());
        errCode = ErrorMessage.Client_ListTooBig;
        errDesc = ErrorMessage.getErrMsg(errCode);
        return false;
      }
      else
      {
        DorriniaPdu pdu = DorriniaPdu.createPdu(LotteryBusiDefine.AGENT_SALE, DorriniaPdu.MT_REQUEST);
        pdu.writeString(this.getAgentCode());
        pdu.writeInt(this.saleInfoList.size(), 4);
        String[] sourceInfo = null;
        for (int i = 0; i < this.saleInfoList.size(); i++)
        {
          // Fields are split on '_', so no field may contain one, and at least 8 fields are
          // needed, else the index throws and the unknown-error code is set. Trailing empty fields
          // are dropped by split, so "A1_L1_P1_U1_S1_01_2_4__" yields 8 fields and both optional
          // strings go out empty.
          sourceInfo = ((String) this.saleInfoList.get(i)).split("\\_");
          pdu.writeString(sourceInfo[0]);// 投注单号
          pdu.writeString(sourceInfo[1]);// 彩种
          pdu.writeString(sourceInfo[2]);// 期号
          pdu.writeString(sourceInfo[3]);// 用户
          pdu.writeString(sourceInfo[4]); // 源投注单号
          pdu.writeString(sourceInfo[5]);// 投注号码
          // A non-numeric multiple or amount throws NumberFormatException, which ends the whole
          // send with the unknown-error code.
          pdu.writeInt(Integer.parseInt(sourceInfo[6]), 4);// 倍数
          pdu.writeInt(Integer.parseInt(sourceInfo[7]), 4);// 投注金额
          if (sourceInfo.length >= 9)
          {
            pdu.writeString(sourceInfo[8]);// 付印前投注号码
          }
          else
          {
            pdu.writeString("");// 付印前投注号码
          }
          if (sourceInfo.length >= 10)
          {
            pdu.writeString(sourceInfo[9]);// 余额明细
          }
          else
          {
            pdu.writeString("");
          }
        }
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
    try
    {
      if (pdu != null)
      {
        // Each reply record carries the result code, period, user, source bet number, bet numbers,
        // multiple and pre-print bet numbers, e.g. "0_P1_U1_S1_01_2_" when the last field is
        // empty.
        int saleSize = pdu.readInt(4);
        String tt = "";
        for (int i = 0; i < saleSize; i++)
        {
          tt = "";
          tt += pdu.readInt(4);// 投注结果
          tt += "_";
          tt += pdu.readString();// 期号
          tt += "_";
          tt += pdu.readString();// 用户
          tt += "_";
          tt += pdu.readString();// 源投注单号
          tt += "_";
          tt += pdu.readString();// 投注号码
          tt += "_";
          tt += pdu.readInt(4);// 倍数
          tt += "_";
          tt += pdu.readString();// 付印前投注号码
          this.saleResultList.add(tt);
        }
      }
      else
      {
        errCode = ErrorMessage.Client_NotGetServerResult;
        errDesc = ErrorMessage.getErrMsg(errCode);
      }
    }
    catch (Exception ex)
    {
      // A read failure is logged, not rethrown, and sets errCode 9000; entries parsed before it
      // stay in the list.
      errCode = ErrorMessage.Client_UnknowError;
      errDesc = ErrorMessage.getErrMsg(errCode);
      DorriniaLogger _logger = DorriniaLogger.getLogger();
      _logger.log(10, "saleResultList.size()=" + this.saleResultList.size());
      _logger.log(10, ex.getMessage());
      System.out.println("saleResultList.size()=" + this.saleResultList.size());
      ex.printStackTrace();
    }
  }

  public Object getResultObject()
  {
    return this.saleResultList;
  }

  public List getSaleInfoList()
  {
    return saleInfoList;
  }

  public void setSaleInfoList(List saleInfoList)
  {
    this.saleInfoList = saleInfoList;
  }
}
