/*
 * Action exception that passes the failure on to the caller, using the ACTION_ERROR_THROW code
 * with handle type THROW. The guards use it to wrap reflection and script failures.
 */
package com.huawei.xtvmw.statemachine.exception;

import com.huawei.xtvmw.statemachine.action.ActionHandleType;

/**
 * 
 * {@code ActionThrowException}在状态机中抛出异常,该状态机属于默认情况.
 */
public class ActionThrowException extends ActionException {

	private static final long serialVersionUID = 532865679990572527L;

	public ActionThrowException() {
		super(DMCStateMachineErrorCode.ACTION_ERROR_THROW);
	}

	public ActionThrowException(Throwable t) {
		super(DMCStateMachineErrorCode.ACTION_ERROR_THROW, t);
	}

	/**
	 * Prefixes ACTION_ERROR, so "04" becomes "0104", and sets handle type THROW whenever the total
	 * code is set.
	 */
	@Override
	protected void setTotalCode(String exceptionCode) {
		super.setTotalCode(new StringBuffer().append(DMCStateMachineErrorCode.ACTION_ERROR)
				.append(exceptionCode).toString());
		super.setHandleType(ActionHandleType.THROW);
	}
}
