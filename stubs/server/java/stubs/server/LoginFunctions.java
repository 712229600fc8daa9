// A stand-in for the broker's trade server, written for this project: the trade logins and the
// password changes of the one client account (Account), answered from its state.
package stubs.server;

/** The login and password functions: each checks the request against Account's passwords. */
final class LoginFunctions {

	private final Account account;

	private LoginFunctions(Account account) {
		this.account = account;
	}

	static void install(Functions f) {
		LoginFunctions login = new LoginFunctions(f.account);
		f.register(login::tradeLogin, 100, 104);
		f.register(login::changePassword, 112, 173, 432);
		f.register(login::presetMessage, 514);
		f.register(login::setPresetMessage, 515);
	}

	/** 100 (trade), 104 (margin): the account number and its trade password. */
	private Functions.Reply tradeLogin(Functions.Request request) {
		String who = request.get("account");
		String password = request.get("password");
		if (who.isEmpty())
			return Functions.Reply.error("请输入资金账号");
		if (!who.equals(account.number))
			return Functions.Reply.error("账号 " + who + " 不存在");
		if (!account.checkPassword("1", password))
			return Functions.Reply.error("交易密码错误，请重新输入");
		return new Functions.Reply(0).put("fundaccount", account.number).put("usercode", account.number)
				.put("Amount", "示例客户");
	}

	/**
	 * 112 (trade), 432 (margin, with the account), 173 (futures): checks the old password of
	 * PASSWORDTYPE (1 trade, 2 fund) and keeps the new one for the next login.
	 */
	private Functions.Reply changePassword(Functions.Request request) {
		String who = request.get("account");
		if (request.get("Action").equals("432") && !who.equals(account.number))
			return Functions.Reply.error("账号 " + who + " 不存在");
		String type = request.get("PASSWORDTYPE");
		if (!type.equals("1") && !type.equals("2"))
			return Functions.Reply.error("不支持的密码类型: " + type);
		String name = type.equals("1") ? "交易密码" : "资金密码";
		String newPassword = request.get("NewPassword");
		if (newPassword.isEmpty())
			return Functions.Reply.error("新" + name + "不能为空");
		if (!account.checkPassword(type, request.get("password")))
			return Functions.Reply.error("原" + name + "错误");
		account.changePassword(type, newPassword);
		return new Functions.Reply(0).put("ErrorMessage", name + "修改成功，请用新密码登录");
	}

	/** 514: the preset message, a header row and the message's row (none when it is not set). */
	private Functions.Reply presetMessage(Functions.Request request) {
		StringBuilder grid = new StringBuilder("预留信息内容\r\n");
		synchronized (account) {
			if (!account.presetMessage.isEmpty())
				grid.append(account.presetMessage.replace('|', ' ').replace("\r\n", " ")).append("\r\n");
		}
		return new Functions.Reply(0).put("Grid", grid);
	}

	/** 515: keeps presetinfo as the preset message. */
	private Functions.Reply setPresetMessage(Functions.Request request) {
		String text = request.get("presetinfo");
		if (text.isEmpty())
			return Functions.Reply.error("预留消息不能为空");
		synchronized (account) {
			account.presetMessage = text;
		}
		return new Functions.Reply(0).put("ErrorMessage", "预留消息设置成功: " + text);
	}
}
