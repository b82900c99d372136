/*
 * Hands out XtvLogger instances by class or by module name through one shared XtvInversionFactory.
 * That factory is built with the xtv_logger.properties file name, the xtv.logger.config key, the
 * root name and a NullXtvLogger instance.
 */
package com.huawei.xtvmw.commons.logger;

import com.huawei.xtvmw.commons.util.XtvInversionFactory;

public abstract class XtvLoggerFactory {
	private static final String LOGGER_FILE = "xtv_logger.properties";
	private static final String LOGGER_CONFIG = "xtv.logger.config";
	private static final String ROOT_LOGGER = "root";
	private static final XtvLogger NULL_LOGGER = new NullXtvLogger();
	private static final XtvInversionFactory<XtvLogger> LOGGERFACTORY = new XtvInversionFactory<XtvLogger>(
			XtvLogger.class, LOGGER_FILE, LOGGER_CONFIG, ROOT_LOGGER, NULL_LOGGER);
	/**
	 * 函数说明:根据不同的clazz，获得不同的logger对象
	 * 
	 * @param clazz
	 * @return
	 */
	public static XtvLogger getLogger(Class clazz) {
		return LOGGERFACTORY.getXtvInversion(clazz);
	}
	/**
	 * @param module
	 * @return
	 */
	public static XtvLogger getLogger(String module) {
		return LOGGERFACTORY.getXtvInversion(module);
	}
}
