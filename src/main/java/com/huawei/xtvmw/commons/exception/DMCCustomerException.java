/*
 * Exception whose constructors pass their arguments unchanged to DMCBusinessException and whose
 * setTotalCode stores a code prefixed with "61035".
 */
package com.huawei.xtvmw.commons.exception;

/**
 * 客户相关异常类
 */
public class DMCCustomerException extends DMCBusinessException {

	private static final long serialVersionUID = 1996246094162186915L;

	public DMCCustomerException() {
		super();
	}

	/**
	 * @param cause
	 */
	public DMCCustomerException(final Throwable cause) {
		super(cause);
	}

	/**
	 * @param exceptionCode
	 */
	public DMCCustomerException(final String exceptionCode) {
		super(exceptionCode);
	}

	/**
	 * @param exceptionCode
	 * @param cause
	 */
	public DMCCustomerException(final String exceptionCode,
			final Throwable cause) {
		super(exceptionCode, cause);
	}

	/**
	 * @param exceptionCode
	 * @param exceptionArgs
	 */
	public DMCCustomerException(final String exceptionCode,
			final Object exceptionArgs) {
		// A single Object is routed here and an Object[] to the next overload; each forwards to
		// the superclass overload of the same shape.
		super(exceptionCode, exceptionArgs);
	}

	/**
	 * @param exceptionCode
	 * @param exceptionArgs
	 */
	public DMCCustomerException(final String exceptionCode,
			final Object[] exceptionArgs) {
		super(exceptionCode, exceptionArgs);
	}

	/**
	 * @param exceptionCode
	 * @param exceptionArgs
	 * @param cause
	 */
	public DMCCustomerException(final String exceptionCode,
			final Object[] exceptionArgs, final Throwable cause) {
		super(exceptionCode, exceptionArgs, cause);
	}

	/**
	 * @param exceptionCode
	 * @param exceptionArgs
	 * @param cause
	 */
	public DMCCustomerException(final String exceptionCode,
			final Object exceptionArgs, final Throwable cause) {
		super(exceptionCode, exceptionArgs, cause);
	}

	/**
	 * Joins "610", "35" and the caller's code into the inherited exceptionBean's code. For
	 * example, "0004" becomes "610350004".
	 */
	@Override
	protected void setTotalCode(String exceptionCode) {

		StringBuffer codeBuf = new StringBuffer(
				"610");
		codeBuf.append("35");
		// A null code is left out rather than appended as the text "null", so the bean gets
		// "61035".
		if (null != exceptionCode) {
			codeBuf.append(exceptionCode);
		}

		this.exceptionBean.setCode(codeBuf.toString());
	}

}
