/*
 * Utility exception fixed to SCRIPT_COMPILE_ERROR; UtilException's prefix makes the code "0001".
 */
package com.huawei.xtvmw.statemachine.exception;

/**
 * 
 *编译异常,当出现编译错误的时候出现该错误
 */
public class CompileException extends UtilException{
	
	public CompileException()
	{
		super(DMCStateMachineErrorCode.SCRIPT_COMPILE_ERROR);
	}

}
