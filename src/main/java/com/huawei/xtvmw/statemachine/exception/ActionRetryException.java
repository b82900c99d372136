/*
 * Action exception that asks for the failing action to be retried, using the ACTION_ERROR_RETRY
 * code with handle type RETRY.
 */
package com.huawei.xtvmw.statemachine.exception;

import com.huawei.xtvmw.statemachine.action.ActionHandleType;

/**
 * {@code ActionRetryException}为重试异常,处理类型为{@code ActionHandleType.RETRY}.
 */
public class ActionRetryException extends ActionException
{

	private static final long serialVersionUID = -6602946869889283041L;

	public ActionRetryException()
	{
		super(DMCStateMachineErrorCode.ACTION_ERROR_RETRY);
	}

	public ActionRetryException(Throwable t)
	{
		super(DMCStateMachineErrorCode.ACTION_ERROR_RETRY, t);
	}

	/**
	 * Prefixes ACTION_ERROR, so the RETRY code "03" becomes "0103", and sets handle type RETRY
	 * each time the total code is set.
	 */
	@Override
	protected void setTotalCode(String exceptionCode)
	{
		super.setTotalCode(new StringBuffer().append(DMCStateMachineErrorCode.ACTION_ERROR)
				.append(exceptionCode).toString());
		super.setHandleType(ActionHandleType.RETRY);
	}

}
