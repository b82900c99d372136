/*
 * Abstract middle layer whose constructors pass every argument straight to DMCException and add no
 * state or behaviour. It leaves setTotalCode abstract, so a concrete subclass must either
 * implement it or inherit an implementation.
 */
package com.huawei.xtvmw.commons.exception;

public abstract class DMCGeneralException extends DMCException
{
	public DMCGeneralException()
	{
		
	}
	
	public DMCGeneralException(Throwable cause)
	{
		super(cause);
	}


	public DMCGeneralException(String exceptionCode)
	{
		super(exceptionCode);
	}

	public DMCGeneralException(String exceptionCode, Throwable cause)
	{
		super(exceptionCode, cause);
	}
	
	public DMCGeneralException(String exceptionCode, Object exceptionArgs)
	{
		super(exceptionCode, exceptionArgs);
	}
	public DMCGeneralException(String exceptionCode, Object[] exceptionArgs)
	{
		super(exceptionCode, exceptionArgs);
	}
	
	public DMCGeneralException(String exceptionCode, Object[] exceptionArgs, Throwable cause)
	{
		super(exceptionCode, exceptionArgs, cause);
	}
	
	public DMCGeneralException(String exceptionCode, Object exceptionArgs, Throwable cause)
	{
		super(exceptionCode, exceptionArgs, cause);
	}
}
