package com.huawei.xtvmw.commons.logger;

/**
 * 类说明：日志接口
 * 
 */
public interface XtvLogger {

	/**
	 * 函数说明：ERROR
	 * 
	 * @param msg
	 */

	void error(String msg);

	/**
	 * 函数说明：WARN
	 * 
	 * @param msg
	 */

	void warn(String msg);

	/**
	 * 函数说明：INFO
	 * 
	 * @param msg
	 */

	void info(String msg);

	/**
	 * 函数说明：DEBUG
	 * 
	 * @param msg
	 */

	void debug(String msg);

	/**
	 * 函数说明：FATAL
	 * 
	 * @param msg
	 */

	void fatal(String msg);

	/**
	 * 函数说明：ERROR
	 * 
	 * @param msg
	 */

	void error(String msg, Throwable e);

	/**
	 * 函数说明：WARN
	 * 
	 * @param msg
	 */

	void warn(String msg, Throwable e);

	/**
	 * 函数说明：INFO
	 * 
	 * @param msg
	 */

	void info(String msg, Throwable e);

	/**
	 * 函数说明：DEBUG
	 * 
	 * @param msg
	 */

	void debug(String msg, Throwable e);

	/**
	 * 函数说明：FATAL
	 * 
	 * @param msg
	 */

	void fatal(String msg, Throwable e);

	/**
	 * 是否有 DEBUG
	 * 
	 * @return
	 */

	boolean isDebugEnable();

	/**
	 * 是否有 ERROR
	 * 
	 * @return
	 */

	boolean isErrorEnable();

	/**
	 * 是否有FATAL
	 * 
	 * @return
	 */

	boolean isFatalEnable();

	/**
	 * 是否有INFO
	 * 
	 * @return
	 */

	boolean isInfoEnable();

	/**
	 * 是否有WARN
	 * 
	 * @return
	 */

	boolean isWarnEnable();

}
