/*
 * Maps one saved login account to a row of the login_accountinfo table, holding its id, password,
 * user header, password length and a save time.
 */
package com.telralor.freelol.db.model.account;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An account saved on this device after a login, offered again on the login screen (newest first).
 */
@DatabaseTable(tableName = "login_accountinfo")
public class AccountRecord {
	/**
	 * Primary key: a record saved with an id that is already stored refers to that same row.
	 */
	@DatabaseField(columnName = "accountid", id = true)
	private String accountId;
	@DatabaseField(columnName = "password")
	private String password;
	@DatabaseField(columnName = "userheader")
	private String userHeader;
	@DatabaseField(columnName = "password_length")
	private Integer passwordLength;
	/**
	 * Set when the object is constructed; ORMLite builds loaded rows through the no-arg
	 * constructor and then overwrites this with the stored value.
	 */
	@DatabaseField(columnName = "timestamp")
	private long timestamp = System.currentTimeMillis();

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserHeader() {
		return userHeader;
	}

	public void setUserHeader(String userHeader) {
		this.userHeader = userHeader;
	}

	public void setPasswordLength(Integer passwordLength) {
		this.passwordLength = passwordLength;
	}
}
