/*
 * The business side of the lottery server stand-in (see LotteryServer): one short handler a
 * message, each reading its request as ../shared/PROTOCOL.md lays it out and computing its reply
 * from the data in stubs/server.xml and the sales and withdrawals recorded since the start.
 * Plain rules: a bet costs 2 a multiple, a recorded bet wins when its code equals its period's award
 * code, with the first prize grade's bonus a multiple; pages hold 20 rows. After each sale it
 * writes the agent's sale and award files for the lottery and period under fileRoot (served over
 * FTP by LotteryServer), built with LotteryTicketStruct and LotterySaleAwardStruct.
 */
package stub;

import com.dorrinia.pdu.DorriniaPdu;
import com.dorrinia.util.DateUtil;
import com.xg.lottery.client.common.LotteryBusiDefine;
import com.xg.lottery.client.util.LotteryDataStruct;
import com.xg.lottery.client.util.LotterySaleAwardStruct;
import com.xg.lottery.client.util.LotteryTicketStruct;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

public class Business {
	static final int PAGE = 20;

	/** A recorded sale. */
	public static class Sale {
		public String applyId, ticketId, agent, lottery, period, userCode, idCard, realName, castCode, time;
		public int money, multiple = 1;
		public String withdrawTime, drawType;
	}

	private final Element data;
	private final Map<String, Integer> balances = new LinkedHashMap<String, Integer>();
	public final List<Sale> sales = new ArrayList<Sale>();
	private int ticketSeq = 0;
	public File fileRoot;

	Business(Element data) {
		this.data = data;
		for (Element e : children(data, "agent"))
			balances.put("agent:" + e.getAttributeValue("code"), Integer.parseInt(e.getAttributeValue("valid")));
		for (Element e : children(data, "user"))
			balances.put("user:" + e.getAttributeValue("code"), Integer.parseInt(e.getAttributeValue("balance")));
	}

