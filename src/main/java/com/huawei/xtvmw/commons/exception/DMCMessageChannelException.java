/*
 * Concrete exception whose constructors all delegate unchanged to DMCGeneralException. The one
 * piece of logic is the setTotalCode override, which DMCException calls during construction to
 * store a code beginning "61006" on the inherited exceptionBean.
 */
package com.huawei.xtvmw.commons.exception;

public class DMCMessageChannelException extends DMCGeneralException
{
	private static final long	serialVersionUID	= 1990733272360643705L;

	public DMCMessageChannelException()
	{
	}
	
	public DMCMessageChannelException(Throwable cause)
	{
		super(cause);
	}
	
	
	public DMCMessageChannelException(String exceptionCode)
	{
		super(exceptionCode);
	}
	
	public DMCMessageChannelException(String exceptionCode, Throwable cause)
	{
		super(exceptionCode, cause);
	}
	
	public DMCMessageChannelException(String exceptionCode, Object exceptionArgs)
	{
		super(exceptionCode, exceptionArgs);
	}
	public DMCMessageChannelException(String exceptionCode, Object[] exceptionArgs)
	{
		super(exceptionCode, exceptionArgs);
	}
	
	public DMCMessageChannelException(String exceptionCode, Object[] exceptionArgs, Throwable cause)
	{
		super(exceptionCode, exceptionArgs, cause);
	}
	
	public DMCMessageChannelException(String exceptionCode, Object exceptionArgs, Throwable cause)
	{
		super(exceptionCode, exceptionArgs, cause);
	}
	
	/**
	 * Skips the append when the code is null, so the no-argument and cause-only forms get "61006".
	 * Otherwise the code is concatenated after the prefix: "10" gives "6100610".
	 */
	protected void setTotalCode(String exceptionCode)
	{
		StringBuffer codeBuf = new StringBuffer("610");
		codeBuf.append("06");
		
		if(null != exceptionCode)
		{
			codeBuf.append(exceptionCode);
		}
		
		exceptionBean.setCode(codeBuf.toString());
	}
	
}
