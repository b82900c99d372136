/*
 * Action exception that turns the failure into a transition, carrying an optional target state
 * name and handle type JUMP.
 */
package com.huawei.xtvmw.statemachine.exception;

import com.huawei.xtvmw.statemachine.action.ActionHandleType;

/**
 * 
 * {@code ActionJumpException}表示跳转异常,即处理转化成迁移实现.
 * 可以通过{@code setState}指定要跳转的状态.
 */
public class ActionJumpException extends ActionException {

	private static final long serialVersionUID = 5962712772772052061L;
	
	/**
     * 要跳转的状态
     */
    private String state=null;

	public ActionJumpException() {
		super(DMCStateMachineErrorCode.ACTION_ERROR_JUMP);
	}
	
	public ActionJumpException(Throwable t)
	{
		super(DMCStateMachineErrorCode.ACTION_ERROR_JUMP,t);
	}


	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}




	/**
	 * Prefixes ACTION_ERROR, so the JUMP code "02" becomes "0102", and sets handle type JUMP
	 * whenever the total code is set.
	 */
	@Override
	protected void setTotalCode(String exceptionCode) {
		super.setTotalCode(new StringBuffer().append(DMCStateMachineErrorCode.ACTION_ERROR).append(exceptionCode).toString());
		super.setHandleType(ActionHandleType.JUMP);
	}

}
