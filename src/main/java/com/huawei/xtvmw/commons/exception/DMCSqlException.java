/*
 * SQL-related exception built like the repository exception: the no-argument and cause-only
 * constructors supply "610" as the raw code. Every other constructor passes the caller's code up
 * and then calls setTotalCode itself after DMCException has already done so, so the value from
 * this later call is the one left on exceptionBean.
 */
package com.huawei.xtvmw.commons.exception;

public class DMCSqlException extends DMCGeneralException
{
	private static final long	serialVersionUID	= 8821180698047064016L;

	public DMCSqlException()
	{
        super("610");
	}
	
	public DMCSqlException(Throwable cause)
	{
		super("610", cause);
	}
	
	public DMCSqlException(String exceptionCode)
	{
		// super() triggers DMCException's setTotalCode(null) call first, and the following line
		// overwrites that result, e.g. "01" ends as "6103701".
		super();
		setTotalCode(exceptionCode);
	}
	
	public DMCSqlException(String exceptionCode, Throwable cause)
	{
		super(exceptionCode, cause);
		setTotalCode(exceptionCode);
	}
	
	public DMCSqlException(String exceptionCode, Object exceptionArgs)
	{
		super(exceptionCode, exceptionArgs);
		setTotalCode(exceptionCode);
	}
	public DMCSqlException(String exceptionCode, Object[] exceptionArgs)
	{
		super(exceptionCode, exceptionArgs);
		setTotalCode(exceptionCode);
	}
	
	public DMCSqlException(String exceptionCode, Object[] exceptionArgs, Throwable cause)
	{
		super(exceptionCode, exceptionArgs, cause);
		setTotalCode(exceptionCode);
	}
	
	public DMCSqlException(String exceptionCode, Object exceptionArgs, Throwable cause)
	{
		super(exceptionCode, exceptionArgs, cause);
		setTotalCode(exceptionCode);
	}
	
	/**
	 * Appends the caller's code after "610" and "37" with no null check. The no-argument form
	 * therefore ends with "61037610".
	 */
	protected void setTotalCode(String exceptionCode)
	{
		StringBuffer codeBuf = new StringBuffer("610");
		codeBuf.append("37");
		codeBuf.append(exceptionCode);
		
		exceptionBean.setCode(codeBuf.toString());
	}
	
}
