/*
 * Concrete exception whose constructors all delegate to DMCGeneralException and on to
 * DMCException. DMCException finishes each constructor by calling the setTotalCode override below,
 * which stores a code starting "61007" on the inherited exceptionBean.
 */
package com.huawei.xtvmw.commons.exception;

public class DMCStateMachineException extends DMCGeneralException
{
	private static final long	serialVersionUID	= -7179221201945854219L;

	public DMCStateMachineException()
	{
	}
	
	public DMCStateMachineException(Throwable cause)
	{
		super(cause);
	}
	
	
	public DMCStateMachineException(String exceptionCode)
	{
		super(exceptionCode);
	}
	
	public DMCStateMachineException(String exceptionCode, Throwable cause)
	{
		super(exceptionCode, cause);
	}
	
	public DMCStateMachineException(String exceptionCode, Object exceptionArgs)
	{
		super(exceptionCode, exceptionArgs);
	}
	public DMCStateMachineException(String exceptionCode, Object[] exceptionArgs)
	{
		super(exceptionCode, exceptionArgs);
	}
	
	public DMCStateMachineException(String exceptionCode, Object[] exceptionArgs, Throwable cause)
	{
		super(exceptionCode, exceptionArgs, cause);
	}
	
	public DMCStateMachineException(String exceptionCode, Object exceptionArgs, Throwable cause)
	{
		super(exceptionCode, exceptionArgs, cause);
	}
	
	/**
	 * Composes "610", "07" and the caller's code, so "03" becomes "6100703". The null guard keeps
	 * the no-argument and cause-only constructors at plain "61007".
	 */
	@Override
	protected void setTotalCode(String exceptionCode)
	{
		StringBuffer codeBuf = new StringBuffer("610");
		codeBuf.append("07");
		
		if(null != exceptionCode)
		{
			codeBuf.append(exceptionCode);
		}
		
		exceptionBean.setCode(codeBuf.toString());
	}
	
}
