// A stand-in for the broker's servers, written for this project: the reports the app sends about
// itself (the version page's log report) and about its users (a recommended friend's number).
package stubs.server;

import java.util.List;

import stubs.server.Functions.Reply;
import stubs.server.Functions.Request;

/**
 * 41040 keeps a version report (Version, the log text in Grid, date) and answers how much it
 * received; a report without a version is refused. 48 (StockCode) and 41049 (fdMobileCode) record
 * a recommended friend's mobile number; a number that is not 11 digits, or one already
 * recommended, is refused.
 */
final class ReportFunctions {

	private final Clients clients;

	private ReportFunctions(Clients clients) {
		this.clients = clients;
	}

	static void install(Functions f) {
		ReportFunctions reports = new ReportFunctions(f.clients);
		f.register(reports::versionReport, 41040);
		f.register(request -> reports.recommend(request.get("StockCode")), 48);
		f.register(request -> reports.recommend(request.get("fdMobileCode")), 41049);
	}

	private Reply versionReport(Request request) {
		String version = request.get("Version");
		if (version.isEmpty())
			return Reply.error("报告缺少版本号");
		String log = request.fields.getOrDefault("Grid", "");
		synchronized (clients) {
			clients.versionReports.add(new String[] { version, request.get("date"), log });
			return new Reply(0).put("ErrorMessage", "已收到版本 " + version + " 的报告(日志 " + log.length() + " 字)")
					.put("ReportCount", clients.versionReports.size());
		}
	}

	private Reply recommend(String mobile) {
		if (!mobile.matches("1\\d{10}"))
			return Reply.error("好友手机号码不正确。");
		synchronized (clients) {
			List<String> numbers = clients.recommended;
			if (numbers.contains(mobile))
				return Reply.error("该好友已被推荐过。");
			numbers.add(mobile);
			return new Reply(0).put("ErrorMessage", "已向 " + mobile + " 推荐，累计推荐 " + numbers.size() + " 位好友。");
		}
	}
}
