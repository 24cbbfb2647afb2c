package com.xg.lottery.client.util;

import java.io.RandomAccessFile;

/**
 * 系统开奖信息获取
 */
public class ReadAgentBingoFile{
 /**
  * Shared static state for one award file: a four-byte header holding the bingo-number count, then
  * records of getRealLength(count) bytes.
  */
 static private ReadAgentBingoFile instance = null;
 static private RandomAccessFile bingoFile;
 static private LotterySaleAwardStruct objBingo ;
 private long bingoFilePosition =  0;
 private int rewardNum = 0;//中奖号码个数


 /**
  * Must run before the other static methods, which dereference instance and objBingo.
  */
 static public ReadAgentBingoFile getInstance() {
  if (instance == null) {
   instance = new ReadAgentBingoFile();
   objBingo = new LotterySaleAwardStruct();
  }
  return instance;
 }

 static public void BingoFileInitiatize() {
  try {
   // Skips the four-byte header so reading restarts at the first record.
   instance.setBingoFilePosition(LotteryDataStruct.LEN_INTEGER);
   bingoFile.seek(instance.getBingoFilePosition());
  }
  catch (Exception ex) {
   ex.printStackTrace();
  }
 }
/**
 * 打开中奖文件并读取文件头中的中奖号码个数
 * @param filePath
 * @return
 */
 static public boolean SetBingoFilePath(String filePath) {

  boolean OK_Flag = false;
  try {
   // The file read before is closed. "rw" creates a missing file. An empty file then fails the
   // header read and returns false.
   if (bingoFile != null) bingoFile.close();
   bingoFile = null;
   bingoFile = new RandomAccessFile(filePath, "rw");
   byte[] buffer = new byte[LotteryDataStruct.LEN_INTEGER];
   if(bingoFile.read(buffer,0,buffer.length)==-1)return OK_Flag;
   int upFileLen = IntConvert.bytes2Int(buffer, buffer.length);
   // Rejects a negative count or one whose numbers could not fit in the file. The long cast keeps
   // the product from overflowing.
   if (upFileLen < 0 || (long) upFileLen * LotteryDataStruct.LEN_INTEGER > bingoFile.length()) return OK_Flag;
   instance.setRewardNum(upFileLen);
   OK_Flag = true;
  }
  catch (Exception ex) {
   ex.printStackTrace();
   OK_Flag = false;
  }
  return OK_Flag;
 }

 /**
  * Returns the same shared object on every call, so copy its values before the next call. Returns
  * null at end of file and when no file could be opened. A parse error is printed, and the cleared
  * or partly filled object is still returned.
  */
 static public LotterySaleAwardStruct NextBingoRecord() {
	 objBingo.clear();
  try {
   byte[] buffer = new byte[LotterySaleAwardStruct.getRealLength(instance.getRewardNum())];
   if (bingoFile != null && bingoFile.read(buffer, 0, buffer.length) != -1) {
    objBingo.parserOrder(buffer, 0);
   }else {
    return null;
   }
  }
  catch (Exception ex) {
   ex.printStackTrace();
  }
  return objBingo;
 }

 public static LotterySaleAwardStruct getObjBingo() {
  return objBingo;
 }


public static void setObjBingo(LotterySaleAwardStruct objBingo) {
	ReadAgentBingoFile.objBingo = objBingo;
}


public long getBingoFilePosition() {
  return this.bingoFilePosition;
 }

 public void setBingoFilePosition(long bingoFilePosition) {
  this.bingoFilePosition = bingoFilePosition;
 }


 public int getRewardNum() {
	return rewardNum;
}

public void setRewardNum(int rewardNum) {
	this.rewardNum = rewardNum;
}


public static void main(String[] args) {
 try {
	 String Pathname = "c:\\tmp";
		String type_string = "02";
		String bingochangefile_time = "20080123-12";
		LotterySaleAwardStruct award = null;
		System.out.println("OK");
		String bingo_file = Pathname + "\\" + type_string + "\\" + bingochangefile_time
		+ "\\" +  "agentbingo_"
		+ "3056";
		ReadAgentBingoFile.getInstance();
		ReadAgentBingoFile.SetBingoFilePath(bingo_file);
			while((award = ReadAgentBingoFile.NextBingoRecord()) != null){
				System.out.println(award.toString());
				System.out.println(award.getApplyID());
				System.out.println(award.getAwardMoney());
			}
 }
 catch (Exception e) {
  e.printStackTrace();
 }
}
}
