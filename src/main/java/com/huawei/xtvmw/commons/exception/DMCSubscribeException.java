/*
 * Concrete exception under DMCBusinessException whose constructors pass their arguments to that
 * parent without change. The setTotalCode override is its only logic and fixes the "61034" prefix
 * of the code stored on the inherited exceptionBean.
 */
package com.huawei.xtvmw.commons.exception;

public class DMCSubscribeException extends DMCBusinessException
{
	private static final long	serialVersionUID	= -3698073652410415097L;

	public DMCSubscribeException()
	{
	}
	
	public DMCSubscribeException(Throwable cause)
	{
		super(cause);
	}
	
	
	public DMCSubscribeException(String exceptionCode)
	{
		super(exceptionCode);
	}
	
	public DMCSubscribeException(String exceptionCode, Throwable cause)
	{
		super(exceptionCode, cause);
	}
	
	public DMCSubscribeException(String exceptionCode, Object exceptionArgs)
	{
		super(exceptionCode, exceptionArgs);
	}
	public DMCSubscribeException(String exceptionCode, Object[] exceptionArgs)
	{
		super(exceptionCode, exceptionArgs);
	}
	
	public DMCSubscribeException(String exceptionCode, Object[] exceptionArgs, Throwable cause)
	{
		super(exceptionCode, exceptionArgs, cause);
	}
	
	public DMCSubscribeException(String exceptionCode, Object exceptionArgs, Throwable cause)
	{
		super(exceptionCode, exceptionArgs, cause);
	}
	
	/**
	 * Adds the caller's code after "610" and "34" only when it is non-null, so "02" gives
	 * "6103402" and null gives "61034".
	 */
	@Override
	protected void setTotalCode(String exceptionCode)
	{
		StringBuffer codeBuf = new StringBuffer("610");
		codeBuf.append("34");
		
		if(null != exceptionCode)
		{
			codeBuf.append(exceptionCode);
		}
		
		exceptionBean.setCode(codeBuf.toString());
	}
	
}
