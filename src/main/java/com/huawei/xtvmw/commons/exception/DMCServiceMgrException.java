/*
 * Concrete exception under DMCBusinessException with forwarding constructors for each mix of code,
 * arguments and cause. Its only own logic is the setTotalCode override, which writes a code
 * prefixed "61036" into the inherited exceptionBean.
 */
package com.huawei.xtvmw.commons.exception;

public class DMCServiceMgrException extends DMCBusinessException
{
	private static final long	serialVersionUID	= -1622112041480074446L;

	public DMCServiceMgrException()
	{
	}
	
	public DMCServiceMgrException(Throwable cause)
	{
		super(cause);
	}
	
	
	public DMCServiceMgrException(String exceptionCode)
	{
		super(exceptionCode);
	}
	
	public DMCServiceMgrException(String exceptionCode, Throwable cause)
	{
		super(exceptionCode, cause);
	}
	
	public DMCServiceMgrException(String exceptionCode, Object exceptionArgs)
	{
		super(exceptionCode, exceptionArgs);
	}
	public DMCServiceMgrException(String exceptionCode, Object[] exceptionArgs)
	{
		super(exceptionCode, exceptionArgs);
	}
	
	public DMCServiceMgrException(String exceptionCode, Object[] exceptionArgs, Throwable cause)
	{
		super(exceptionCode, exceptionArgs, cause);
	}
	
	public DMCServiceMgrException(String exceptionCode, Object exceptionArgs, Throwable cause)
	{
		super(exceptionCode, exceptionArgs, cause);
	}
	
	/**
	 * Builds "610" + "36" + caller code, e.g. "12" gives "6103612". With a null code, the append
	 * is skipped and "61036" is stored.
	 */
	@Override
	protected void setTotalCode(String exceptionCode)
	{
		StringBuffer codeBuf = new StringBuffer("610");
		codeBuf.append("36");
		
		if(null != exceptionCode)
		{
			codeBuf.append(exceptionCode);
		}
		
		exceptionBean.setCode(codeBuf.toString());
	}
	
}