	/** Answers one business message; false when the id is not one of the server's. */
	synchronized boolean handle(LotteryServer.Link link, DorriniaPdu req) throws IOException {
		int id = req.getMsgID();
		String agent = req.readString();
		DorriniaPdu r = LotteryServer.reply(req);
		switch (id) {
		case LotteryBusiDefine.QUERY_TIME:
			ok(r).writeString(DateUtil.getCurrentDateTime());
			break;
		case LotteryBusiDefine.QUERY_AGENT_ACCOUNT:
			queryAccount(r, agent, req.readString());
			break;
		case LotteryBusiDefine.QUERY_FILL_MONEY:
			queryFill(r, agent, req.readString(), req.readString());
			break;
		case LotteryBusiDefine.QUERY_ALL_LOTTERY:
			List<Element> lotteries = children(data, "lottery");
			ok(r).writeInt(lotteries.size(), 4);
			for (Element e : lotteries) {
				r.writeString(e.getAttributeValue("code"));
				r.writeString(e.getAttributeValue("name"));
			}
			break;
		case LotteryBusiDefine.QUERY_LOTTERY_PERIOD:
			queryLotteryPeriod(link, r, req.readString());
			return true;
		case LotteryBusiDefine.QUERY_AWARD_CODE:
			queryAwardCode(r, req.readString(), req.readString());
			break;
		case LotteryBusiDefine.QUERY_AWARD_NUM:
			List<Sale> wins = wins(agent, req.readString(), req.readString());
			ok(r).writeInt(wins.size(), 4);
			r.writeInt((wins.size() + PAGE - 1) / PAGE, 4);
			r.writeInt(PAGE, 4);
			break;
		case LotteryBusiDefine.QUERY_AWARD_PAGE:
			wins = wins(agent, req.readString(), req.readString());
			List<Sale> page = page(wins, req.readInt(4));
			ok(r).writeInt(page.size(), 4);
			for (Sale s : page)
				writeWin(r, s);
			break;
		case LotteryBusiDefine.QUERY_PERIOD_ACCOUNT:
			queryPeriodAccount(r, agent, req.readString(), req.readString());
			break;
		case LotteryBusiDefine.AGENT_QUERY_DAYSTAT:
			queryDayStat(r, agent, req.readString(), req.readString(), req.readString());
			break;
		case LotteryBusiDefine.QUERY_SALE:
			querySale(r, agent, req);
			break;
		case LotteryBusiDefine.QUERY_CURRENTPERIOD:
			queryCurrentPeriod(r, req.readString());
			break;
		case LotteryBusiDefine.QUERY_HISCAST:
			List<Sale> found = history(agent, req);
			page = page(found, req.readInt(4));
			ok(r).writeInt((found.size() + PAGE - 1) / PAGE, 4);
			r.writeInt(page.size(), 4);
			for (Sale s : page) {
				r.writeString(s.applyId);
				r.writeString(s.ticketId);
				r.writeString(s.lottery);
				r.writeString(s.period);
				r.writeString(s.castCode);
				r.writeInt(s.money, 4);
				r.writeString(s.time);
				r.writeString(s.idCard);
				r.writeString(s.realName);
			}
			break;
		case LotteryBusiDefine.QUERY_HISBINGO:
			found = new ArrayList<Sale>();
			for (Sale s : history(agent, req))
				if (bonus(s) > 0)
					found.add(s);
			page = page(found, req.readInt(4));
			ok(r).writeInt((found.size() + PAGE - 1) / PAGE, 4);
			r.writeInt(page.size(), 4);
			for (Sale s : page)
				writeWin(r, s);
			break;
		case LotteryBusiDefine.QUERY_CAST_CHECK:
			queryCastCheck(r, agent, req.readString(), req.readString(), req.readString(), req.readInt(4));
			break;
		case LotteryBusiDefine.QUERY_BINGO_PLACARD:
			queryPlacard(r, agent, req.readString(), req.readString());
			break;
		case LotteryBusiDefine.AGENT_SALE:
			agentSale(r, agent, req);
			break;
		case LotteryBusiDefine.AGENT_SALELOTTERY:
			saleLottery(r, agent, req);
			break;
		case LotteryBusiDefine.AGENT_COUNT_CASTMONEY:
			countCastMoney(r, agent, req);
			break;
		case LotteryBusiDefine.AGENT_WITH_DRAW:
			withDraw(r, agent, req);
			break;
		case LotteryBusiDefine.AGENT_WITHDRAW_QUERY:
			withDrawQuery(r, agent, req);
			break;
		case LotteryBusiDefine.ACCOUNT_USER_CONSUME:
			userConsume(r, agent, req);
			break;
		default:
			r.release();
			return false;
		}
		link.send(r);
		return true;
	}

	// ------------------------------------------------------------------ queries

	private void queryAccount(DorriniaPdu r, String agent, String password) {
		Element a = find(data, "agent", "code", agent);
		if (a == null || !a.getAttributeValue("password").equals(password)) {
			error(r, LotteryBusiDefine.LE_PASSWORD_ERROR, "密码错误");
			for (int i = 0; i < 4; i++)
				r.writeInt(0, 4);
			return;
		}
		int fill = 0, sale = 0, bonus = 0;
		for (Element f : children(a, "fill"))
			fill += Integer.parseInt(f.getAttributeValue("money"));
		for (Sale s : sales) {
			if (s.agent.equals(agent)) {
				sale += s.money;
				if (s.withdrawTime == null)
					bonus += bonus(s);
			}
		}
		ok(r).writeInt(balances.get("agent:" + agent), 4);
		r.writeInt(fill, 4);
		r.writeInt(sale, 4);
		r.writeInt(bonus, 4);
	}

	private void queryFill(DorriniaPdu r, String agent, String begin, String end) {
		List<Element> rows = new ArrayList<Element>();
		Element a = find(data, "agent", "code", agent);
		if (a != null)
			for (Element f : children(a, "fill"))
				if (inRange(f.getAttributeValue("date"), begin, end))
					rows.add(f);
		ok(r).writeInt(rows.size(), 4);
		for (Element f : rows) {
			r.writeString(f.getAttributeValue("date"));
			r.writeInt(Integer.parseInt(f.getAttributeValue("money")), 4);
			r.writeInt(Integer.parseInt(f.getAttributeValue("kind")), 4);
		}
	}

