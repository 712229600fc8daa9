package com.zalravel.android.simple.base;

/**
 * The trade account a login was made with: the login account, the branch it belongs to and the
 * account number.
 */
public class AccountInfo {

	public String loginAccount = "";
	public String branchNo = "";
	public String accountNo = "";

	public AccountInfo() {
	}
	/** The name the order pages head a confirmation with, and the partner account's lead flag. */
	public String title = "";
	public String lead = "";
	/** The account the trade requests send (the fund account), its type and login password. */
	public String account = "";
	public String accountType = "";
	public String password = "";
	/** The branch (sales department) code; branchCode is the same code. */
	public String code = "";
	public String branchCode = "";
	// -- end of members --
}
