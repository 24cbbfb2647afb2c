/*
 * Builds binary sale and award files in a temporary folder with the buildBinOrder method of
 * LotteryTicketStruct and LotterySaleAwardStruct. It then reads them back through the static
 * readers ReadAgentSaleFile and ReadAgentBingoFile, calling getInstance, then the Set…FilePath
 * method, then Next…Record until it returns null. It also checks that a missing file, an empty
 * file and a file with a bad header are refused.
 */
package com.xg.lottery.client.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AgentFileReadTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readsSaleRecordsWithCastCodeDetails() throws Exception {
		File f = tmp.newFile("AgentSale_A001");
		FileOutputStream out = new FileOutputStream(f);
		for (int i = 1; i <= 2; i++) {
			LotteryTicketStruct t = new LotteryTicketStruct();
			t.setApplyID("apply" + i);
			t.setAgentCode("A001");
			t.setLotteryCode("000SHFC01");
			t.setPeriodID("2007142");
			t.setTicketID("T" + i);
			// Total money is 2 times i, so the first record carries 2.
			t.setTotalMoney(2 * i);
			// Each cast code holds two bets joined by ';'. The assertions read the second bet's 2
			// as its play method and its 6 as its cast money, and the first bet's fourth field, i,
			// as its multiple.
			t.setCastCode("01,02,03:1:1:" + i + ";04,05:2:1:1:6");
			out.write(t.buildBinOrder());
		}
		out.close();

		ReadAgentSaleFile.getInstance();
		assertTrue(ReadAgentSaleFile.SetSaleFilePath(f.getPath()));
		LotteryTicketStruct r = ReadAgentSaleFile.NextSaleRecord();
		assertEquals("apply1", r.getApplyID());
		assertEquals("000SHFC01", r.getLotteryCode());
		assertEquals(2, r.getTotalMoney());
		assertEquals(2, r.getCodesDetail().length);
		assertEquals("01,02,03", r.getCodesDetail()[0].getCastCode());
		assertEquals(2, r.getCodesDetail()[1].getPlayMethod());
		assertEquals(6, r.getCodesDetail()[1].getCastMoney());
		r = ReadAgentSaleFile.NextSaleRecord();
		assertEquals("T2", r.getTicketID());
		assertEquals(2, r.getCodesDetail()[0].getMultiple());
		assertNull(ReadAgentSaleFile.NextSaleRecord());
		// A zero-length file yields no record, so the path is refused.
		assertFalse(ReadAgentSaleFile.SetSaleFilePath(tmp.newFile("empty").getPath()));
	}

	@Test
	public void readsBingoFileAndRefusesBadHeader() throws Exception {
		ReadAgentBingoFile.getInstance();
		// The parent folder does not exist, so the path is refused and a following read returns
		// null.
		assertFalse(ReadAgentBingoFile.SetBingoFilePath(new File(tmp.getRoot(), "missing/AgentBingo_A001").getPath()));
		assertNull(ReadAgentBingoFile.NextBingoRecord());

		File f = tmp.newFile("AgentBingo_A001");
		FileOutputStream out = new FileOutputStream(f);
		// A four-byte header goes ahead of the records. Its 2 matches the length of each record's
		// bingo-number array.
		out.write(new byte[] { 0, 0, 0, 2 });
		for (int i = 1; i <= 2; i++) {
			LotterySaleAwardStruct a = new LotterySaleAwardStruct();
			a.clear();
			a.setApplyID("apply" + i);
			a.setAgentCode("A001");
			a.setCastCode("01,02,03:1:1:1");
			a.setAwardMoney(500 * i);
			a.setBingoNums(new int[] { i, 7 });
			out.write(a.buildBinOrder());
		}
		out.close();

		ReadAgentBingoFile.getInstance();
		assertTrue(ReadAgentBingoFile.SetBingoFilePath(f.getPath()));
		LotterySaleAwardStruct r = ReadAgentBingoFile.NextBingoRecord();
		assertEquals("apply1", r.getApplyID());
		assertEquals(500, r.getAwardMoney());
		assertArrayEquals(new int[] { 1, 7 }, r.getBingoNums());
		assertEquals(1000, ReadAgentBingoFile.NextBingoRecord().getAwardMoney());
		assertNull(ReadAgentBingoFile.NextBingoRecord());

		File bad = tmp.newFile("bad");
		out = new FileOutputStream(bad);
		// A first byte that differs from the good header, followed by too few bytes for a record,
		// must make SetBingoFilePath return false.
		out.write(new byte[] { 0x7f, 0, 0, 0, 1, 2 });
		out.close();
		assertFalse(ReadAgentBingoFile.SetBingoFilePath(bad.getPath()));
	}
}
