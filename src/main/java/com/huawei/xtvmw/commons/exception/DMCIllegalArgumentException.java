/*
 * Concrete exception using the "12" code segment. Its constructors only forward to
 * DMCGeneralException, and DMCException then invokes the setTotalCode override below during
 * construction, which writes the composed code into the inherited exceptionBean.
 */
package com.huawei.xtvmw.commons.exception;

public class DMCIllegalArgumentException extends DMCGeneralException
{
	private static final long	serialVersionUID	= 2905850079119001016L;

	public DMCIllegalArgumentException()
	{
	}
	
	public DMCIllegalArgumentException(Throwable cause)
	{
		super(cause);
	}
	
	
	public DMCIllegalArgumentException(String exceptionCode)
	{
		super(exceptionCode);
	}
	
	public DMCIllegalArgumentException(String exceptionCode, Throwable cause)
	{
		super(exceptionCode, cause);
	}
	
	public DMCIllegalArgumentException(String exceptionCode, Object exceptionArgs)
	{
		super(exceptionCode, exceptionArgs);
	}
	public DMCIllegalArgumentException(String exceptionCode, Object[] exceptionArgs)
	{
		super(exceptionCode, exceptionArgs);
	}
	
	public DMCIllegalArgumentException(String exceptionCode, Object[] exceptionArgs, Throwable cause)
	{
		super(exceptionCode, exceptionArgs, cause);
	}
	
	public DMCIllegalArgumentException(String exceptionCode, Object exceptionArgs, Throwable cause)
	{
		super(exceptionCode, exceptionArgs, cause);
	}
	
	/**
	 * Builds "610" + "12" + caller code, so "03" becomes "6101203". When the code is null, as with
	 * the no-argument and cause-only constructors, the stored code is just "61012".
	 */
	protected void setTotalCode(String exceptionCode)
	{
		StringBuffer codeBuf = new StringBuffer("610");
		codeBuf.append("12");
		
		if(null != exceptionCode)
		{
			codeBuf.append(exceptionCode);
		}
		
		exceptionBean.setCode(codeBuf.toString());
	}
	
	
}
