// A stand-in for the broker's trade and push servers, written for this project: the bank transfer
// history, and the push message each bank transfer sends to the client's devices.
package stubs.server;

import static stubs.server.Functions.money;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;

import stubs.server.Functions.Reply;
import stubs.server.Functions.Request;

/**
 * Each bank transfer that 126 or 345 (BankFunctions) makes is recorded, and told to every device
 * logged in to the push server (20250) by a message whose page kind (41048 "modify") 23 leads the
 * app to the transfer history. 127 lists the recorded transfers, newest first.
 */
final class TransferPushFunctions {

	/** The page kind (41048 "modify") of a transfer's message: the app opens the transfer history. */
	static final int TRANSFER_ITEM = 23;
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private final Functions functions;

	private TransferPushFunctions(Functions functions) {
		this.functions = functions;
	}

	static void install(Functions f) {
		TransferPushFunctions push = new TransferPushFunctions(f);
		for (int id : new int[] { 126, 345 }) {
			Functions.Function transfer = f.registered(id);
			f.register(request -> push.recorded(request, transfer.answer(request)), id);
		}
		f.register(push::history, 127);
	}

	/** The transfer's reply as it is; a transfer made is recorded and its message queued. */
	private Reply recorded(Request request, Reply reply) {
		if (Integer.parseInt(reply.fields.get("ErrorNo")) < 0)
			return reply;
		Account account = functions.account;
		Account.BankTransfer made;
		synchronized (account) {
			made = new Account.BankTransfer(account.transferSerial, LocalDateTime.now().format(TIME),
					request.getInt("BankDirection", 0), Double.parseDouble(request.get("BankVolume")));
			account.bankTransfers.add(made);
		}
		Map<String, String> item = new LinkedHashMap<String, String>();
		item.put("title", "银证转账");
		item.put("message", (made.direction() == 0 ? "银行转证券 " : "证券转银行 ") + money(made.amount()) + " 元，流水号 " + made.serial());
		item.put("date", made.time());
		item.put("stockcode", "");
		item.put("zxid", Integer.toString(made.serial()));
		item.put("socid", "ZZ" + made.time().replaceAll("\\D", "") + made.serial());
		item.put("type", "1");
		item.put("subtype", Integer.toString(TRANSFER_ITEM));
		item.put("accounttype", "");
		item.put("modify", Integer.toString(TRANSFER_ITEM));
		Clients clients = functions.clients;
		List<String> devices;
		synchronized (clients) {
			clients.pushItems.put(item.get("socid"), item);
			devices = new ArrayList<String>(clients.pushLogins.keySet());
		}
		for (String device : devices)
			clients.queuePush(device, item);
		return reply;
	}

	/** 127: the account's bank transfers, newest first; an account number not the client's is refused. */
	private Reply history(Request request) {
		Account account = functions.account;
		String number = request.get("account");
		if (!number.isEmpty() && !number.equals(account.number))
			return Reply.error("资金账号 " + number + " 不存在");
		StringBuilder grid = new StringBuilder("流水号|转账时间|转账方向|转账金额|银行名称|币种\r\n");
		int rows = 0;
		synchronized (account) {
			for (int i = account.bankTransfers.size() - 1; i >= 0; i--) {
				Account.BankTransfer t = account.bankTransfers.get(i);
				grid.append(t.serial()).append('|').append(t.time()).append('|').append(t.direction() == 0 ? "银行转证券" : "证券转银行")
						.append('|').append(money(t.amount())).append('|').append(account.bankName).append('|').append(account.currencyName)
						.append("\r\n");
				rows++;
			}
		}
		return new Reply(0).put("MaxCount", rows).put("Grid", grid);
	}
}
