// A stand-in for the broker's quote, trade and info servers, written for this project: the
// instruments it quotes and the random walk that moves their prices.
package stubs.server;

import java.util.*;

/**
 * A few Shanghai and Shenzhen stocks and the two markets' indexes. Each read first moves the
 * market one step: every stock takes a small random step (kept within 10% of its previous
 * close) and trades some lots; an index follows the average move of its market's stocks and
 * totals their volume and amount.
 */
final class Market {

	/** Market types as the app knows them: high byte the exchange, low byte 0 for an index. */
	static final int SH_INDEX = 0x1100, SH_A = 0x1101, SZ_INDEX = 0x1200, SZ_A = 0x1201;

	static final class Instrument {
		final String code, name, abbr, listed;
		final int type;
		final double prevClose;
		double last, amount;
		long volume;

		Instrument(String code, String name, String abbr, int type, String listed, double prevClose, double last, long volume, double amount) {
			this.code = code;
			this.name = name;
			this.abbr = abbr;
			this.type = type;
			this.listed = listed;
			this.prevClose = prevClose;
			this.last = last;
			this.volume = volume;
			this.amount = amount;
		}

		boolean isIndex() {
			return (type & 0xff) == 0;
		}

		int exchange() {
			return type & 0xff00;
		}

		double change() {
			return last - prevClose;
		}

		double changePercent() {
			return prevClose == 0 ? 0 : change() * 100 / prevClose;
		}

		Instrument copy() {
			return new Instrument(code, name, abbr, type, listed, prevClose, last, volume, amount);
		}
	}

	private final List<Instrument> instruments = new ArrayList<Instrument>();
	private final Random random;

	Market(Random random) {
		this.random = random;
		add("000001", "上证指数", "SZZS", SH_INDEX, "19910715", 3050.12, 0);
		add("399001", "深证成指", "SZCZ", SZ_INDEX, "19950123", 9820.45, 0);
		add("600000", "浦发银行", "PFYH", SH_A, "19991110", 10.52, 18_500_000);
		add("600036", "招商银行", "ZSYH", SH_A, "20020409", 30.18, 42_300_000);
		add("600519", "贵州茅台", "GZMT", SH_A, "20010827", 1680.00, 2_100_000);
		add("000001", "平安银行", "PAYH", SZ_A, "19910403", 11.35, 61_200_000);
		add("000002", "万科A", "WKA", SZ_A, "19910129", 14.20, 35_800_000);
		add("000858", "五粮液", "WLY", SZ_A, "19980427", 152.60, 9_700_000);
		step(false);
	}

	private void add(String code, String name, String abbr, int type, String listed, double prevClose, long volume) {
		instruments.add(new Instrument(code, name, abbr, type, listed, prevClose, prevClose, volume, volume * prevClose));
	}

	/** Moves the market one step and returns copies of all instruments, indexes first. */
	synchronized List<Instrument> quotes() {
		step(true);
		List<Instrument> copies = new ArrayList<Instrument>();
		for (Instrument i : instruments)
			copies.add(i.copy());
		return copies;
	}

	/** Copies of the instruments listed after the date (yyyyMMdd; empty means all). */
	synchronized List<Instrument> listedAfter(String date) {
		List<Instrument> found = new ArrayList<Instrument>();
		for (Instrument i : instruments) {
			if (date.isEmpty() || i.listed.compareTo(date) > 0)
				found.add(i.copy());
		}
		return found;
	}

	synchronized int size() {
		return instruments.size();
	}

	/**
	 * With trade set, each stock steps and trades some lots. Then each index moves by the
	 * average move of its market's stocks and totals their volume and amount.
	 */
	private void step(boolean trade) {
		for (Instrument s : instruments) {
			if (trade && !s.isIndex()) {
				double next = round2(s.last * (1 + random.nextGaussian() * 0.003));
				double low = Math.ceil(s.prevClose * 90 - 1e-6) / 100, high = Math.floor(s.prevClose * 110 + 1e-6) / 100;
				s.last = Math.max(low, Math.min(high, next));
				long shares = 100L * (1 + random.nextInt(500));
				s.volume += shares;
				s.amount += shares * s.last;
			}
		}
		for (Instrument index : instruments) {
			if (!index.isIndex())
				continue;
			double moves = 0;
			int n = 0;
			index.volume = 0;
			index.amount = 0;
			for (Instrument s : instruments) {
				if (!s.isIndex() && s.exchange() == index.exchange()) {
					moves += s.last / s.prevClose - 1;
					n++;
					index.volume += s.volume;
					index.amount += s.amount;
				}
			}
			index.last = round2(index.prevClose * (1 + (n == 0 ? 0 : moves / n)));
		}
	}

	static double round2(double value) {
		return Math.round(value * 100) / 100.0;
	}
	/**
	 * The trades the detail functions saw of each instrument (key code:type), one per read:
	 * {minute of the day, price, shares, +1 a buy / -1 a sell}; lastSeen holds each one's volume
	 * and price at the last read, dayRange its open, high and low.
	 */
	final Map<String, List<double[]>> ticks = new HashMap<String, List<double[]>>();
	final Map<String, double[]> lastSeen = new HashMap<String, double[]>();
	final Map<String, double[]> dayRange = new HashMap<String, double[]>();
	// -- end of members --
}