	/** A header (type 2), then one body (type 3) a period still on sale, the last with tail flag 1. */
	private void queryLotteryPeriod(LotteryServer.Link link, DorriniaPdu r, String lottery) throws IOException {
		Element l = find(data, "lottery", "code", lottery);
		if (l == null) {
			error(r, LotteryBusiDefine.LE_LOTT_INVALID, "彩种无效");
			r.writeInt(0, 4);
			r.writeInt(0, 4);
			link.send(r);
			return;
		}
		List<Element> open = new ArrayList<Element>();
		for (Element p : children(l, "period"))
			if (p.getAttributeValue("end").compareTo(DateUtil.getCurrentDateTime()) > 0)
				open.add(p);
		int session = r.getSessionID();
		ok(r).writeInt(0, 4);
		r.writeInt(open.size(), 4);
		link.send(r);
		for (int i = 0; i < open.size(); i++) {
			pause();
			Element p = open.get(i);
			DorriniaPdu body = LotteryServer.pdu(LotteryBusiDefine.QUERY_LOTTERY_PERIOD, DorriniaPdu.MT_EVETNT);
			body.setSessionID(session);
			body.writeInt(0, 4);
			body.writeInt(i == open.size() - 1 ? 1 : 0, 1);
			body.writeInt(1, 4);
			body.writeString(p.getAttributeValue("id"));
			body.writeString(p.getAttributeValue("end"));
			body.writeString(p.getAttributeValue("draw"));
			body.writeString(p.getAttributeValue("pool"));
			link.send(body);
		}
	}

	private void queryAwardCode(DorriniaPdu r, String lottery, String period) {
		Element p = null;
		Element l = find(data, "lottery", "code", lottery);
		if (l != null && period.length() == 0) {
			for (Element e : children(l, "period"))
				if (e.getAttributeValue("award").length() > 0)
					p = e;
		} else if (l != null) {
			p = find(l, "period", "id", period);
		}
		if (p == null) {
			error(r, LotteryBusiDefine.LE_PEEIODNO_ERROR, "彩种期次错误");
		} else if (p.getAttributeValue("award").length() == 0) {
			error(r, LotteryBusiDefine.LE_PERIOD_NO_RETURN, "尚未开奖");
		} else {
			ok(r).writeString(p.getAttributeValue("award"));
			r.writeString(p.getAttributeValue("id"));
			return;
		}
		r.writeString("");
		r.writeString("");
	}

	private void queryPeriodAccount(DorriniaPdu r, String agent, String lottery, String period) {
		int count = 0, money = 0, bonus = 0, big = 0;
		for (Sale s : sales) {
			if (s.agent.equals(agent) && s.lottery.equals(lottery) && s.period.equals(period)) {
				count++;
				money += s.money;
				int won = bonus(s);
				bonus += won;
				if (won > 0)
					big++;
			}
		}
		ok(r).writeInt(count, 4);
		r.writeInt(money, 4);
		r.writeInt(bonus, 4);
		r.writeInt(big, 4);
	}

	private void queryDayStat(DorriniaPdu r, String agent, String lottery, String begin, String end) {
		Map<String, int[]> days = new LinkedHashMap<String, int[]>();
		for (Sale s : sales) {
			if (s.agent.equals(agent) && (lottery.length() == 0 || s.lottery.equals(lottery))
					&& inRange(s.time, begin, end)) {
				int[] stat = days.computeIfAbsent(s.time.substring(0, 10) + "_" + s.lottery, k -> new int[2]);
				stat[0]++;
				stat[1] += s.money;
			}
		}
		ok(r).writeInt(days.size(), 4);
		for (Map.Entry<String, int[]> e : days.entrySet()) {
			String[] key = e.getKey().split("_");
			r.writeString(key[0]);
			r.writeString(key[1]);
			r.writeInt(e.getValue()[0], 4);
			r.writeInt(e.getValue()[1], 4);
		}
	}

	private void querySale(DorriniaPdu r, String agent, DorriniaPdu req) {
		String lottery = req.readString();
		String period = req.readString();
		int n = req.readInt(4);
		ok(r).writeInt(n, 4);
		for (int i = 0; i < n; i++) {
			String applyId = req.readString();
			Sale s = sale(agent, lottery, period, applyId);
			r.writeInt(s == null ? LotteryBusiDefine.LE_NORESULT : 0, 4);
			r.writeString(applyId);
			r.writeString(s == null ? "" : s.ticketId);
			r.writeString(s == null ? "" : s.time);
			r.writeInt(s == null ? 0 : s.money, 4);
		}
	}

