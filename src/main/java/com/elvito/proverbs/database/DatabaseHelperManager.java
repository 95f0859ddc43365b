/*
 * Holds one process-wide DatabaseHelper so loaders and adapters reach the database without a
 * Context. init must run before any getInstance call, and calling init again replaces the held
 * helper.
 */
package com.elvito.proverbs.database;

public class DatabaseHelperManager {

	private static DatabaseHelperManager managerInstance;
	private DatabaseHelper dbHelper;

	private DatabaseHelperManager(DatabaseHelper helper) {
		this.dbHelper = helper;
	}

	public static void init(DatabaseHelper helper) {
		managerInstance = new DatabaseHelperManager(helper);
	}

	public static DatabaseHelperManager getInstance() {
		return managerInstance;
	}

	public DatabaseHelper getDatabaseHelper() {
		return dbHelper;
	}
}
