/*
 * Opens the app's ORMLite SQLite database through one shared helper per application context. It
 * creates the account table on first open and hands out a cached DAO for account records keyed by
 * account id.
 */
package com.telralor.freelol.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.telralor.freelol.db.model.account.AccountRecord;

import java.sql.SQLException;

/**
 * The app's local database (ORMLite), one for the running application.
 */
public class DbManager extends OrmLiteSqliteOpenHelper {
	private static final String DATABASE_NAME = "freelol.db";
	private static final int DATABASE_VERSION = 1;

	/**
	 * Replaced, not reused, when a caller's application context differs from the one this helper
	 * was built with.
	 */
	private static DbManager instance;
	private final Context appContext;
	private Dao<AccountRecord, String> accountDao;

	private DbManager(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		appContext = context;
	}

	public static synchronized DbManager getInstance(Context context) {
		// Compared by identity against the application context, so callers may pass any Activity
		// or Service of the same app and still get the existing helper.
		if (instance == null || instance.appContext != context.getApplicationContext()) {
			instance = new DbManager(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			// Runs only when the database file is first created; a SQLException is rethrown
			// unchecked so the open fails instead of going on without the table.
			TableUtils.createTableIfNotExists(connectionSource, AccountRecord.class);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}

	/**
	 * Built on the first call and kept; synchronized, so concurrent first calls run one at a time
	 * and only the first creates the DAO.
	 */
	public synchronized Dao<AccountRecord, String> getAccountDao() throws SQLException {
		if (accountDao == null) {
			accountDao = getDao(AccountRecord.class);
		}
		return accountDao;
	}
}
