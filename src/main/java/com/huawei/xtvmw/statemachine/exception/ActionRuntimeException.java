/*
 * Action exception for unrelated failures that stop the current operation; it accepts any code and
 * sets no handle type.
 */
package com.huawei.xtvmw.statemachine.exception;

/**
 * {@code ActionRuntimeException}当出现无关异常的时候使用到,表示当前中断操作
 */
public class ActionRuntimeException extends ActionException{


	/**
	 * The default code ACTION_ERROR_OTHER "05" is stored as "0105".
	 */
	public ActionRuntimeException()
	{
		super(DMCStateMachineErrorCode.ACTION_ERROR_OTHER);
	}
	/**
	 * 
	 * @param exceptionCode 异常编号
	 */
	public ActionRuntimeException(String exceptionCode) {
		super(exceptionCode);
	}

	public ActionRuntimeException(String exceptionCode, Throwable t) {
		super(exceptionCode, t);
	}

	/**
	 * Only adds the ACTION_ERROR prefix; the handle type keeps whatever value the base class
	 * holds.
	 */
	@Override
	protected void setTotalCode(String exceptionCode) {
		super.setTotalCode(new StringBuffer().append(DMCStateMachineErrorCode.ACTION_ERROR).append(exceptionCode).toString());
	}
}
