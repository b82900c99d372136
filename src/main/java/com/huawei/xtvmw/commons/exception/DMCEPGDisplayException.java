/*
 * Concrete exception whose constructors only forward their arguments through DMCGeneralException
 * to DMCException. DMCException then calls the setTotalCode override below from inside its own
 * constructor, which stores the composed code on the inherited exceptionBean, so every code this
 * type sets starts with "61008".
 */
package com.huawei.xtvmw.commons.exception;

public class DMCEPGDisplayException extends DMCGeneralException
{
	private static final long serialVersionUID = 4124708607570198708L;

	public DMCEPGDisplayException()
	{
	}
	
	public DMCEPGDisplayException(Throwable cause)
	{
		super(cause);
	}
	
	
	public DMCEPGDisplayException(String exceptionCode)
	{
		super(exceptionCode);
	}
	
	public DMCEPGDisplayException(String exceptionCode, Throwable cause)
	{
		super(exceptionCode, cause);
	}
	
	public DMCEPGDisplayException(String exceptionCode, Object exceptionArgs)
	{
		super(exceptionCode, exceptionArgs);
	}
	public DMCEPGDisplayException(String exceptionCode, Object[] exceptionArgs)
	{
		super(exceptionCode, exceptionArgs);
	}
	
	public DMCEPGDisplayException(String exceptionCode, Object[] exceptionArgs, Throwable cause)
	{
		super(exceptionCode, exceptionArgs, cause);
	}
	
	public DMCEPGDisplayException(String exceptionCode, Object exceptionArgs, Throwable cause)
	{
		super(exceptionCode, exceptionArgs, cause);
	}
	
	/**
	 * Joins "610", "08" and the caller's code, so "05" gives "6100805". The no-argument and
	 * cause-only constructors pass null, and then the code is just "61008" with nothing appended.
	 */
	protected void setTotalCode(String exceptionCode)
	{
		StringBuffer codeBuf = new StringBuffer("610");
		codeBuf.append("08");
		
		if(null != exceptionCode)
		{
			codeBuf.append(exceptionCode);
		}
		
		exceptionBean.setCode(codeBuf.toString());
	}
	
}
