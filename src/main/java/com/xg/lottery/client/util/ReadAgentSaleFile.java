/*
 * Reads fixed-length sale records one at a time from a file, through static methods backed by a
 * lazily created single instance that holds the starting byte offset. getInstance must run first,
 * because it creates the shared record that NextSaleRecord fills. SetSaleFilePath then opens the
 * file and seeks to the saved offset. NextSaleRecord is called repeatedly until it returns null.
 */
package com.xg.lottery.client.util;

import java.io.RandomAccessFile;

public class ReadAgentSaleFile {
	/**
	 * Byte offset the file is rewound to after opening; the default 0 starts reading at the first
	 * record.
	 */
	private long saleFilePosition = 0L;
	private int rewardNum = 0;
	private static ReadAgentSaleFile instance;
	private static LotteryTicketStruct saleRecord;
	private static RandomAccessFile saleFile;
	
	public static ReadAgentSaleFile getInstance() {
		if (instance == null) {
			instance = new ReadAgentSaleFile();
			saleRecord = new LotteryTicketStruct();
		}		
		return instance;
	}
	public static void SaleFileInitiatize() {
		try {
			saleFile.seek(instance.getSaleFilePosition());
		}
		catch (Exception e) {
			e.printStackTrace();
		}		
	}
	public static boolean SetSaleFilePath(String path) {
		boolean res = false;
		try {			
			// The file read before is closed.
			if (saleFile != null) saleFile.close();
			saleFile = null;
			// Mode rw creates the file if it does not exist, so a missing path yields an empty
			// file rather than an exception.
			saleFile = new RandomAccessFile(path, "rw");
			// This one-byte read only tests for an empty file; for a non-empty file,
			// SaleFileInitiatize's seek moves the pointer back to the saved offset.
			if (saleFile.read() == -1) {
				res = false;				
			}
			else {
				res = true;
				SaleFileInitiatize();
			}			
		}
		catch (Exception e) {		
			e.printStackTrace();
		}
		return res;
	}
	/**
	 * Each call returns the same shared record, overwritten by the next call; null at end of file
	 * and when no file could be opened. Records are 640 bytes.
	 */
	public static LotteryTicketStruct NextSaleRecord() {
		// Clearing first means a parse that throws returns an emptied record instead of the
		// previous record's values.
		saleRecord.clear();
		try {
			byte[] bOrder = new byte[LotteryTicketStruct.LEN_TOTAL];					
			if (saleFile == null || saleFile.read(bOrder, 0, bOrder.length) == -1) {
				return null;
			}
			else {	
				saleRecord.parserOrder(bOrder, 0);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return saleRecord;
	}
	public static LotteryTicketStruct getObjSale() {
		return saleRecord;
	}
	public static void setObjSale(LotteryTicketStruct order) {
		saleRecord = order;
	}
	public int getRewardNum() {
		return rewardNum;
	}
	public void setRewardNum(int reward_num) {
		this.rewardNum = reward_num;
	}
	public long getSaleFilePosition() {
		return saleFilePosition;
	}
	public void setSaleFilePosition(long filePos) {
		this.saleFilePosition = filePos;
	}
	
	public static void main( String[] args )
    {
		String strSaleRecordFileName = "C:\\sale\\AgentSale_3001";
		ReadAgentSaleFile.getInstance();
		if (ReadAgentSaleFile.SetSaleFilePath(strSaleRecordFileName)) {
			LotteryTicketStruct saleRecord = ReadAgentSaleFile.NextSaleRecord();
			// The loop ends at the first null, which marks the end of the file.
			while (saleRecord != null) {			
				System.out.println(saleRecord.toString());
				saleRecord = ReadAgentSaleFile.NextSaleRecord(); 						
			}
		}	
    }
}
