/*
 * Action exception that marks the failure to be ignored, using the ACTION_ERROR_IGNORE code with
 * handle type IGNORE.
 */
package com.huawei.xtvmw.statemachine.exception;

import com.huawei.xtvmw.statemachine.action.ActionHandleType;

/**
 * {@code ActionIgnoreException}表示为忽略当前异常
 */
public class ActionIgnoreException extends ActionException{

	private static final long serialVersionUID = -8101571155569590917L;

	public ActionIgnoreException() {
		super(DMCStateMachineErrorCode.ACTION_ERROR_IGNORE);
	}
	
	public ActionIgnoreException(Throwable t) {
		super(DMCStateMachineErrorCode.ACTION_ERROR_IGNORE,t);
	}


	/**
	 * Passes the code on with the ACTION_ERROR prefix, so the default "01" becomes "0101", and
	 * sets handle type IGNORE whenever the total code is set.
	 */
	@Override
	protected void setTotalCode(String exceptionCode) {
		super.setTotalCode(new StringBuffer().append(DMCStateMachineErrorCode.ACTION_ERROR).append(exceptionCode).toString());
		super.setHandleType(ActionHandleType.IGNORE);
	}

}
