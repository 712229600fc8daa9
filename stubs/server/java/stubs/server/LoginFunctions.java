// A stand-in for the broker's trade server, written for this project: the trade logins and the
// password changes, the added trade accounts and the token (连心锁) of the one client account
// (Account) and its personal information, answered from its state.
package stubs.server;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

/** The login and password functions: each checks the request against Account's passwords. */
final class LoginFunctions {

	private final Account account;
	/** Each account's last login: its time and the address it came from. */
	private final Map<String, String[]> lastLogins = new HashMap<String, String[]>();

	private LoginFunctions(Account account) {
		this.account = account;
	}

	static void install(Functions f) {
		LoginFunctions login = new LoginFunctions(f.account);
		f.register(login::tradeLogin, 100, 104, 101);
		f.register(login::departments, 201);
		f.register(login::brokers, 200);
		f.register(login::addAccount, 208);
		f.register(login::unlockToken, 682);
		f.register(login::tokenState, 683);
		f.register(login::accountList, 207);
		f.register(login::deleteAccount, 209);
		f.register(login::dynamicPassword, 395);
		f.register(login::changePassword, 112, 173, 432);
		f.register(login::presetMessage, 514);
		f.register(login::setPresetMessage, 515);
		f.register(login::personalInfo, 13);
		f.register(login::personalInfoGrid, 187);
		f.register(login::savePersonalInfo, 185);
	}

