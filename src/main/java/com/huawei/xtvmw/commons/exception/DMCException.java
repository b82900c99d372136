/*
 * Abstract base that ties each constructor to a subclass-defined code layout: after the matching
 * BMEException constructor runs, the constructor calls the abstract setTotalCode with the raw
 * code. Because that call happens inside the base constructor, an override runs before any
 * subclass constructor body and must not rely on subclass instance state.
 */
package com.huawei.xtvmw.commons.exception;

import com.huawei.bme.commons.exception.BMEException;

public abstract class DMCException extends BMEException
{
	private static final long	serialVersionUID	= 4519965486199504181L;

	public DMCException()
	{
		//为了不在这类异常代码code中出现“null”字符串
		setTotalCode(null);
	}
	
	public DMCException(Throwable cause)
	{
		super(cause);
		//为了不在这类异常代码code中出现“null”字符串
		setTotalCode(null);
	}


	/**
	 * Unlike the other code-taking constructors, this one does not pass the code to BMEException;
	 * it reaches the exception only through setTotalCode.
	 */
	public DMCException(String exceptionCode)
	{
		setTotalCode(exceptionCode);
	}

	public DMCException(String exceptionCode, Throwable cause)
	{
		super(exceptionCode, cause);
		setTotalCode(exceptionCode);
	}
	
	public DMCException(String exceptionCode, Object exceptionArgs)
	{
		super(exceptionCode, exceptionArgs);
		setTotalCode(exceptionCode);
	}
	public DMCException(String exceptionCode, Object[] exceptionArgs)
	{
		super(exceptionCode, exceptionArgs);
		setTotalCode(exceptionCode);
	}
	
	public DMCException(String exceptionCode, Object[] exceptionArgs, Throwable cause)
	{
		super(exceptionCode, exceptionArgs, cause);
		setTotalCode(exceptionCode);
	}
	
	public DMCException(String exceptionCode, Object exceptionArgs, Throwable cause)
	{
		super(exceptionCode, exceptionArgs, cause);
		setTotalCode(exceptionCode);
	}
	
	/**
	 * 设置异常编码
	 * @param exceptionCode 异常信息中原有的编码部分
	 */
	abstract protected void setTotalCode(String exceptionCode);
	
	
}
