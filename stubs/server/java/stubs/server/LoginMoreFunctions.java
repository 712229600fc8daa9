// A stand-in for the broker's trade server, written for this project: the requests the UI sets'
// trade login forms send besides the login itself, answered from the client account's state.
package stubs.server;

/** 681 (the token (连心锁) owner check before its unlock page) and 41080 (the check key after a login). */
final class LoginMoreFunctions {

	private final Account account;
	private int keys;

	private LoginMoreFunctions(Account account) {
		this.account = account;
	}

	static void install(Functions f) {
		LoginMoreFunctions more = new LoginMoreFunctions(f.account);
		f.register(more::tokenOwner, 681);
		f.register(more::checkKey, 41080);
	}

	/** 681: the account and trade password must be the client's; tokenuser is the account, Answerno the token's state. */
	private Functions.Reply tokenOwner(Functions.Request request) {
		String who = request.get("account");
		if (!who.equals(account.number))
			return Functions.Reply.error("账号 " + who + " 不存在");
		if (!account.checkPassword("1", request.get("password")))
			return Functions.Reply.error("交易密码错误，请重新输入");
		synchronized (account) {
			return new Functions.Reply(0).put("tokenuser", who).put("Answerno", account.tokenState);
		}
	}

	/** 41080: a new check key for the client's account (Account); another account is refused. */
	private synchronized Functions.Reply checkKey(Functions.Request request) {
		String who = request.get("Account");
		if (!who.equals(account.number))
			return Functions.Reply.error("账号 " + who + " 不存在");
		keys++;
		return new Functions.Reply(0).put("CheckKEY", who.substring(who.length() - 4) + String.format("%04d", keys));
	}
}