	/**
	 * 100 (trade), 104 (margin), 101 (the other, futures, account): the account number and its
	 * trade password; a branch (YybCode) named must be the account's, and with Direction 1 the
	 * dynamic password (DtPassword) must be the one 395 sent, or, with none sent (nor ComPassword),
	 * the client's token must be unlocked. The reply names the client and lists
	 * the account's currencies (BankMoney: code|name) and depository banks (Grid: bank code, bank
	 * name, currency code, currency, fund account, password flags; passwordidentifyindex), the
	 * account's login before this one (lastlogintime, lastnetaddr: none on a first login) and the
	 * preset message (ylxx, as 515 keeps it).
	 */
	private Functions.Reply tradeLogin(Functions.Request request) {
		String who = request.get("account");
		String password = request.get("password");
		if (who.isEmpty())
			return Functions.Reply.error("请输入资金账号");
		if (!who.equals(account.number) && !listed(who))
			return Functions.Reply.error("账号 " + who + " 不存在");
		String branch = request.get("YybCode");
		if (!branch.isEmpty() && !branch.equals(account.branch))
			return Functions.Reply.error("营业部 " + branch + " 没有账号 " + who);
		if (!account.checkPassword("1", password))
			return Functions.Reply.error("交易密码错误，请重新输入");
		synchronized (account) {
			if (request.get("Direction").equals("1") && request.get("DtPassword").isEmpty() && request.get("ComPassword").isEmpty()) {
				// the UI set's login by the token (连心锁) sends no dynamic password: the token must be unlocked
				if (account.tokenState.equals("locked"))
					return Functions.Reply.error("连心锁已锁定，请先解锁");
			} else if (request.get("Direction").equals("1")) {
				if (account.dynamicCode.isEmpty() || !account.dynamicCode.equals(request.get("DtPassword")))
					return Functions.Reply.error("动态口令错误，请重新获取");
				account.dynamicCode = "";
			}
		}
		String banks = "银行代码|银行名称|币种代码|币种|资金账号|密码标志\r\n" + String.join("|", account.bankCode, account.bankName,
				account.currencyCode, account.currencyName, account.number, "235") + "\r\n";
		String[] last;
		String preset;
		synchronized (account) {
			last = lastLogins.put(who, new String[] { LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), request.get("PeerAddress") });
			preset = account.presetMessage;
		}
		Functions.Reply reply = new Functions.Reply(0).put("ylxx", preset);
		if (last != null)
			reply.put("lastlogintime", last[0]).put("lastnetaddr", last[1]);
		return reply.put("fundaccount", account.number).put("usercode", account.number)
				.put("Amount", "示例客户").put("username", "示例客户").put("khbranch", account.branch)
				.put("BankMoney", account.currencyCode + "|" + account.currencyName + "\r\n")
				.put("Grid", banks).put("passwordidentifyindex", 5);
	}

	/**
	 * 201: the branches the login offers (Grid: code|name|1 when the branch asks for a dynamic
	 * password, which the stand-in's does not) and the account types a login may name
	 * (accounttype: type|name), one row each, no header.
	 */
	private Functions.Reply departments(Functions.Request request) {
		StringBuilder types = new StringBuilder();
		for (String[] type : account.accountTypes)
			types.append(type[0]).append('|').append(type[1]).append("\r\n");
		return new Functions.Reply(0).put("accounttype", types).put("Grid", account.branch + "|" + account.branchName + "|0\r\n");
	}

	/** 200: the brokers the add-account page offers (Grid: code|name, no header): the stand-in's one. */
	private Functions.Reply brokers(Functions.Request request) {
		return new Functions.Reply(0).put("Grid", account.brokerCode + "|" + account.brokerName + "\r\n");
	}

	/**
	 * 208: adds a trade account to the list the login offers (207): the account (account) must be
	 * the client's fund account (资金/融资融券 types) or one of its shareholder accounts of that type
	 * (accounttype), at the client's branch (YybCode), with the trade password (password).
	 */
	private Functions.Reply addAccount(Functions.Request request) {
		String who = request.get("account");
		String type = request.get("accounttype");
		String name = null;
		for (String[] known : account.accountTypes) {
			if (known[0].equals(type))
				name = known[1];
		}
		if (name == null)
			return Functions.Reply.error("不支持的账号类型: " + type);
		boolean owned = who.equals(account.number) && (type.equals("ZJACCOUNT") || type.equals("RZRQZJACCOUNT"));
		for (String[] holder : account.holderAccounts)
			owned |= holder[0].equals(who) && holder[1].equals(type);
		if (!owned)
			return Functions.Reply.error("账号 " + who + " 不存在");
		if (!request.get("YybCode").equals(account.branch))
			return Functions.Reply.error("营业部 " + request.get("YybCode") + " 没有账号 " + who);
		if (!account.checkPassword("1", request.get("password")))
			return Functions.Reply.error("交易密码错误，请重新输入");
		synchronized (account) {
			for (String[] listed : account.loginAccounts) {
				if (listed[0].equals(who) && listed[1].equals(type))
					return Functions.Reply.error("账号 " + who + " 已在账号列表中");
			}
			account.loginAccounts.add(new String[] { who, type, name });
		}
		return new Functions.Reply(0).put("ErrorMessage", "账号 " + who + " 已添加");
	}

	/**
	 * 682: unlocks the client's token with two consecutive dynamic passwords (dynpwd1, dynpwd2:
	 * six digits each, not the same), for the logged-in account (account, password); answerno
	 * 410306 tells of the unlock.
	 */
	private Functions.Reply unlockToken(Functions.Request request) {
		Functions.Reply refused = checkTokenOwner(request);
		if (refused != null)
			return refused;
		String first = request.get("dynpwd1");
		String second = request.get("dynpwd2");
		if (!first.matches("\\d{6}") || !second.matches("\\d{6}"))
			return Functions.Reply.error("动态密码应为6位数字");
		if (first.equals(second))
			return Functions.Reply.error("下个动态密码不能与当前动态密码相同");
		synchronized (account) {
			if (!account.tokenState.equals("locked"))
				return new Functions.Reply(0).put("answerno", "410307").put("ErrorMessage", "连心锁未锁定，无需解锁");
			account.tokenState = "normal";
		}
		return new Functions.Reply(0).put("answerno", "410306").put("ErrorMessage", "解锁成功");
	}

	/** 683: stops (tokenstatus 7) or starts (8) the client's token, with the current dynamic password (dynpwd). */
	private Functions.Reply tokenState(Functions.Request request) {
		Functions.Reply refused = checkTokenOwner(request);
		if (refused != null)
			return refused;
		if (!request.get("dynpwd").matches("\\d{6}"))
			return Functions.Reply.error("动态密码应为6位数字");
		String status = request.get("tokenstatus");
		synchronized (account) {
			if (account.tokenState.equals("locked"))
				return Functions.Reply.error("连心锁已锁定，请先解锁");
			if (status.equals("7"))
				account.tokenState = "stopped";
			else if (status.equals("8"))
				account.tokenState = "normal";
			else
				return Functions.Reply.error("不支持的令牌状态: " + status);
		}
		return new Functions.Reply(0).put("ErrorMessage", status.equals("7") ? "连心锁已停用" : "连心锁已启用");
	}

	/** The refusal for a token request whose account or trade password is not the client's; null when they are. */
	private Functions.Reply checkTokenOwner(Functions.Request request) {
		String who = request.get("account");
		if (!who.equals(account.number) && !listed(who))
			return Functions.Reply.error("账号 " + who + " 不存在");
		if (!account.checkPassword("1", request.get("password")))
			return Functions.Reply.error("交易密码错误，请重新输入");
		return null;
	}

	/** Whether the account is on the list the login offers. */
	private boolean listed(String who) {
		synchronized (account) {
			for (String[] listed : account.loginAccounts) {
				if (listed[0].equals(who))
					return true;
			}
		}
		return false;
	}

	/** 207: the accounts listed (Grid: account|type|branch|type name, no header), from StartPos, at most MaxCount. */
	private Functions.Reply accountList(Functions.Request request) {
		int start = Math.max(0, parse(request.get("StartPos"), 0));
		int max = parse(request.get("MaxCount"), 100);
		StringBuilder grid = new StringBuilder();
		int count = 0;
		synchronized (account) {
			for (int i = start; i < account.loginAccounts.size() && count < max; i++, count++) {
				String[] listed = account.loginAccounts.get(i);
				grid.append(listed[0]).append('|').append(listed[1]).append('|').append(account.branch).append('|').append(listed[2])
						.append("\r\n");
			}
		}
		return new Functions.Reply(0).put("Grid", grid).put("MaxCount", count).put("needdynpwdindex", -1);
	}

	/** 209: takes the account (account, accounttype; any type when none is named) off the list the login offers. */
	private Functions.Reply deleteAccount(Functions.Request request) {
		String who = request.get("account");
		String type = request.get("accounttype");
		int removed = 0;
		synchronized (account) {
			for (java.util.Iterator<String[]> it = account.loginAccounts.iterator(); it.hasNext();) {
				String[] listed = it.next();
				if (listed[0].equals(who) && (type.isEmpty() || listed[1].equalsIgnoreCase(type))) {
					it.remove();
					removed++;
				}
			}
		}
		if (removed == 0)
			return Functions.Reply.error("账号 " + who + " 不在账号列表中");
		return new Functions.Reply(0).put("ErrorMessage", "账号 " + who + " 已删除");
	}

	/**
	 * 395: sends a dynamic password for the next login of the account (ACCOUNT, PASSWORD); the
	 * stand-in has no SMS, so the reply carries it (AnswerNo).
	 */
	private Functions.Reply dynamicPassword(Functions.Request request) {
		String who = request.get("ACCOUNT");
		if (!who.equals(account.number))
			return Functions.Reply.error("账号 " + who + " 不存在");
		if (!account.checkPassword("1", request.get("PASSWORD")))
			return Functions.Reply.error("交易密码错误，请重新输入");
		String code = Integer.toString(100000 + new java.util.Random().nextInt(900000));
		synchronized (account) {
			account.dynamicCode = code;
		}
		return new Functions.Reply(0).put("AnswerNo", code);
	}

	private static int parse(String text, int otherwise) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/**
	 * 112 (trade), 432 (margin) and 173 (futures) with the account: checks the old password of
	 * PASSWORDTYPE (1 trade, 2 fund) and keeps the new one for the next login.
	 */
	private Functions.Reply changePassword(Functions.Request request) {
		String who = request.get("account");
		if (!request.get("Action").equals("112") && !who.equals(account.number))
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

	/**
	 * 13: the personal information of the account (Account, Password). Direction 0 answers it
	 * (UserName, MobileNo, state, cite, email, street, account, ZipCode); Direction 1 keeps the
	 * sent Mobile, email, state, city, street and PostCode (blank ones leave the kept value).
	 */
	private Functions.Reply personalInfo(Functions.Request request) {
		Functions.Reply refusal = checkAccount(request);
		if (refusal != null)
			return refusal;
		synchronized (account) {
			Map<String, String> info = account.personalInfo;
			if (request.get("Direction").equals("1")) {
				keep(info, "mobile", request.get("Mobile"));
				keep(info, "email", request.get("email"));
				keep(info, "state", request.get("state"));
				keep(info, "city", request.get("city"));
				keep(info, "street", request.get("street"));
				keep(info, "zipcode", request.get("PostCode"));
				return new Functions.Reply(0).put("ErrorMessage", "个人信息修改成功");
			}
			return new Functions.Reply(0).put("UserName", account.clientName).put("MobileNo", info.get("mobile"))
					.put("state", info.get("state")).put("cite", info.get("city")).put("email", info.get("email"))
					.put("street", info.get("street")).put("Direction", "0").put("account", account.number)
					.put("ZipCode", info.get("zipcode"));
		}
	}

	/**
	 * 187: the personal information of the account as a table (Grid: a header row and the client's
	 * row) with the column of each item (UserCodeIndex, UserNameIndex, ... IdNoIndex).
	 */
	private Functions.Reply personalInfoGrid(Functions.Request request) {
		Functions.Reply refusal = checkAccount(request);
		if (refusal != null)
			return refusal;
		String[] names = { "SingleflagIndex", "UserCodeIndex", "UserNameIndex", "KHBranchIndex", "SexIndex", "AddressIndex",
				"PostIndex", "TelePhoneIndex", "MobilePhoneIndex", "EmailIndex", "ContactIndex", "ContactFreqIndex",
				"IdTypeIndex", "IdNoIndex" };
		String header = "单一标志|客户代码|姓名|营业部|性别|住址|邮编|联系电话|移动电话|Email|联系方式|联系频率|证件类型|证件号码";
		Functions.Reply reply = new Functions.Reply(0);
		for (int i = 0; i < names.length; i++)
			reply.put(names[i], i);
		synchronized (account) {
			Map<String, String> info = account.personalInfo;
			String row = String.join("|", "0", account.number, account.clientName, account.branch, "shield",
					info.get("street"), info.get("zipcode"), info.get("phone"), info.get("mobile"), info.get("email"),
					"shield", "shield", "shield", "shield");
			return reply.put("Grid", header + "\r\n" + row + "\r\n");
		}
	}

	/**
	 * 185: keeps the sent address (Title), zipcode, PHONECODE, MOBILETELPHONE and EMAIL as the
	 * client's; the mobile must be 11 digits and the email hold an '@'.
	 */
	private Functions.Reply savePersonalInfo(Functions.Request request) {
		String mobile = request.get("MOBILETELPHONE");
		if (!mobile.matches("\\d{11}"))
			return Functions.Reply.error("手机号码不正确: " + mobile);
		if (!request.get("EMAIL").contains("@"))
			return Functions.Reply.error("Email不正确");
		synchronized (account) {
			Map<String, String> info = account.personalInfo;
			keep(info, "street", request.get("Title"));
			keep(info, "zipcode", request.get("zipcode"));
			keep(info, "phone", request.get("PHONECODE"));
			keep(info, "mobile", mobile);
			keep(info, "email", request.get("EMAIL"));
		}
		return new Functions.Reply(0).put("ErrorMessage", "个人资料修改成功");
	}

	/** The refusal of a request naming another account or a wrong trade password; null when they are right. */
	private Functions.Reply checkAccount(Functions.Request request) {
		String who = request.get("Account");
		if (!who.equals(account.number) && !listed(who))
			return Functions.Reply.error("账号 " + who + " 不存在");
		if (!account.checkPassword("1", request.get("Password")))
			return Functions.Reply.error("交易密码错误，请重新输入");
		return null;
	}

	private static void keep(Map<String, String> info, String name, String value) {
		if (!value.isEmpty())
			info.put(name, value);
	}
}
