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
}
