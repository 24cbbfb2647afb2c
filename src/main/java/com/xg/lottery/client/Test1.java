/*
 * Submits a single sale from the command line. It waits until the client manager reports a
 * connection, pauses 15 more seconds, and builds one ticket holding one cast code. It then sends
 * the ticket through AgentSaleLottery, prints the result object when the error code is 0, and
 * prints the error code in every case.
 */
package com.xg.lottery.client;

import com.dorrinia.core.client.DorriniaClientManager;
import com.xg.lottery.client.common.CastCodeInfo;
import com.xg.lottery.client.common.LotteryTicket;
import com.xg.lottery.client.trade.AgentSaleLottery;

import java.util.ArrayList;

public class Test1 {
	public static void main(String[] args) {
		// Set before the client manager is first obtained; a client.dir already given is kept.
		System.setProperty("client.dir", System.getProperty("client.dir", "C:\\tmp"));
		DorriniaClientManager cm = DorriniaClientManager.getInstance();
		try {
			// Polls every 5 seconds with no upper limit, so it blocks until connected; an
			// interruption is swallowed by the empty catch and execution goes on.
			while (!cm.IsConnected())
				Thread.sleep(5000);
			Thread.sleep(15000);
		} catch (Exception ex) {
		}

		ArrayList infos = new ArrayList();
		LotteryTicket lt = new LotteryTicket();
		lt.setApplyID("1");
		lt.setLotteryCode("000SHFC01");
		lt.setPeriodID("2007142");
		lt.setIdCard("110000199001010000");
		lt.setRealName("未知");
		CastCodeInfo cci = new CastCodeInfo();
		cci.setCastCode("01,02,03,10,20,30|10");
		cci.setPlayMethod(1);
		cci.setMultiple(1);
		cci.setCastMethod(1);
		lt.add(cci);
		infos.add(lt);
		// The list holds one ticket, so this request carries a single sale.
		AgentSaleLottery asl = new AgentSaleLottery();
		asl.setSaleInfoList(infos);
		try {
			asl.doRequest();
			if (asl.getErrCode() == 0) {
				System.out.println(asl.getResultObject());
			}
			System.out.println(asl.getErrCode());
		} catch (Exception ex1) {
			ex1.printStackTrace();
		}
	}
}
