/*
 * Keeps, per thread, a bounded list of the most recent SQL statements passed to addSQL and joins
 * them into one text block on request; init empties the list and resets the counter for a fresh
 * run.
 */
package com.huawei.xtvmw.commons.db.proxy;

import java.util.ArrayList;
import java.util.List;

/**
 * The session of SQL.
 * 
 * 
 */
public final class SQLSession {

	/**
	 * Each thread gets its own session, created on that thread's first getSQLSession call.
	 */
	private static ThreadLocal sessionThread = new ThreadLocal()
	{
		protected synchronized Object initialValue() {
			return new SQLSession();
		}
	};

	private int maxSQLSize = 10;

	private List sqlList = new ArrayList(maxSQLSize);

	private int currentSQLSize = 0;

	private SQLSession() {}

	public static SQLSession getSQLSession() {
		return (SQLSession) sessionThread.get();
	}

	public void init() {
		sqlList = new ArrayList(maxSQLSize);
		currentSQLSize = 0;
	}

	public void addSQL(String sql) {
		if (sql == null || sql.length() == 0) { return; }

		// Once currentSQLSize reaches the cap the counter stops growing and the oldest entry is
		// dropped, so with the default 10 the eleventh statement evicts the first and the list
		// stays at ten.
		if (isFull()) {
			// remove the top one
			sqlList.remove(0);
			sqlList.add(sql);
		} else {
			sqlList.add(sql);
			currentSQLSize++;
		}
	}

	/**
	 * Each stored statement is followed by a blank line; an empty list yields the empty string.
	 */
	public String getExecuteSQL() {
		int size = sqlList.size();

		if (size > 0) {
			StringBuffer sqlBuff = new StringBuffer();
			for (int i = 0; i < size; i++) {
				String sql = (String) sqlList.get(i);

				if (sql != null && sql.length() > 0) {
					sqlBuff.append(sql).append("\n\n");
				}
			}

			return sqlBuff.toString();
		} else {
			return "";
		}
	}

	public int getMaxSQLSize() {
		return maxSQLSize;
	}

	public void setMaxSQLSize(int maxSQLSize) {
		this.maxSQLSize = maxSQLSize;
	}

	private boolean isFull() {
		return currentSQLSize >= maxSQLSize;
	}
}
