/*
 * Concrete exception under DMCBusinessException whose constructors only forward their arguments to
 * that parent. Its own logic is the setTotalCode override, which lays out the code stored on the
 * inherited exceptionBean behind a fixed "61033" prefix.
 */
package com.huawei.xtvmw.commons.exception;

public class DMCProductOfferingException extends DMCBusinessException
{
	private static final long	serialVersionUID	= 3585789478890462048L;

	public DMCProductOfferingException()
	{
	}
	
	public DMCProductOfferingException(Throwable cause)
	{
		super(cause);
	}
	
	
	public DMCProductOfferingException(String exceptionCode)
	{
		super(exceptionCode);
	}
	
	public DMCProductOfferingException(String exceptionCode, Throwable cause)
	{
		super(exceptionCode, cause);
	}
	
	public DMCProductOfferingException(String exceptionCode, Object exceptionArgs)
	{
		super(exceptionCode, exceptionArgs);
	}
	public DMCProductOfferingException(String exceptionCode, Object[] exceptionArgs)
	{
		super(exceptionCode, exceptionArgs);
	}
	
	public DMCProductOfferingException(String exceptionCode, Object[] exceptionArgs, Throwable cause)
	{
		super(exceptionCode, exceptionArgs, cause);
	}
	
	public DMCProductOfferingException(String exceptionCode, Object exceptionArgs, Throwable cause)
	{
		super(exceptionCode, exceptionArgs, cause);
	}
	
	/**
	 * Appends the caller's code after "610" and "33" only when it is non-null, so "01" yields
	 * "6103301" and null yields "61033". The buffer is rebuilt on each call, so a later call
	 * replaces the earlier code.
	 */
	protected void setTotalCode(String exceptionCode)
	{
		StringBuffer codeBuf = new StringBuffer("610");
		codeBuf.append("33");
		
		if(null != exceptionCode)
		{
			codeBuf.append(exceptionCode);
		}
		
		exceptionBean.setCode(codeBuf.toString());
	}
	
}
