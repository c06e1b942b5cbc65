/*
 * Turns one raw ORMLite result row into an AccountRecord; column names are ignored and only
 * position matters.
 */
package com.telralor.freelol.login;

import com.j256.ormlite.dao.RawRowMapper;

import com.telralor.freelol.db.model.account.AccountRecord;

import java.sql.SQLException;

class AccountRowMapper implements RawRowMapper {
	final LoginManager.LoadAccountsTask task;

	AccountRowMapper(LoginManager.LoadAccountsTask task) {
		this.task = task;
	}

	@Override
	public Object mapRow(String[] colNames, String[] colVal) throws SQLException {
		return toAccount(colNames, colVal);
	}

	public AccountRecord toAccount(String[] colNames, String[] colVal) throws SQLException {
		AccountRecord account = new AccountRecord();
		// col advances after each read, so the query must select account id, password and user
		// header first, in that order; a row with fewer than three values throws
		// ArrayIndexOutOfBoundsException.
		int col = 0;
		account.setAccountId(colVal[col++]);
		account.setPassword(colVal[col++]);
		account.setUserHeader(colVal[col++]);
		return account;
	}
}
