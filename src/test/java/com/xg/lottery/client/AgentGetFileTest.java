/*
 * Sells two tickets as agent A001 in 000SHFC01, period 2007142, then downloads that period's sale
 * and winning files over the FTP server named in config.xml and reads them back record by record.
 * F1 carries the winning code; F2 carries two losing codes. The readers are used through static
 * methods after getInstance and return null once a file has no more records.
 */
package com.xg.lottery.client;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

import com.dorrinia.core.client.DorriniaClientManager;
import com.dorrinia.core.client.StandIn;
import com.xg.lottery.client.common.CastCodeInfo;
import com.xg.lottery.client.common.LotteryTicket;
import com.xg.lottery.client.trade.AgentSaleLottery;
import com.xg.lottery.client.util.LotterySaleAwardStruct;
import com.xg.lottery.client.util.LotteryTicketStruct;
import com.xg.lottery.client.util.ReadAgentBingoFile;
import com.xg.lottery.client.util.ReadAgentSaleFile;

import stub.LotteryServer;

public class AgentGetFileTest {

	@Test
	public void downloadsAndReadsTheAgentsFiles() throws Exception {
		LotteryServer server = StandIn.start("");
		// The FTP element points the client at the server's own FTP port and account.
		StandIn.writeConfig("6001", 5, StandIn.node(server.port), "secret",
				"<FTP ftpIP=\"127.0.0.1\" port=\"" + server.ftpPort + "\" userName=\"ftp\" passWord=\"ftp\"/>");
		StandIn.awaitLogin(DorriniaClientManager.getInstance());
		LotteryTicket win = new LotteryTicket("F1", "000SHFC01", "2007142", "U001", "110000199001010003", "李四");
		win.add(new CastCodeInfo("05,06,07,08,09,11|12", 1, 1));
		LotteryTicket lose = new LotteryTicket("F2", "000SHFC01", "2007142", "U001", "110000199001010003", "李四");
		lose.add(new CastCodeInfo("01,02,03,04,05,06|07", 1, 1));
		lose.add(new CastCodeInfo("01,02,03,04,05,06|08", 1, 1));
		AgentSaleLottery sale = new AgentSaleLottery(Arrays.asList(win, lose));
		sale.doRequest();
		assertEquals(0, sale.getErrCode());

		File save = Files.createTempDirectory("save").toFile();
		AgentGetFile files = new AgentGetFile();
		assertTrue(files.GetSaleFile("000SHFC01", "2007142", save.getPath()));
		assertTrue(files.GetBingoFile("000SHFC01", "2007142", save.getPath()));
		// For period 2007141, in which this test sold nothing, the call returns false.
		assertFalse(files.GetSaleFile("000SHFC01", "2007141", save.getPath()));

		// Files land under the save folder in lottery and period subfolders, each named after the
		// agent code A001.
		File dir = new File(save, "000SHFC01/2007142");
		ReadAgentSaleFile.getInstance();
		assertTrue(ReadAgentSaleFile.SetSaleFilePath(new File(dir, "AgentSale_A001").getPath()));
		LotteryTicketStruct t = ReadAgentSaleFile.NextSaleRecord();
		assertEquals("F1", t.getApplyID());
		assertEquals("李四", t.getRealName());
		t = ReadAgentSaleFile.NextSaleRecord();
		assertEquals("F2", t.getApplyID());
		// Two codes at multiple 1 cost 2 each, so F2's total is 4.
		assertEquals(4, t.getTotalMoney());
		// getCodesDetail keeps the order in which codes were added, so index 1 is the second code.
		assertEquals("01,02,03,04,05,06|08", t.getCodesDetail()[1].getCastCode());
		assertNull(ReadAgentSaleFile.NextSaleRecord());

		ReadAgentBingoFile.getInstance();
		assertTrue(ReadAgentBingoFile.SetBingoFilePath(new File(dir, "AgentBingo_A001").getPath()));
		// Only F1 won, so the bingo file holds a single record.
		LotterySaleAwardStruct a = ReadAgentBingoFile.NextBingoRecord();
		assertEquals("F1", a.getApplyID());
		assertEquals(500, a.getAwardMoney());
		// One count per entry: 1 in the first, 0 in the second.
		assertArrayEquals(new int[] { 1, 0 }, a.getBingoNums());
		assertNull(ReadAgentBingoFile.NextBingoRecord());
	}
}
