/*
 * Runs each lottery request class through the client against a LotteryServer, checking errCode and
 * the parsed result rows. sellTickets logs in with interval 2 and sets ID on its three tickets
 * only; tickets built later by ticket() keep the id card passed to the constructor, so queries by
 * ID see exactly W1, W2 and L1. Tests that change the agent's money compare with a fresh account
 * query rather than fixed values, since JUnit sets no order among them. The last tests cover
 * refusals, size limits, async listeners and a timeout.
 */
package com.xg.lottery.client;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dorrinia.core.client.ClientBusiInterfaceImpl;
import com.dorrinia.core.client.StandIn;
import com.dorrinia.core.client.UnSupportedException;
import com.dorrinia.util.DateUtil;
import com.xg.lottery.client.common.CastCodeInfo;
import com.xg.lottery.client.common.LotteryTicket;
import com.xg.lottery.client.query.AgentQueryBingoPlacard;
import com.xg.lottery.client.query.AgentQueryCastCheck;
import com.xg.lottery.client.query.AgentQueryHistBingo;
import com.xg.lottery.client.query.AgentQueryHistCast;
import com.xg.lottery.client.trade.AgentCountCastMoney;
import com.xg.lottery.client.trade.AgentSaleLottery;
import com.xg.lottery.client.trade.AgentUserConsume;
import com.xg.lottery.client.trade.AgentWithDraw;
import com.xg.lottery.client.trade.AgentWithDrawQuery;

/**
 * Each request class through the real client manager against the stand-in. Before the tests the
 * agent sells W1 (winning, multiple 2), W2 (winning) and L1 in 000SHFC01/2007142 to ID card ID;
 * the tests themselves sell only losing codes.
 */
public class BusinessRequestTest {
	static final String LOTTERY = "000SHFC01", PERIOD = "2007142", ID = "110000199001010001";
	static final String WIN = "05,06,07,08,09,11|12", LOSE = "01,02,03,04,05,06|07";

	@BeforeClass
	public static void sellTickets() throws Exception {
		StandIn.loggedIn(2, "");
		AgentSaleLottery sale = new AgentSaleLottery();
		// W1 at multiple 2 costs 4 and wins double, so the 3 first-grade bets on the placard are
		// W1's 2 plus W2's 1.
		List<LotteryTicket> tickets = Arrays.asList(ticket("W1", WIN, 2), ticket("W2", WIN, 1), ticket("L1", LOSE, 1));
		for (LotteryTicket t : tickets)
			t.setIdCard(ID);
		sale.setSaleInfoList(tickets);
		// The sale result has one row per ticket.
		assertEquals(3, ((List<?>) done(sale)).size());
	}

	/**
	 * Quotes a code such as WIN, whose | would otherwise act as regex alternation.
	 */
	static String q(String s) {
		return Pattern.quote(s);
	}

	/**
	 * One code with note 1, play 1 and the given multiple; at multiple 1 a ticket costs 2.
	 */
	static LotteryTicket ticket(String applyId, String code, int multiple) {
		LotteryTicket t = new LotteryTicket(applyId, LOTTERY, PERIOD, "U001", "110000199001010002", "张三");
		CastCodeInfo c = new CastCodeInfo(code, 1, 1);
		c.setMultiple(multiple);
		t.add(c);
		return t;
	}

	/** Runs the request, checks errCode 0 and returns its result. */
	@SuppressWarnings("unchecked")
	static <T> T done(ClientBusiInterfaceImpl request) throws Exception {
		request.doRequest();
		// errDesc is the assertion message, so a failure shows the server's text.
		assertEquals(request.getErrDesc(), 0, request.getErrCode());
		return (T) request.getResultObject();
	}

	static QueryAgentAccount account() throws Exception {
		// The same password that config.xml gives the agent.
		QueryAgentAccount account = new QueryAgentAccount("secret");
		done(account);
		return account;
	}

