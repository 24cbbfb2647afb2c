/*
 * Asks the server for every lottery type available to the agent and collects each as a "code_name"
 * string. The reply gives a code, a description, a 4-byte count and that many code and name string
 * pairs.
 */
package com.xg.lottery.client;

import com.dorrinia.core.client.ClientBusiInterfaceImpl;
import com.dorrinia.core.client.ClientConst;
import com.dorrinia.core.client.ErrorMessage;
import com.dorrinia.pdu.DorriniaPdu;
import com.xg.lottery.client.common.LotteryBusiDefine;

import java.util.ArrayList;
import java.util.List;

public class QueryAllLottery extends ClientBusiInterfaceImpl
{

  public QueryAllLottery()
  {
    
  }
  
  /**
   * Entries are appended and never cleared, so a second reply on the same instance adds to the
   * earlier list; getResultObject hands out this same list object.
   */
  List<String> lotteryList=new ArrayList<String>();
  protected boolean sendRequest() throws Exception
  {
    try
    {
      DorriniaPdu pdu=DorriniaPdu.createPdu(LotteryBusiDefine.QUERY_ALL_LOTTERY, DorriniaPdu.MT_REQUEST);
      pdu.writeString(this.getAgentCode());
      if (objClient.sendDorriniaPdu(pdu, this)){
        return true;
      }else{
        errCode = ErrorMessage.Client_NotVisitServer;
        errDesc = ErrorMessage.getErrMsg(errCode);
        return false;
      }
    }catch(Exception ex){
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
      // A count of zero or less leaves the list unchanged.
      int lotteryNum=pdu.readInt(4);
      String tmp="";
      for(int i=0;i<lotteryNum;i++){
        tmp="";
        tmp+=pdu.readString();// 彩种代码
        tmp+="_";
        tmp+=pdu.readString();// 彩种名称
        lotteryList.add(tmp); 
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
    return this.lotteryList;
  }

}
