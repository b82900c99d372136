/*
 * Records and logs SQL statements: logSql and logStr first add the text to the calling thread's
 * SQLSession, then, only when SHOW_SQL is true, write it at the most detailed level the logger has
 * enabled. logSql decorates the statement with a timestamp and its execution time through
 * decorateLog before handing it to logStr. Settings come from the Config given to setConfig, and
 * until that runs nothing is written to the log.
 */
package com.huawei.xtvmw.commons.db.proxy;

import com.huawei.xtvmw.commons.config.Config;
import com.huawei.xtvmw.commons.config.ConfigAware;
import com.huawei.xtvmw.commons.config.ConfigReader;
import com.huawei.xtvmw.commons.exception.DMCSqlException;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.DateHelper;
import com.huawei.xtvmw.commons.util.StringHelper;
import com.huawei.xtvmw.commons.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * The cortroller for SQL log.
 * 
 * 
 */
public class SqlLogCortroller implements ConfigAware {
	private static XtvLogger log = XtvLoggerFactory
			.getLogger(SqlLogCortroller.class);
	/**
	 * Static, so every instance and all the static methods share the settings from the latest
	 * setConfig call.
	 */
	private static ConfigReader config;
	private static long totalCostTime ;
	private static long prevCostTime;
	private static long phaseCostTime;
	
	public static void logStr(String str) {
		SQLSession.getSQLSession().addSQL(str);
		// The session records the text whatever SHOW_SQL says; the chain picks debug, else info,
		// else warn, and falls back to error so the message is still written.
		if (getLogFlag()) {
			if (log.isDebugEnable()) {
				log.debug(str);
			} else if (log.isInfoEnable()) {
				log.info(str);
			} else if (log.isWarnEnable()) {
				log.warn(str);
			} else {
				log.error(str);
			}
		}
	}

	public static void initCostTime(){
		prevCostTime = 0;
		phaseCostTime = 0;
	}
	
	public static long getTotalCostTime() {
		return SqlLogCortroller.totalCostTime;
	}

	public static long getPhaseCostTime() {
		return SqlLogCortroller.phaseCostTime;
	}

	public static String decorateLog(String sql, String decodeSql) {
		// All settings are reread on each call; by default the text is re-encoded from ISO-8859-1
		// to GBK and all four statement types are logged.
		boolean encodeFlag = config.getBoolean("LOG_ENCODE_FLAG",true);
		String fromEncode = config.getString("LOG_ENCODE_FROM", "ISO-8859-1");
		String toEncode = config.getString("LOG_ENCODE_TO", "GBK");
		boolean selectFlag = config.getBoolean("SELECT_LOG_FLAG",true);
		boolean updateFlag = config.getBoolean("UPDATE_LOG_FLAG", true);
		boolean deleteFlag = config.getBoolean("DELETE_LOG_FLAG",true);
		boolean insertFlag = config.getBoolean("INSERT_LOG_FLAG",  true);
		boolean flag = true;

		String trimmedSql = sql.trim();
		// statements shorter than the keyword length are compared as a whole
		String flagStr = (trimmedSql.length() >= 6 ? trimmedSql.substring(0, 6) : trimmedSql)
				.toUpperCase(Locale.US);
		
		// Only the first six characters are checked, so "  select * from t" maps to SELECT, while
		// any other keyword, such as CALL, leaves flag true.
		if (flagStr.equals("SELECT")) {
			flag = selectFlag;
		}
		if (flagStr.equals("UPDATE")) {
			flag = updateFlag;
		}
		if (flagStr.equals("DELETE")) {
			flag = deleteFlag;
		}
		if (flagStr.equals("INSERT")) {
			flag = insertFlag;
		}
		if (flag == true) {
			try {
				StringBuffer bf;
				bf = new StringBuffer();
				// A non-empty decoded form is preferred over the raw SQL, matching the choice
				// logSql makes for the session.
				if (!StringUtil.isNullEmpty(decodeSql)) {
					bf.append(decodeSql).append("\n");
				} else {
					bf.append(sql).append("\n");
				}
				String logStr = bf.toString();
				if (encodeFlag == true) {
					logStr = StringHelper.encode(bf.toString(),
							fromEncode, toEncode);
				}

				String dateStr = DateHelper.getStandardNowTime();
				bf = new StringBuffer();
				bf.append("[TIME]:").append(dateStr).append("\n\n").append(
						logStr);
				return bf.toString();
			} catch (UnsupportedEncodingException ex) {
				log.error("[Exception]:SQL log encoding Exception.",
						ex);
				throw new DMCSqlException(ex);
			}
		}
		// A suppressed statement type gives an empty body, to which logSql still appends the
		// execution time.
		return "";
	}

	public static void logSql(String sql, String decodeSql, long costTime) {

		if (!StringUtil.isNullEmpty(decodeSql)) {
			SQLSession.getSQLSession().addSQL(decodeSql);
		} else {
			SQLSession.getSQLSession().addSQL(sql);
		}
		boolean logFlag = getLogFlag();
		if (logFlag == true) {
			String logInfo = decorateLog(sql, decodeSql);
			StringBuffer buff = new StringBuffer().append(logInfo)
					.append("\n\n").append("[SQL_EXECUTE_TIME(ms)]:").append(
							costTime);
			// logStr adds this decorated text to the session as well, so with SHOW_SQL on each
			// statement takes two session entries.
			SqlLogCortroller.logStr(buff.toString());
		}
	}

	public void setConfig(Config inputConfig) {
		config = new ConfigReader(inputConfig);
	}

	/**
	 * Returning false while config is null also keeps logSql from calling decorateLog, which reads
	 * config without a check.
	 */
	public static boolean getLogFlag() {
		if (config == null) {
			return false;
		}
		return config.getBoolean("SHOW_SQL", false);
	}
}