	private void queryCurrentPeriod(DorriniaPdu r, String lottery) {
		Element l = find(data, "lottery", "code", lottery);
		if (l != null) {
			for (Element p : children(l, "period")) {
				if (p.getAttributeValue("end").compareTo(DateUtil.getCurrentDateTime()) > 0) {
					ok(r).writeString(p.getAttributeValue("id"));
					r.writeString(p.getAttributeValue("start"));
					r.writeString(p.getAttributeValue("end"));
					r.writeString(p.getAttributeValue("draw"));
					return;
				}
			}
		}
		error(r, l == null ? LotteryBusiDefine.LE_LOTT_INVALID : LotteryBusiDefine.LE_PERIOD_CLOESED, "无当前期次");
		for (int i = 0; i < 4; i++)
			r.writeString("");
	}

	private void queryCastCheck(DorriniaPdu r, String agent, String lottery, String period, String idCard, int pageNo) {
		List<Sale> found = new ArrayList<Sale>();
		for (Sale s : sales)
			if (s.agent.equals(agent) && s.lottery.equals(lottery) && s.period.equals(period)
					&& (idCard.length() == 0 || s.idCard.equals(idCard)))
				found.add(s);
		List<Sale> page = page(found, pageNo);
		ok(r).writeInt((found.size() + PAGE - 1) / PAGE, 4);
		r.writeInt(page.size(), 4);
		for (Sale s : page) {
			r.writeString(s.applyId);
			r.writeString(s.ticketId);
			r.writeString(s.castCode);
			r.writeInt(bonus(s), 4);
			r.writeString(periodOf(s).getAttributeValue("award"));
			r.writeString(s.time);
			r.writeString(s.idCard);
		}
	}

	private void queryPlacard(DorriniaPdu r, String agent, String lottery, String period) {
		int winningBets = 0;
		for (Sale s : wins(agent, lottery, period))
			winningBets += winningBets(s);
		List<Element> grades = children(data, "grade");
		ok(r).writeInt(grades.size(), 4);
		for (int i = 0; i < grades.size(); i++) {
			int bonus = Integer.parseInt(grades.get(i).getAttributeValue("bonus"));
			int count = i == 0 ? winningBets : 0;
			r.writeInt(Integer.parseInt(grades.get(i).getAttributeValue("id")), 4);
			r.writeString(grades.get(i).getAttributeValue("name"));
			r.writeInt(bonus, 4);
			r.writeInt(count, 4);
			r.writeInt(count * bonus, 4);
		}
	}

	// ------------------------------------------------------------------ trade

	private void agentSale(DorriniaPdu r, String agent, DorriniaPdu req) {
		int n = req.readInt(4);
		r.writeInt(n, 4);
		for (int i = 0; i < n; i++) {
			Sale s = newSale(agent, req.readString(), req.readString(), req.readString());
			s.userCode = req.readString();
			String source = req.readString();
			s.castCode = req.readString();
			s.multiple = req.readInt(4);
			s.money = req.readInt(4);
			String prePrint = req.readString();
			req.readString();
			r.writeInt(record(s, "agent:" + agent, s.money), 4);
			r.writeString(s.period);
			r.writeString(s.userCode);
			r.writeString(source);
			r.writeString(s.castCode);
			r.writeInt(s.multiple, 4);
			r.writeString(prePrint);
		}
	}

	private void saleLottery(DorriniaPdu r, String agent, DorriniaPdu req) {
		r.writeString(DateUtil.getCurrentDateTime());
		int n = req.readInt(4);
		r.writeInt(n, 4);
		for (int i = 0; i < n; i++) {
			Sale s = newSale(agent, req.readString(), req.readString(), req.readString());
			s.userCode = req.readString();
			s.idCard = req.readString();
			s.realName = req.readString();
			s.castCode = req.readString();
			int status = record(s, "agent:" + agent, price(s.castCode));
			writeSaleRow(r, status, s);
			r.writeInt(balances.get("agent:" + agent), 4);
			r.writeInt(s.castCode.split(";").length, 4);
		}
	}

