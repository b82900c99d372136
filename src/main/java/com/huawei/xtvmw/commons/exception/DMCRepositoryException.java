/*
 * Repository exception whose codes always begin "61003". The no-argument and cause-only
 * constructors substitute "610" as the raw code. The others pass the caller's code up and then
 * call setTotalCode again themselves; since DMCException already calls it during construction, the
 * code is set twice and the second result is the one kept.
 */
package com.huawei.xtvmw.commons.exception;

public class DMCRepositoryException extends DMCGeneralException
{
	private static final long	serialVersionUID	= 4285443664028773223L;

	public DMCRepositoryException()
	{
        super("610");
	}
	
	public DMCRepositoryException(Throwable cause)
	{
		super("610", cause);
	}
	
	public DMCRepositoryException(String exceptionCode)
	{
		// super() makes DMCException call setTotalCode(null) first, and the next line then
		// overwrites that value with the code built from the argument, e.g. "02" gives "6100302".
		super();
		setTotalCode(exceptionCode);
	}
	
	public DMCRepositoryException(String exceptionCode, Throwable cause)
	{
		super(exceptionCode, cause);
		setTotalCode(exceptionCode);
	}
	
	public DMCRepositoryException(String exceptionCode, Object exceptionArgs)
	{
		super(exceptionCode, exceptionArgs);
		setTotalCode(exceptionCode);
	}
	public DMCRepositoryException(String exceptionCode, Object[] exceptionArgs)
	{
		super(exceptionCode, exceptionArgs);
		setTotalCode(exceptionCode);
	}
	
	public DMCRepositoryException(String exceptionCode, Object[] exceptionArgs, Throwable cause)
	{
		super(exceptionCode, exceptionArgs, cause);
		setTotalCode(exceptionCode);
	}
	
	public DMCRepositoryException(String exceptionCode, Object exceptionArgs, Throwable cause)
	{
		super(exceptionCode, exceptionArgs, cause);
		setTotalCode(exceptionCode);
	}
	
	
	/**
	 * Always appends the caller's code after "610" and "03", with no null check.
	 */
	protected void setTotalCode(String exceptionCode)
	{
		StringBuffer codeBuf = new StringBuffer("610");
		codeBuf.append("03");
		codeBuf.append(exceptionCode);
		
		exceptionBean.setCode(codeBuf.toString());
	}
	
}
