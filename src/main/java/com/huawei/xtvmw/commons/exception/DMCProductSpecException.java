/*
 * Concrete exception extending DMCBusinessException, with pass-through constructors for every
 * combination of code, arguments and cause. The only logic is the setTotalCode override, which
 * writes a code with the "61032" prefix into the inherited exceptionBean.
 */
package com.huawei.xtvmw.commons.exception;

public class DMCProductSpecException extends DMCBusinessException
{
	private static final long	serialVersionUID	= -4608844091970567341L;

	public DMCProductSpecException()
	{
	}
	
	public DMCProductSpecException(Throwable cause)
	{
		super(cause);
	}
	
	
	public DMCProductSpecException(String exceptionCode)
	{
		super(exceptionCode);
	}
	
	public DMCProductSpecException(String exceptionCode, Throwable cause)
	{
		super(exceptionCode, cause);
	}
	
	public DMCProductSpecException(String exceptionCode, Object exceptionArgs)
	{
		super(exceptionCode, exceptionArgs);
	}
	public DMCProductSpecException(String exceptionCode, Object[] exceptionArgs)
	{
		super(exceptionCode, exceptionArgs);
	}
	
	public DMCProductSpecException(String exceptionCode, Object[] exceptionArgs, Throwable cause)
	{
		super(exceptionCode, exceptionArgs, cause);
	}
	
	public DMCProductSpecException(String exceptionCode, Object exceptionArgs, Throwable cause)
	{
		super(exceptionCode, exceptionArgs, cause);
	}
	
	/**
	 * Result is "610" + "32" followed by the caller's code if one was given, e.g. "07" gives
	 * "6103207". A null code leaves "61032".
	 */
	protected void setTotalCode(String exceptionCode)
	{
		StringBuffer codeBuf = new StringBuffer("610");
		codeBuf.append("32");
		
		if(null != exceptionCode)
		{
			codeBuf.append(exceptionCode);
		}
		
		exceptionBean.setCode(codeBuf.toString());
	}
	
}
