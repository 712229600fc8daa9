/*
 * Holds the client's personal details as plain package-private fields, which PersonalInfoView
 * fills in from its reply and reads back.
 */
package com.zalravel.android.simple.layout;

/**
 * The client's personal information as PersonalInfoView reads it from the type-13 reply: name,
 * mobile, province, city, email, street, direction, account and post code.
 */
class UserInfo {
	final PersonalInfoView page;

	/**
	 * Every field starts as "", so reading one before the reply arrives gives empty text, not
	 * null.
	 */
	String userName = "";
	String mobile = "";
	String province = "";
	String city = "";
	String email = "";
	String street = "";
	String direction = "";
	String account = "";
	String zipCode = "";

	UserInfo(PersonalInfoView page) {
		this.page = page;
	}
}
