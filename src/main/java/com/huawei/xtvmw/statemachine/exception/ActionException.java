/*
 * Base exception for failures raised inside state machine actions, extending
 * DMCStateMachineException and adding an ActionHandleType that tells the handler how to react.
 * Each constructor passes its code, arguments and cause straight to the base class. Subclasses
 * pick a fixed code and override setTotalCode to add the action group prefix and record their
 * handle type.
 */
package com.huawei.xtvmw.statemachine.exception;

import com.huawei.xtvmw.commons.exception.DMCStateMachineException;
import com.huawei.xtvmw.statemachine.action.ActionHandleType;

/**
 * 
 * {@code ActionException}为出现异常的时候使用到的基类,他为处理异常需要扩展的基础异常<i>如有需要,用户可以增加自己的异常扩展点</i>.<br>
 * 通过增加子类的方式来扩展自己业务需要的异常.
 */
public abstract class  ActionException extends DMCStateMachineException{

	private static final long serialVersionUID = 5758991491388407985L;

	/**
	 * 响应的异常处理类型
	 */
	private ActionHandleType handleType;

	
	/**
	 * Without an explicit code, the generic ACTION_ERROR value is used.
	 */
	public ActionException()
	{
		super(DMCStateMachineErrorCode.ACTION_ERROR);
	}
	
    public ActionException(Throwable t){
		super(DMCStateMachineErrorCode.ACTION_ERROR,t);
	}
    
    public ActionException(String exceptionCode){
    	super(exceptionCode);
    }
    
    public ActionException(String exceptionCode,Throwable t){
    	super(exceptionCode,t);
    }

    public ActionException(String exceptionCode,Object args){
    	super(exceptionCode,args);
    }
    
    public ActionException(String exceptionCode,Object[] args){
    	super(exceptionCode, args);
    }
    
    public ActionException(String exceptionCode,Object[] args,Throwable t){
    	super(exceptionCode,args,t);
    }
    
    public ActionException(String exceptionCode,Object arg,Throwable t){
    	super(exceptionCode,arg,t);
    }

	/**
	 * Null unless set: the Ignore, Jump, Retry and Throw subclasses set it in their setTotalCode
	 * overrides, while ActionRuntimeException and this class never set it themselves.
	 */
	public ActionHandleType getHandleType() {
		return handleType;
	}

	public void setHandleType(ActionHandleType handleType) {
		this.handleType = handleType;
	}

}