	@Test
	public void agentQueryTime() throws Exception {
		String time = done(new AgentQueryTime());
		assertTrue(time, time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void agentSaleRecordsStringRecordsAndAccountSeesThem() throws Exception {
		QueryAgentAccount before = account();
		assertEquals(100000, before.getFillMoney());
		// The second record's period, 2007141, is not the current period 2007142, and its row
		// comes back with 1008; only S1's 6 is charged.
		List<String> result = done(new AgentSale(Arrays.asList("S1_" + LOTTERY + "_" + PERIOD + "_u1_src1_" + LOSE + "_1_6",
				"S2_" + LOTTERY + "_2007141_u1_src2_" + LOSE + "_1_6_pre")));
		assertEquals(Arrays.asList("0_2007142_u1_src1_" + LOSE + "_1_", "1008_2007141_u1_src2_" + LOSE + "_1_pre"), result);
		QueryAgentAccount after = account();
		// Valid money falls and sale money rises by S1's 6 alone.
		assertEquals(before.getValidMoney() - 6, after.getValidMoney());
		assertEquals(before.getSaleMoney() + 6, after.getSaleMoney());
		List<String> rows = done(new QuerySale(LOTTERY, PERIOD, Arrays.asList("S1")));
		// errCode, apply id, a T-prefixed ticket id, a date-time and the money 6.
		assertTrue(rows.get(0), rows.get(0).matches("0_S1_T\\d+_[-\\d]+ [:\\d]+_6"));
	}

	@Test
	public void queryAgentAccountRefusesWrongPassword() throws Exception {
		QueryAgentAccount account = new QueryAgentAccount("wrong");
		account.doRequest();
		// The server refuses the password, so errCode is 2010 rather than 0.
		assertEquals(2010, account.getErrCode());
	}

	@Test
	public void queryFillMoney() throws Exception {
		// A single fill record falls within December 2007.
		assertEquals(Arrays.asList("2007-12-05 09:00:00_40000_2"), done(new QueryFillMoney("2007-12-01", "2007-12-31")));
	}

	@Test
	public void queryAllLottery() throws Exception {
		assertEquals(Arrays.asList("000SHFC01_双色球", "000SHFC02_七乐彩"), done(new QueryAllLottery()));
	}

	@Test
	public void queryLotteryPeriodCollectsSeveralBodies() throws Exception {
		// The period query is answered in more than one message body, and the result joins both
		// periods in order.
		assertEquals(Arrays.asList("2007142_2099-12-31 19:00:00_2099-12-31 21:30:00_6000000",
				"2007143_2100-01-02 19:00:00_2100-01-02 21:30:00_0"), done(new QueryLotteryPeriod(LOTTERY)));
	}

	@Test
	public void queryAwardCodeAndServerErrorCode() throws Exception {
		QueryAwardCode award = new QueryAwardCode(LOTTERY, "2007141");
		assertEquals("01,02,03,10,20,30|10", done(award));
		assertEquals("2007141", award.getPeriodNo());
		QueryAwardCode unknown = new QueryAwardCode(LOTTERY, "2009999");
		unknown.doRequest();
		assertEquals(1001, unknown.getErrCode());
		// An unknown period brings back the server's own code and description through getErrCode
		// and getErrDesc.
		assertEquals("彩种期次错误", unknown.getErrDesc());
	}

	@Test
	public void queryAwardNum() throws Exception {
		QueryAwardNum num = new QueryAwardNum(LOTTERY, PERIOD);
		// The first field, 2, matches getRecordNum, and page 1 of queryAwardPage holds those 2
		// rows.
		assertEquals("2_1_20", done(num));
		assertEquals(2, num.getRecordNum());
	}

	@Test
	public void queryAwardPage() throws Exception {
		List<String> rows = done(new QueryAwardPage(LOTTERY, PERIOD, 1));
		assertEquals(2, rows.size());
		// W1's row carries money 4 and 1000, its 500 win doubled by multiple 2.
		assertTrue(rows.get(0), rows.get(0).matches("W1_T\\d+_000SHFC01_2007142_" + ID + "_" + q(WIN) + ":1:1:2_4_1000_2_1_.*_2099-12-31 21:30:00"));
	}

	@Test
	public void queryPeriodAccount() throws Exception {
		QueryPeriodAccount account = new QueryPeriodAccount(LOTTERY, PERIOD);
		done(account);
		// At least 3, because other tests may sell more in this period.
		assertTrue(account.getSaleNum() >= 3);
		// 1500 = W1's 2 × 500 + W2's 500.
		assertEquals(1500, account.getBonusMoney());
		assertEquals(2, account.getBigBonus());
	}

	@Test
	public void queryDayStat() throws Exception {
		// Today's date as yyyy-MM-dd, the first 10 characters of the date-time.
		String today = DateUtil.getCurrentDateTime().substring(0, 10);
		List<String> rows = done(new QueryDayStat(today, today, LOTTERY));
		assertEquals(1, rows.size());
		assertTrue(rows.get(0), rows.get(0).startsWith(today + "_000SHFC01_"));
		// A range without sales gives an empty list, not null; the two-argument constructor leaves
		// the lottery out.
		assertEquals(Arrays.asList(), done(new QueryDayStat("2000-01-01", "2000-01-02")));
	}

	@Test
	public void querySale() throws Exception {
		List<String> rows = done(new QuerySale(LOTTERY, PERIOD, Arrays.asList("W1", "nope")));
		assertTrue(rows.get(0), rows.get(0).startsWith("0_W1_T"));
		assertTrue(rows.get(0), rows.get(0).endsWith("_4"));
		// An unknown apply id still gets its own row, with 2004 and empty fields, so there is one
		// row per requested id.
		assertEquals("2004_nope___0", rows.get(1));
	}

	@Test
	public void queryCurrentPeriod() throws Exception {
		assertEquals("2007142_2007-11-30 20:00:00_2099-12-31 19:00:00_2099-12-31 21:30:00", done(new QueryCurrentPeriod(LOTTERY)));
	}

	@Test
	public void agentQueryHistCast() throws Exception {
		AgentQueryHistCast hist = new AgentQueryHistCast(LOTTERY, PERIOD, "", "", ID, 1);
		List<String> rows = done(hist);
		// Only the sellTickets tickets carry ID, so the count holds whatever the other tests sell.
		assertEquals(3, rows.size());
		assertEquals(1, hist.getNumPage());
		// L1 comes third, with money 2 and the buyer's name at the end.
		assertTrue(rows.get(2), rows.get(2).matches("L1_T\\d+_000SHFC01_2007142_" + q(LOSE) + ":1:1:1_2_.*_" + ID + "_张三"));
	}

	@Test
	public void agentQueryHistBingo() throws Exception {
		List<String> rows = done(new AgentQueryHistBingo(LOTTERY, PERIOD, "2007-01-01", "2099-01-01", ID, 1));
		// Two rows, W1 and W2, the winners among ID's tickets.
		assertEquals(2, rows.size());
		assertTrue(rows.get(1), rows.get(1).startsWith("W2_"));
		assertTrue(rows.get(1), rows.get(1).contains("_2_500_1_1_"));
	}

	@Test
	public void agentQueryCastCheck() throws Exception {
		List<String> rows = done(new AgentQueryCastCheck(LOTTERY, PERIOD, ID, 1));
		assertEquals(3, rows.size());
		assertTrue(rows.get(0), rows.get(0).contains("_1000_" + WIN + "_"));
		// Rows follow the sale order: W1's row shows 1000 and L1's shows 0.
		assertTrue(rows.get(2), rows.get(2).contains("_0_" + WIN + "_"));
	}

	@Test
	public void agentQueryBingoPlacard() throws Exception {
		AgentQueryBingoPlacard placard = new AgentQueryBingoPlacard(LOTTERY, PERIOD);
		// Grade 1 totals 3 × 500 = 1500; grade 2 has no bets.
		assertEquals(Arrays.asList("1_一等奖_500_3_1500", "2_二等奖_50_0_0"), done(placard));
		assertEquals(2, placard.getGradeNum());
	}

	@Test
	public void agentSaleLotteryStringsSellAsTicketObjects() throws Exception {
		AgentSaleLottery objects = new AgentSaleLottery(Arrays.asList(ticket("O1", LOSE, 3)));
		List<String> byObject = done(objects);
		AgentSaleLottery strings = new AgentSaleLottery();
		// The same kind of ticket as one string: the fields ticket() sets, joined by _, then after
		// the colon the code and its note, play and multiple 3.
		strings.setSaleLotteryList(Arrays.asList("O2_" + LOTTERY + "_" + PERIOD + "_U001_110000199001010002_张三:" + LOSE + "_1_1_3"));
		List<String> byString = done(strings);
		assertTrue(byObject.get(0), byObject.get(0).matches("0_O1_T\\d+_000SHFC01_2007142_6_\\d+_1"));
		// Apply ids, ticket ids and the last two fields are stripped, so everything else in the
		// two rows must match.
		assertEquals(byObject.get(0).replaceAll("O1_T\\d+", "").replaceAll("_\\d+_1$", ""),
				byString.get(0).replaceAll("O2_T\\d+", "").replaceAll("_\\d+_1$", ""));
		// The string sale comes later and costs the same 6, so its reported valid money is 6
		// lower.
		assertEquals(objects.getValidMoney() - 6, strings.getValidMoney());
	}

	@Test
	public void agentCountCastMoneyPricesWithoutSelling() throws Exception {
		int valid = account().getValidMoney();
		LotteryTicket two = ticket("C2", LOSE, 1);
		two.add(new CastCodeInfo(LOSE, 1, 1));
		// C1 at multiple 3 costs 6 and C2, with two codes at multiple 1, costs 4: 10 in all.
		AgentCountCastMoney count = new AgentCountCastMoney(Arrays.asList(ticket("C1", LOSE, 3), two));
		assertEquals(Arrays.asList("0_C1_2007142_6_1", "0_C2_2007142_4_2"), done(count));
		assertEquals(10, count.getTotalMoney());
		assertEquals(1, count.getCanSale());
		// Pricing takes no money from the account.
		assertEquals(valid, account().getValidMoney());
	}

	@Test
	public void agentWithDrawMovesBonusOnce() throws Exception {
		int valid = account().getValidMoney();
		// Field 2 of the sale row, after errCode and the apply id, is the ticket id.
		String ticketId = ((List<String>) done(new QuerySale(LOTTERY, PERIOD, Arrays.asList("W1")))).get(0).split("_")[2];
		AgentWithDraw draw = new AgentWithDraw(LOTTERY, PERIOD, 1, Arrays.asList("W1_" + ticketId));
		List<String> rows = done(draw);
		assertTrue(rows.get(0), rows.get(0).matches("0_W1_" + ticketId + "_1000_.+_1"));
		// Withdrawing W1's 1000 adds it to valid money.
		assertEquals(valid + 1000, account().getValidMoney());
		// A second withdraw of the same ticket is refused with 2004 and empty fields.
		assertEquals("2004_____", ((List<String>) done(new AgentWithDraw(LOTTERY, PERIOD, 1, Arrays.asList("W1_" + ticketId)))).get(0));
	}

	@Test
	public void agentWithDrawQuery() throws Exception {
		String ticketId = ((List<String>) done(new QuerySale(LOTTERY, PERIOD, Arrays.asList("W2")))).get(0).split("_")[2];
		// Uses W2, not W1, so this test and agentWithDrawMovesBonusOnce never withdraw the same
		// ticket, whatever their order.
		done(new AgentWithDraw(LOTTERY, PERIOD, Arrays.asList("W2_" + ticketId)));
		List<String> rows = done(new AgentWithDrawQuery(LOTTERY, PERIOD, Arrays.asList("W2", "L1")));
		assertTrue(rows.get(0), rows.get(0).matches("0_W2_" + ticketId + "_500_.+_1"));
		// L1 has no bonus, and its row is 2004 with empty fields.
		assertEquals("2004_____", rows.get(1));
	}

	@Test
	public void agentUserConsumeChargesTheUser() throws Exception {
		// U1 at multiple 2 costs 4.
		List<String> rows = done(new AgentUserConsume("U001", "123456", Arrays.asList(ticket("U1", LOSE, 2))));
		assertTrue(rows.get(0), rows.get(0).matches("0_U1_T\\d+_000SHFC01_2007142_4_996_.+_U001_" + q(LOSE) + ":1:1:2"));
		rows = done(new AgentUserConsume("U001", "bad", Arrays.asList(ticket("U2", LOSE, 2))));
		// A wrong user password is refused per ticket, with 2010 in the row, while done still sees
		// errCode 0.
		assertTrue(rows.get(0), rows.get(0).startsWith("2010_U2__"));
		AgentUserConsume noAnswer = new AgentUserConsume();
		// A null response sets 9002 on the request directly, without any network call.
		noAnswer._asynRecieveResponse(null);
		assertEquals(9002, noAnswer.getErrCode());
	}

	@Test
	public void badInputIsRefusedBeforeSending() throws Exception {
		// 21 tickets, a ticket with 11 codes and 21 ids are the over-size inputs used below.
		List<LotteryTicket> tooMany = new ArrayList<LotteryTicket>();
		for (int i = 0; i < 21; i++)
			tooMany.add(ticket("M" + i, LOSE, 1));
		LotteryTicket elevenCodes = ticket("E1", LOSE, 1);
		for (int i = 0; i < 10; i++)
			elevenCodes.add(new CastCodeInfo(LOSE, 1, 1));
		// Requests built with no-argument constructors, an empty user, or an empty ID card with
		// page 0 each end with 9001.
		ClientBusiInterfaceImpl[] params = { new QueryAwardCode(), new QueryLotteryPeriod(), new QueryAwardNum(),
				new QueryAwardPage(), new QueryPeriodAccount(), new QueryDayStat(), new QueryFillMoney(),
				new QuerySale(), new QueryCurrentPeriod(), new AgentSale(), new AgentSaleLottery(),
				new AgentCountCastMoney(), new AgentWithDraw(), new AgentWithDrawQuery(),
				new AgentUserConsume("", "1", tooMany.subList(0, 1)), new AgentQueryBingoPlacard(),
				new AgentQueryHistCast(LOTTERY, PERIOD, "", "", "", 0), new AgentQueryHistBingo(LOTTERY, PERIOD, "", "", "", 0),
				new AgentQueryCastCheck(LOTTERY, PERIOD, "", 0) };
		for (ClientBusiInterfaceImpl r : params) {
			r.doRequest();
			assertEquals(r.getClass().getSimpleName(), 9001, r.getErrCode());
		}
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < 21; i++)
			ids.add("x_y");
		ClientBusiInterfaceImpl[] tooBig = { new AgentSaleLottery(tooMany), new AgentSaleLottery(Arrays.asList(elevenCodes)),
				new AgentCountCastMoney(tooMany), new AgentUserConsume("U001", "123456", tooMany),
				new AgentUserConsume("U001", "123456", Arrays.asList(elevenCodes)), new AgentSale(ids),
				new QuerySale(LOTTERY, PERIOD, ids), new AgentWithDraw(LOTTERY, PERIOD, ids), new AgentWithDrawQuery(LOTTERY, PERIOD, ids) };
		for (ClientBusiInterfaceImpl r : tooBig) {
			r.doRequest();
			// Each over-size input ends with 9005.
			assertEquals(r.getClass().getSimpleName(), 9005, r.getErrCode());
		}
	}

	@Test
	public void asyncListenersReceiveResults() throws Exception {
		BlockingQueue<Object> results = new ArrayBlockingQueue<Object>(4);
		QueryAllLottery all = new QueryAllLottery();
		// With setAsync(true), doRequest hands the result to the registered listener.
		all.setAsync(true);
		// QueryAllLottery accepts a response listener and QueryLotteryPeriod an event listener;
		// each throws UnSupportedException for the other kind.
		all.registerResponseListener((sender, err, desc, result) -> results.add(err + " " + result));
		all.doRequest();
		assertEquals("0 [000SHFC01_双色球, 000SHFC02_七乐彩]", results.poll(10, TimeUnit.SECONDS));

		QueryLotteryPeriod periods = new QueryLotteryPeriod(LOTTERY);
		periods.setAsync(true);
		periods.registerEventListener((sender, err, desc, result) -> results.add(err + " " + ((List<?>) result).size()));
		periods.doRequest();
		assertEquals("0 2", results.poll(10, TimeUnit.SECONDS));

		try {
			new QueryAllLottery().registerEventListener((sender, err, desc, result) -> {
			});
			fail();
		} catch (UnSupportedException e) {
		}
		try {
			new QueryLotteryPeriod(LOTTERY).registerResponseListener((sender, err, desc, result) -> {
			});
			fail();
		} catch (UnSupportedException e) {
		}
	}

	@Test
	public void unansweredRequestTimesOut() throws Exception {
		long start = System.currentTimeMillis();
		StandIn.Unanswered sync = new StandIn.Unanswered();
		sync.doRequest();
		assertEquals(9003, sync.getErrCode());
		// The interval of 2 from sellTickets makes the synchronous wait last at least 2000 ms.
		assertTrue(System.currentTimeMillis() - start >= 2000);

		BlockingQueue<Integer> codes = new ArrayBlockingQueue<Integer>(1);
		StandIn.Unanswered async = new StandIn.Unanswered();
		async.setAsync(true);
		async.registerResponseListener((sender, err, desc, result) -> codes.add(err));
		async.doRequest();
		// The async request reports the same 9003 through its listener.
		assertEquals(Integer.valueOf(9003), codes.poll(10, TimeUnit.SECONDS));
	}
}
