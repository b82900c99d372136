/*
 * Concrete exception under DMCBusinessException whose constructors only pass their arguments on.
 * The override below decides the final code stored on the inherited exceptionBean, placing the
 * caller's code behind a "61031" prefix.
 */
package com.huawei.xtvmw.commons.exception;

public class DMCServiceException extends DMCBusinessException
{
	private static final long	serialVersionUID	= -6445646045311212380L;

	public DMCServiceException()
	{
	}
	
	public DMCServiceException(Throwable cause)
	{
		super(cause);
	}
	
	
	public DMCServiceException(String exceptionCode)
	{
		super(exceptionCode);
	}
	
	public DMCServiceException(String exceptionCode, Throwable cause)
	{
		super(exceptionCode, cause);
	}
	
	public DMCServiceException(String exceptionCode, Object exceptionArgs)
	{
		super(exceptionCode, exceptionArgs);
	}
	public DMCServiceException(String exceptionCode, Object[] exceptionArgs)
	{
		super(exceptionCode, exceptionArgs);
	}
	
	public DMCServiceException(String exceptionCode, Object[] exceptionArgs, Throwable cause)
	{
		super(exceptionCode, exceptionArgs, cause);
	}
	
	public DMCServiceException(String exceptionCode, Object exceptionArgs, Throwable cause)
	{
		super(exceptionCode, exceptionArgs, cause);
	}
	
	/**
	 * Joins "610", "31" and the caller's code when present, so "04" becomes "6103104". A null code
	 * leaves "61031" rather than appending anything.
	 */
	@Override
	protected void setTotalCode(String exceptionCode)
	{
		StringBuffer codeBuf = new StringBuffer("610");
		codeBuf.append("31");
		if(null != exceptionCode)
		{
			codeBuf.append(exceptionCode);
		}
		
		exceptionBean.setCode(codeBuf.toString());
	}
	
	
}
