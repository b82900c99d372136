/*
 * Exception whose constructors pass their arguments unchanged to DMCBusinessException and whose
 * setTotalCode stores a code prefixed with "61030".
 */
package com.huawei.xtvmw.commons.exception;

/**
 * 内容相关异常
 */
public class DMCContentException extends DMCBusinessException {

	private static final long serialVersionUID = -3217711919938619153L;

	public DMCContentException() {
		super();
	}

	/**
	 * @param cause
	 */
	public DMCContentException(final Throwable cause) {
		super(cause);
	}

	/**
	 * @param exceptionCode
	 */
	public DMCContentException(final String exceptionCode) {
		super(exceptionCode);
	}

	/**
	 * @param exceptionCode
	 * @param cause
	 */
	public DMCContentException(final String exceptionCode,
			final Throwable cause) {
		super(exceptionCode, cause);
	}

	/**
	 * @param exceptionCode
	 * @param exceptionArgs
	 */
	public DMCContentException(final String exceptionCode,
			final Object exceptionArgs) {
		// A single Object is routed here and an Object[] to the next overload; each matches the
		// superclass overload of the same shape.
		super(exceptionCode, exceptionArgs);
	}

	/**
	 * @param exceptionCode
	 * @param exceptionArgs
	 */
	public DMCContentException(final String exceptionCode,
			final Object[] exceptionArgs) {
		super(exceptionCode, exceptionArgs);
	}

	/**
	 * @param exceptionCode
	 * @param exceptionArgs
	 * @param cause
	 */
	public DMCContentException(final String exceptionCode,
			final Object[] exceptionArgs, final Throwable cause) {
		super(exceptionCode, exceptionArgs, cause);
	}

	/**
	 * @param exceptionCode
	 * @param exceptionArgs
	 * @param cause
	 */
	public DMCContentException(final String exceptionCode,
			final Object exceptionArgs, final Throwable cause) {
		super(exceptionCode, exceptionArgs, cause);
	}

	/**
	 * Joins "610", "30" and the caller's code into the inherited exceptionBean's code. For
	 * example, "0002" becomes "610300002".
	 */
	@Override
	protected void setTotalCode(String exceptionCode) {

		StringBuffer codeBuf = new StringBuffer("610");
		codeBuf.append("30");
		// A null code is left out instead of appended as the text "null", so the bean gets
		// "61030".
		if (null != exceptionCode) {
			codeBuf.append(exceptionCode);
		}

		this.exceptionBean.setCode(codeBuf.toString());
	}

}