	private void countCastMoney(DorriniaPdu r, String agent, DorriniaPdu req) {
		int n = req.readInt(4);
		int total = 0;
		r.writeInt(n, 4);
		for (int i = 0; i < n; i++) {
			Sale s = newSale(agent, req.readString(), req.readString(), req.readString());
			s.castCode = req.readString();
			int money = price(s.castCode);
			int status = check(s, money < 0 ? LotteryBusiDefine.LE_CASTCODE_ERROR : 0);
			total += Math.max(money, 0);
			r.writeInt(status, 4);
			r.writeString(s.applyId);
			r.writeString(s.period);
			r.writeInt(Math.max(money, 0), 4);
			r.writeInt(s.castCode.split(";").length, 4);
		}
		r.writeInt(balances.get("agent:" + agent) >= total ? 1 : 0, 4);
	}

	private void withDraw(DorriniaPdu r, String agent, DorriniaPdu req) {
		String lottery = req.readString();
		String period = req.readString();
		String drawType = "" + req.readInt(4);
		int n = req.readInt(4);
		r.writeString(agent);
		r.writeString(lottery);
		r.writeString(period);
		r.writeInt(n, 4);
		for (int i = 0; i < n; i++) {
			String applyId = req.readString();
			String ticketId = req.readString();
			Sale s = sale(agent, lottery, period, applyId);
			if (s != null && s.ticketId.equals(ticketId) && s.withdrawTime == null && bonus(s) > 0) {
				s.withdrawTime = DateUtil.getCurrentDateTime();
				s.drawType = drawType;
				balances.put("agent:" + agent, balances.get("agent:" + agent) + bonus(s));
				writeWithDraw(r, 0, s);
			} else {
				writeWithDraw(r, LotteryBusiDefine.LE_NORESULT, null);
			}
		}
	}

	private void withDrawQuery(DorriniaPdu r, String agent, DorriniaPdu req) {
		String lottery = req.readString();
		String period = req.readString();
		int n = req.readInt(4);
		r.writeString(agent);
		r.writeString(lottery);
		r.writeString(period);
		r.writeInt(n, 4);
		for (int i = 0; i < n; i++) {
			Sale s = sale(agent, lottery, period, req.readString());
			boolean drawn = s != null && s.withdrawTime != null;
			writeWithDraw(r, drawn ? 0 : LotteryBusiDefine.LE_NORESULT, drawn ? s : null);
		}
	}

	private void userConsume(DorriniaPdu r, String agent, DorriniaPdu req) {
		String userCode = req.readString();
		String password = req.readString();
		Element user = find(data, "user", "code", userCode);
		int refused = user == null ? LotteryBusiDefine.LE_NODEID_ERROR
				: !user.getAttributeValue("password").equals(password) ? LotteryBusiDefine.LE_PASSWORD_ERROR : 0;
		r.writeString(DateUtil.getCurrentDateTime());
		int n = req.readInt(4);
		r.writeInt(n, 4);
		for (int i = 0; i < n; i++) {
			Sale s = newSale(agent, req.readString(), req.readString(), req.readString());
			s.userCode = userCode;
			s.castCode = req.readString();
			int status = refused != 0 ? refused : record(s, "user:" + userCode, price(s.castCode));
			writeSaleRow(r, status, s);
			r.writeInt(refused != 0 ? 0 : balances.get("user:" + userCode), 4);
			r.writeString(s.time);
			r.writeString(userCode);
			r.writeString(s.castCode);
		}
	}

	// ------------------------------------------------------------------ rules

	private Sale newSale(String agent, String applyId, String lottery, String period) {
		Sale s = new Sale();
		s.agent = agent;
		s.applyId = applyId;
		s.lottery = lottery;
		s.period = period;
		s.userCode = s.idCard = s.realName = s.ticketId = s.time = "";
		return s;
	}

	/** 2 a multiple for each ';'-separated bet of code:play:cast:multiple; -1 for a bad bet. */
	static int price(String castCode) {
		int money = 0;
		for (String bet : castCode.split(";")) {
			String[] f = bet.split(":");
			try {
				int multiple = Integer.parseInt(f[3]);
				if (f[0].length() == 0 || multiple <= 0)
					return -1;
				money += 2 * multiple;
			} catch (Exception e) {
				return -1;
			}
		}
		return money;
	}

