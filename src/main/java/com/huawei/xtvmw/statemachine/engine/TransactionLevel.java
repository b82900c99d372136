/*
 * Lists the transaction levels of the standard state machine and parses one from text by its exact
 * constant name.
 */
package com.huawei.xtvmw.statemachine.engine;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.statemachine.exception.DMCStateMachineErrorCode;
import com.huawei.xtvmw.statemachine.exception.ParseException;

/**
 * 标准状态机事务处理级别
 */
public enum TransactionLevel {

	NONE, MIX, WRITEOFF, READOFF;

	private static XtvLogger log = XtvLoggerFactory.getLogger(TransactionLevel.class);

	public static TransactionLevel create(String value) {
		if (log.isDebugEnable()) {
			log.debug(new StringBuffer().append("Entre func [TransactionLevel]")
					.append("Vlaue")
					.append(value)
					.toString());
		}

		try {
			if (log.isDebugEnable()) {
				log.debug("Exit func [create]");
			}

			// Matching is case-sensitive: "MIX" gives MIX, while "mix", an unknown name or null
			// logs a ParseException with TRANSACTIONLEVEL_ERROR and returns NONE.
			return Enum.valueOf(TransactionLevel.class, value);
		} catch (IllegalArgumentException | NullPointerException e) {
			log.error("[Exception]", new ParseException(DMCStateMachineErrorCode.TRANSACTIONLEVEL_ERROR));
			
			if (log.isDebugEnable()) {
				log.debug("Exit func [create]");
			}
			
			return NONE;
		}
	}
}
