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
	/**
	 * World indexes (market types 0x5110 America, 0x5181 Europe and Asia, as the global index
	 * board asks for them) and Hong Kong indexes, main board and growth board stocks (0x2100, 0x2104, 0x210A), apart from the instruments above so the A share lists don't show them;
	 * each read moves them one small random step (the Hong Kong stocks and the world indexes, whose markets list no stocks here, trading some lots, as the A shares do;
	 * a Hong Kong index totals its stocks' volume and amount, as an A share index does). blocks names the lists of codes a board of
	 * 20192 asks for by name.
	 */
	static final int WORLD_US = 0x5110, WORLD_EU_ASIA = 0x5181, HK_INDEX = 0x2100, HK_MAIN = 0x2104, HK_GEM = 0x210A;
	private final List<Instrument> world = new ArrayList<Instrument>(Arrays.asList(
			new Instrument("DJI", "道琼斯", "DQS", WORLD_US, "18960526", 34120.50, 34120.50, 0, 0),
			new Instrument("IXIC", "纳斯达克", "NSDK", WORLD_US, "19710205", 14230.10, 14230.10, 0, 0),
			new Instrument("SPX", "标普500", "BP500", WORLD_US, "19570304", 4510.30, 4510.30, 0, 0),
			new Instrument("N225", "日经225", "RJ225", WORLD_EU_ASIA, "19500907", 33150.80, 33150.80, 0, 0),
			new Instrument("FTSE", "富时100", "FS100", WORLD_EU_ASIA, "19840103", 7520.40, 7520.40, 0, 0),
			new Instrument("HSI", "恒生指数", "HSZS", HK_INDEX, "19690724", 17800.20, 17800.20, 0, 0),
			new Instrument("HSCEI", "国企指数", "GQZS", HK_INDEX, "19940808", 6120.60, 6120.60, 0, 0),
			new Instrument("HSCCI", "红筹指数", "HCZS", HK_INDEX, "19970616", 3650.10, 3650.10, 0, 0),
			new Instrument("00700", "腾讯控股", "TXKG", HK_MAIN, "20040616", 320.40, 320.40, 0, 0),
			new Instrument("00005", "汇丰控股", "HFKG", HK_MAIN, "19910101", 61.25, 61.25, 0, 0),
			new Instrument("00941", "中国移动", "ZGYD", HK_MAIN, "19971023", 65.80, 65.80, 0, 0),
			new Instrument("01299", "友邦保险", "YBBX", HK_MAIN, "20101029", 68.90, 68.90, 0, 0),
			new Instrument("08001", "示例创业", "SLCY", HK_GEM, "20000913", 6.80, 6.80, 0, 0)));
	final Map<String, List<String>> blocks = new HashMap<String, List<String>>(Map.of("全球重要指数", Arrays.asList("DJI", "IXIC", "N225"),
			"香港指数", Arrays.asList("HSI", "HSCEI", "HSCCI"), "红筹股", Arrays.asList("00941"), "蓝筹股", Arrays.asList("00700", "00005", "00941", "01299")));

	synchronized List<Instrument> worldIndexes() {
		List<Instrument> copies = new ArrayList<Instrument>();
		for (Instrument i : world) {
			i.last = round2(i.last * (1 + random.nextGaussian() * 0.002));
			if (i.type != HK_INDEX) {
				long shares = 100L * (1 + random.nextInt(500));
				i.volume += shares;
				i.amount += shares * i.last;
			}
		}
		for (Instrument index : world) {
			if (index.type == HK_INDEX) {
				index.volume = 0;
				index.amount = 0;
				for (Instrument s : world) {
					if (s.type == HK_MAIN || s.type == HK_GEM) {
						index.volume += s.volume;
						index.amount += s.amount;
					}
				}
			}
			copies.add(index.copy());
		}
		return copies;
	}
	/** The stock (not an index) of the code, as quoted now; null when there is none. */
	Instrument stock(String code) {
		for (Instrument i : quotes()) {
			if (!i.isIndex() && i.code.equals(code))
				return i;
		}
		return null;
	}
	// -- end of members --
}
