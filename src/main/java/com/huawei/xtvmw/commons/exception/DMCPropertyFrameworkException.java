/*
 * Concrete exception whose constructors forward unchanged through DMCGeneralException to
 * DMCException. DMCException calls the setTotalCode override below as the last step of each
 * constructor, so the code on the inherited exceptionBean always starts with "61005" once
 * construction finishes.
 */
package com.huawei.xtvmw.commons.exception;

public class DMCPropertyFrameworkException extends DMCGeneralException
{
	private static final long	serialVersionUID	= 3435657834395364240L;

	public DMCPropertyFrameworkException()
	{
	}
	
	public DMCPropertyFrameworkException(Throwable cause)
	{
		super(cause);
	}
	
	
	public DMCPropertyFrameworkException(String exceptionCode)
	{
		super(exceptionCode);
	}
	
	public DMCPropertyFrameworkException(String exceptionCode, Throwable cause)
	{
		super(exceptionCode, cause);
	}
	
	public DMCPropertyFrameworkException(String exceptionCode, Object exceptionArgs)
	{
		super(exceptionCode, exceptionArgs);
	}
	public DMCPropertyFrameworkException(String exceptionCode, Object[] exceptionArgs)
	{
		super(exceptionCode, exceptionArgs);
	}
	
	public DMCPropertyFrameworkException(String exceptionCode, Object[] exceptionArgs, Throwable cause)
	{
		super(exceptionCode, exceptionArgs, cause);
	}
	
	public DMCPropertyFrameworkException(String exceptionCode, Object exceptionArgs, Throwable cause)
	{
		super(exceptionCode, exceptionArgs, cause);
	}
	
	/**
	 * Concatenates "610", "05" and the caller's code, for example "20" gives "6100520". The null
	 * check matters because the no-argument and cause-only constructors pass null, which then
	 * leaves just "61005".
	 */
	protected void setTotalCode(String exceptionCode)
	{
		StringBuffer codeBuf = new StringBuffer("610");
		codeBuf.append("05");
		
		if(null != exceptionCode)
		{
			codeBuf.append(exceptionCode);
		}
		
		exceptionBean.setCode(codeBuf.toString());
	}
	
}
