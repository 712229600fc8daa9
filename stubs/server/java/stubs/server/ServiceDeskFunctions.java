// A stand-in for the broker's info server, written for this project: the online service desk
// (its channels and which of them are staffed at the server's time of day).
package stubs.server;

import java.time.LocalTime;

import stubs.server.Functions.Reply;
import stubs.server.Functions.Request;

/**
 * The online service list (page 1545). Each channel is staffed between its opening and closing
 * hour of the server's clock.
 * <ul>
 * <li>221: ErrorNo 0, MaxCount the number of channels staffed now.</li>
 * <li>222: Grid one row per channel: id|name and hours|1 staffed now, 0 not; MaxCount the number
 * of channels.</li>
 * </ul>
 */
final class ServiceDeskFunctions {

	private static final String[] NAMES = { "在线客服", "客服热线", "投资顾问" };
	private static final int[][] HOURS = { { 9, 17 }, { 8, 20 }, { 9, 15 } };

	static void install(Functions f) {
		f.register(ServiceDeskFunctions::staffed, 221);
		f.register(ServiceDeskFunctions::channels, 222);
	}

	private static boolean open(int channel) {
		int hour = LocalTime.now().getHour();
		return hour >= HOURS[channel][0] && hour < HOURS[channel][1];
	}

	private static Reply staffed(Request request) {
		int n = 0;
		for (int i = 0; i < NAMES.length; i++)
			n += open(i) ? 1 : 0;
		return new Reply(0).put("MaxCount", n);
	}

	private static Reply channels(Request request) {
		StringBuilder grid = new StringBuilder();
		for (int i = 0; i < NAMES.length; i++)
			grid.append(i + 1).append('|').append(NAMES[i]).append(' ').append(HOURS[i][0]).append(":00-")
					.append(HOURS[i][1]).append(":00|").append(open(i) ? 1 : 0).append("\r\n");
		return new Reply(NAMES.length).put("Grid", grid).put("MaxCount", NAMES.length);
	}
}
