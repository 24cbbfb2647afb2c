/*
 * Reads an agent code and FTP connection settings from config.xml in the directory named by the
 * client.dir system property, then downloads per-period sale or bingo files for that agent. Both
 * download methods build the remote path /agentCode/lottCode/periodNo/<prefix>_agentCode and save
 * to saveDir/lottCode/periodNo under the same file name, creating the local directories first. If
 * the config fails to load before the FTP address is read, ftpIp stays empty and both methods
 * return false without connecting.
 */
package com.xg.lottery.client;

import com.dorrinia.logger.DorriniaLogger;
import com.dorrinia.util.MathUtil;
import com.dorrinia.util.XgFtpClient;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class AgentGetFile {
  //cfg
  private String agentCode="";
  private String ftpIp="";
  private String userName="";
  private String passWord="";
  private int port;
  public AgentGetFile() {
    //init
    loadConfig();
  }
  private void loadConfig() {
    Element rootElement=null;
    SAXBuilder builder;
    Document document;
    File file = new File(System.getProperty("client.dir"), "config.xml");
    try {
      builder=new SAXBuilder(false);
      document = builder.build(file);
      rootElement=document.getRootElement();
      // Every client element overwrites agentCode, so the last one listed wins; a missing clients
      // or FTP element throws and is logged, leaving only the fields filled so far.
      List clients= rootElement.getChild("clients").getChildren();      
      for (int i = 0; i < clients.size(); i++) {
        Element client = (Element) clients.get(i);
        agentCode = client.getAttributeValue("agentCode");
      }
      Element ftpEle=rootElement.getChild("FTP");
      ftpIp=ftpEle.getAttributeValue("ftpIP");
      userName=ftpEle.getAttributeValue("userName");
      passWord=ftpEle.getAttributeValue("passWord");
      port=MathUtil.toInt(ftpEle.getAttributeValue("port"));
    }catch (Exception err) {
      StringWriter writer = new StringWriter();
      err.printStackTrace(new PrintWriter(writer));
      DorriniaLogger.getLogger().log(10,
          "DorriniaConfig:rebuild()" + writer.toString());
    }
  }
  
  public boolean GetSaleFile(String lottCode,String periodNo,String saveDir){
    boolean _r=false;
    // A null or empty host skips the connection entirely and the method returns false.
    if(this.ftpIp!=null&&this.ftpIp.length()>0){
      try{
        XgFtpClient xgFtp=new XgFtpClient(this.ftpIp,this.port);
        xgFtp.login(userName,passWord);
        xgFtp.binary();
        System.out.println("login:"+this.ftpIp);
        String dirName=saveDir+File.separator+lottCode+File.separator+periodNo;
        File dirFile=new File(dirName);
        dirFile.mkdirs();
        // For lottCode "L1", periodNo "P7" and agent "A9" the remote file is
        // /A9/L1/P7/AgentSale_A9, saved as saveDir/L1/P7/AgentSale_A9; the result is the download
        // call's own boolean, and any exception gives false.
        _r=xgFtp.downLoadFile("/"+this.agentCode+"/"+lottCode+"/"+periodNo+"/"+"AgentSale"+"_"+agentCode,
        new File(dirFile,"AgentSale"+"_"+agentCode));
      }catch(Exception ex){
        ex.printStackTrace();
        _r=false;
      }      
    }        
    return _r;
  }
  
  public boolean GetBingoFile(String lottCode,String periodNo,String saveDir){
    boolean _r=false;
    if(this.ftpIp!=null&&this.ftpIp.length()>0){
      try{
        XgFtpClient xgFtp=new XgFtpClient(this.ftpIp,this.port);
        xgFtp.login(userName,passWord);
        xgFtp.binary();
        System.out.println("login:"+this.ftpIp);
        String dirName=saveDir+File.separator+lottCode+File.separator+periodNo;
        File dirFile=new File(dirName);
        dirFile.mkdirs();
        _r=xgFtp.downLoadFile("/"+this.agentCode+"/"+lottCode+"/"+periodNo+"/"+"AgentBingo"+"_"+agentCode,
        new File(dirFile,"AgentBingo"+"_"+agentCode));
      }catch(Exception ex){
        ex.printStackTrace();
        _r=false;
      }      
    }        
    return _r;
  }
}
