/*
 * General utility exception for environment, compile, monitor and similar failures. Its
 * constructors forward code, arguments and cause to DMCStateMachineException, and setTotalCode
 * adds the utility group prefix.
 */
package com.huawei.xtvmw.statemachine.exception;

import com.huawei.xtvmw.commons.exception.DMCStateMachineException;

/**
 * 公共类异常
 */
public class UtilException extends DMCStateMachineException {


	private static final long serialVersionUID = -2512991870715383157L;

	public UtilException(String exceptionCode) {
		super(exceptionCode);
	}

	public UtilException(String exceptionCode, Throwable t) {
		super(exceptionCode, t);
	}

	public UtilException(String exceptionCode, Object args) {
		super(exceptionCode, args);
	}

	public UtilException(String exceptionCode, Object[] args) {
		super(exceptionCode, args);
	}

	public UtilException(String exceptionCode, Object[] args, Throwable t) {
		super(exceptionCode, args, t);
	}

	public UtilException(String exceptionCode, Object arg, Throwable t) {
		super(exceptionCode, arg, t);
	}

	@Override
	protected void setTotalCode(String exceptionCode) {
		// Prepends UTIL_HREDER "00", so ENVIROMENT_ERROR "05" becomes "0005" and
		// SCRIPT_COMPILE_ERROR "01" becomes "0001".
		super.setTotalCode(new StringBuffer().append(DMCStateMachineErrorCode.UTIL_HREDER).append(exceptionCode).toString());
	}
}
