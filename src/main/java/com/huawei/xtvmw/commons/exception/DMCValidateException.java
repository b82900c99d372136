/*
 * Validation exception whose constructors forward to DMCGeneralException, plus an arguments-only
 * form that supplies its own raw code. DMCException calls the setTotalCode override during
 * construction, so each code this type sets begins "61011".
 */
package com.huawei.xtvmw.commons.exception;

public class DMCValidateException extends DMCGeneralException
{
	private static final long	serialVersionUID	= -6903502985834566625L;
	
	public DMCValidateException()
	{
	}
	
	public DMCValidateException(Throwable cause)
	{
		super(cause);
	}
	
	
	public DMCValidateException(String exceptionCode)
	{
		super(exceptionCode);
	}
	
	public DMCValidateException(String exceptionCode, Throwable cause)
	{
		super(exceptionCode, cause);
	}
	
	public DMCValidateException(String exceptionCode, Object exceptionArgs)
	{
		super(exceptionCode, exceptionArgs);
	}
	public DMCValidateException(String exceptionCode, Object[] exceptionArgs)
	{
		super(exceptionCode, exceptionArgs);
	}
	/**
	 * Uses "11" as the raw code; setTotalCode then prefixes its own "610" and "11", so the stored
	 * code is "6101111". The arguments are forwarded unchanged.
	 */
	public DMCValidateException(Object[] exceptionArgs)
	{
		super("11", exceptionArgs);
	}
	
	public DMCValidateException(String exceptionCode, Object[] exceptionArgs, Throwable cause)
	{
		super(exceptionCode, exceptionArgs, cause);
	}
	
	public DMCValidateException(String exceptionCode, Object exceptionArgs, Throwable cause)
	{
		super(exceptionCode, exceptionArgs, cause);
	}
	
	/**
	 * Concatenates "610", "11" and the caller's code when present, e.g. "05" gives "6101105". A
	 * null code leaves "61011".
	 */
	@Override
	protected void setTotalCode(String exceptionCode)
	{
		StringBuffer codeBuf = new StringBuffer("610");
		codeBuf.append("11");
		
		if(null != exceptionCode)
		{
			codeBuf.append(exceptionCode);
		}
		
		exceptionBean.setCode(codeBuf.toString());
	}
	
}
