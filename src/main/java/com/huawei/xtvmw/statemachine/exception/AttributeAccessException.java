/*
 * Exception for failed attribute reads, writes or conversions. Its constructors pass code,
 * arguments and cause unchanged to DMCStateMachineException, and setTotalCode adds the attribute
 * group prefix.
 */
package com.huawei.xtvmw.statemachine.exception;

import com.huawei.xtvmw.commons.exception.DMCStateMachineException;

/**
 * {@code AttributeAccessException}属性读写失败的时候出现该错误.
 */
public class AttributeAccessException extends DMCStateMachineException
{

	public AttributeAccessException(String exceptionCode)
	{
		super(exceptionCode);
	}

	public AttributeAccessException(String exceptionCode, Throwable t)
	{
		super(exceptionCode, t);
	}

	public AttributeAccessException(String exceptionCode, Object args)
	{
		super(exceptionCode, args);
	}

	public AttributeAccessException(String exceptionCode, Object[] args)
	{
		super(exceptionCode, args);
	}

	public AttributeAccessException(String exceptionCode, Object[] args, Throwable t)
	{
		super(exceptionCode, args, t);
	}

	public AttributeAccessException(String exceptionCode, Object arg, Throwable t)
	{
		super(exceptionCode, arg, t);
	}

	/**
	 * Prepends ATTRIBUTE_ERROR "03", so ATTRIBUTE_READ_ERROR "02" is stored as "0302".
	 */
	@Override
	protected void setTotalCode(String exceptionCode)
	{
		super.setTotalCode(new StringBuffer()
				.append(DMCStateMachineErrorCode.ATTRIBUTE_ERROR).append(exceptionCode)
				.toString());
	}
}