	/** The status of a sale of this lottery and period, or the error given. */
	private int check(Sale s, int error) {
		Element l = find(data, "lottery", "code", s.lottery);
		if (l == null)
			return LotteryBusiDefine.LE_LOTT_INVALID;
		Element p = find(l, "period", "id", s.period);
		if (p == null)
			return LotteryBusiDefine.LE_PEEIODNO_ERROR;
		if (p.getAttributeValue("end").compareTo(DateUtil.getCurrentDateTime()) <= 0)
			return LotteryBusiDefine.LE_PERIOD_CLOESED;
		return error;
	}

	/** Records the sale when it is valid and the payer's balance covers money; returns its status. */
	private int record(Sale s, String payer, int money) {
		int status = check(s, money <= 0 ? LotteryBusiDefine.LE_CASTCODE_ERROR : 0);
		if (status == 0 && balances.get(payer) < money)
			status = LotteryBusiDefine.LE_NO_MONEY;
		if (status != 0)
			return status;
		balances.put(payer, balances.get(payer) - money);
		s.money = money;
		s.ticketId = String.format("T%08d", ++ticketSeq);
		s.time = DateUtil.getCurrentDateTime();
		sales.add(s);
		writeFiles(s.agent, s.lottery, s.period);
		return 0;
	}

	/**
	 * AgentSale_<agent>: the agent's sales of the period as 640-byte records; AgentBingo_<agent>: a
	 * header k (one bingo number a prize grade: the winning bets at that grade), then one award
	 * record for each winning sale.
	 */
	private void writeFiles(String agent, String lottery, String period) {
		if (fileRoot == null)
			return;
		File dir = new File(fileRoot, agent + File.separator + lottery + File.separator + period);
		dir.mkdirs();
		int grades = children(data, "grade").size();
		try (FileOutputStream sale = new FileOutputStream(new File(dir, "AgentSale_" + agent));
				FileOutputStream bingo = new FileOutputStream(new File(dir, "AgentBingo_" + agent))) {
			bingo.write(new LotteryTicketStruct().int2Byte(grades, LotteryDataStruct.LEN_INTEGER));
			for (Sale s : sales) {
				if (!s.agent.equals(agent) || !s.lottery.equals(lottery) || !s.period.equals(period))
					continue;
				LotteryTicketStruct t = new LotteryTicketStruct();
				t.setApplyID(s.applyId);
				t.setAgentCode(agent);
				t.setLotteryCode(lottery);
				t.setPeriodID(period);
				t.setUserCode(s.userCode);
				t.setIdCard(s.idCard);
				t.setRealName(s.realName);
				t.setTicketID(s.ticketId);
				t.setTicketDate(s.time);
				t.setTotalMoney(s.money);
				t.setCastCode(s.castCode.contains(":") ? s.castCode : s.castCode + ":1:1:" + s.multiple);
				sale.write(t.buildBinOrder());
				if (bonus(s) == 0)
					continue;
				LotterySaleAwardStruct a = new LotterySaleAwardStruct();
				a.clear();
				a.setApplyID(s.applyId);
				a.setAgentCode(agent);
				a.setLotteryCode(lottery);
				a.setPeriodID(period);
				a.setUserCode(s.userCode);
				a.setIdCard(s.idCard);
				a.setRealName(s.realName);
				a.setTicketID(s.ticketId);
				a.setTicketDate(s.time);
				a.setTotalMoney(s.money);
				a.setCastCode(t.getCastCode());
				a.setAwardMoney(bonus(s));
				a.setAwardDate(periodOf(s).getAttributeValue("draw"));
				a.setIsBig(1);
				int[] bingoNums = new int[grades];
				bingoNums[0] = winningBets(s);
				a.setBingoNums(bingoNums);
				bingo.write(a.buildBinOrder());
			}
		} catch (IOException e) {
			LotteryServer.log("files of " + agent + " not written: " + e);
		}
	}

	private Element periodOf(Sale s) {
		return find(find(data, "lottery", "code", s.lottery), "period", "id", s.period);
	}

	/** Bets of the sale whose code equals the period's award code, weighted by their multiple. */
	private int winningBets(Sale s) {
		String award = periodOf(s).getAttributeValue("award");
		int won = 0;
		for (String bet : s.castCode.split(";")) {
			String[] f = bet.split(":");
			if (award.length() > 0 && f[0].equals(award))
				won += f.length > 3 ? Integer.parseInt(f[3]) : s.multiple;
		}
		return won;
	}

