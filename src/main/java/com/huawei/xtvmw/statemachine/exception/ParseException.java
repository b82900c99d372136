/*
 * Exception for parse failures. Each constructor passes the code, arguments and cause to the base
 * unchanged, and setTotalCode prefixes the PARSE_ERROR group code.
 */
package com.huawei.xtvmw.statemachine.exception;

import com.huawei.xtvmw.commons.exception.DMCStateMachineException;

/**
 * {@code ParseException}解析异常
 */
public class ParseException extends DMCStateMachineException {

	public ParseException(String exceptionCode) {
		super(exceptionCode);
	}

	public ParseException(String exceptionCode, Throwable t) {
		super(exceptionCode, t);
	}

	public ParseException(String exceptionCode, Object args) {
		super(exceptionCode, args);
	}

	public ParseException(String exceptionCode, Object[] args) {
		super(exceptionCode, args);
	}

	public ParseException(String exceptionCode, Object[] args, Throwable t) {
		super(exceptionCode, args, t);
	}

	public ParseException(String exceptionCode, Object arg, Throwable t) {
		super(exceptionCode, arg, t);
	}

	@Override
	protected void setTotalCode(String exceptionCode) {
		// Prepends PARSE_ERROR "02" to the member code, so JUMPTARGET_ERROR "01" becomes "0201".
		super.setTotalCode(new StringBuffer().append(DMCStateMachineErrorCode.PARSE_ERROR).append(exceptionCode).toString());
	}
}