	private int bonus(Sale s) {
		return winningBets(s) * Integer.parseInt(children(data, "grade").get(0).getAttributeValue("bonus"));
	}

	private List<Sale> wins(String agent, String lottery, String period) {
		List<Sale> wins = new ArrayList<Sale>();
		for (Sale s : sales)
			if (s.agent.equals(agent) && s.lottery.equals(lottery) && s.period.equals(period) && bonus(s) > 0)
				wins.add(s);
		return wins;
	}

	/** Sales matching lottery, period, begin, end and idCard of the request; empty ones match all. */
	private List<Sale> history(String agent, DorriniaPdu req) {
		String lottery = req.readString(), period = req.readString(), begin = req.readString(),
				end = req.readString(), idCard = req.readString();
		List<Sale> found = new ArrayList<Sale>();
		for (Sale s : sales)
			if (s.agent.equals(agent) && (lottery.length() == 0 || s.lottery.equals(lottery))
					&& (period.length() == 0 || s.period.equals(period)) && inRange(s.time, begin, end)
					&& (idCard.length() == 0 || s.idCard.equals(idCard)))
				found.add(s);
		return found;
	}

	private Sale sale(String agent, String lottery, String period, String applyId) {
		for (Sale s : sales)
			if (s.agent.equals(agent) && s.lottery.equals(lottery) && s.period.equals(period) && s.applyId.equals(applyId))
				return s;
		return null;
	}

	/** Page numbers start at 1. */
	private static List<Sale> page(List<Sale> rows, int page) {
		int from = Math.min((Math.max(page, 1) - 1) * PAGE, rows.size());
		return rows.subList(from, Math.min(from + PAGE, rows.size()));
	}

	/** Compares the date part (as long as the bound) with begin and end; empty bounds are open. */
	private static boolean inRange(String date, String begin, String end) {
		return (begin.length() == 0 || date.compareTo(begin) >= 0)
				&& (end.length() == 0 || date.substring(0, Math.min(end.length(), date.length())).compareTo(end) <= 0);
	}

	private void writeWin(DorriniaPdu r, Sale s) {
		r.writeString(s.applyId);
		r.writeString(s.ticketId);
		r.writeString(s.lottery);
		r.writeString(s.period);
		r.writeString(s.idCard);
		r.writeString(s.castCode);
		r.writeInt(s.money, 4);
		r.writeInt(bonus(s), 4);
		r.writeInt(winningBets(s), 4);
		r.writeInt(1, 1);
		r.writeString(s.time);
		r.writeString(periodOf(s).getAttributeValue("draw"));
	}

	/** status, applyId, ticketId, lottery, period, money of a sale entry. */
	private static void writeSaleRow(DorriniaPdu r, int status, Sale s) {
		r.writeInt(status, 4);
		r.writeString(s.applyId);
		r.writeString(s.ticketId);
		r.writeString(s.lottery);
		r.writeString(s.period);
		r.writeInt(status == 0 ? s.money : 0, 4);
	}

	private void writeWithDraw(DorriniaPdu r, int status, Sale s) {
		r.writeInt(status, 4);
		r.writeString(s == null ? "" : s.applyId);
		r.writeString(s == null ? "" : s.ticketId);
		r.writeString(s == null ? "" : "" + bonus(s));
		r.writeString(s == null ? "" : s.withdrawTime);
		r.writeString(s == null ? "" : s.drawType);
	}

	private static DorriniaPdu ok(DorriniaPdu r) {
		r.writeInt(0, 4);
		r.writeString("");
		return r;
	}

	private static void error(DorriniaPdu r, int code, String desc) {
		r.writeInt(code, 4);
		r.writeString(desc);
	}

	private static void pause() {
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}
	}

	@SuppressWarnings("unchecked")
	static List<Element> children(Element e, String name) {
		return e.getChildren(name);
	}

	static Element find(Element parent, String name, String attribute, String value) {
		if (parent != null)
			for (Element e : children(parent, name))
				if (value.equals(e.getAttributeValue(attribute)))
					return e;
		return null;
	}
}
