/*
 * Exception whose constructors pass their arguments unchanged to DMCGeneralException and whose
 * setTotalCode stores a code prefixed with "61001".
 */
package com.huawei.xtvmw.commons.exception;

/**
 * 导入导出异常类
 */
public class DMCDatarelayException extends DMCGeneralException {

	private static final long serialVersionUID = 4285443664028773223L;

	public DMCDatarelayException() {
		super();
	}

	/**
	 * @param cause
	 */
	public DMCDatarelayException(final Throwable cause) {
		super(cause);
	}

	/**
	 * @param exceptionCode
	 */
	public DMCDatarelayException(final String exceptionCode) {
		super(exceptionCode);
	}

	/**
	 * @param exceptionCode
	 * @param cause
	 */
	public DMCDatarelayException(final String exceptionCode,
			final Throwable cause) {
		super(exceptionCode, cause);
	}

	/**
	 * @param exceptionCode
	 * @param exceptionArgs
	 */
	public DMCDatarelayException(final String exceptionCode,
			final Object exceptionArgs) {
		// A single Object is routed here and an Object[] to the next overload; each forwards to
		// the superclass overload of the same shape.
		super(exceptionCode, exceptionArgs);
	}

	/**
	 * @param exceptionCode
	 * @param exceptionArgs
	 */
	public DMCDatarelayException(final String exceptionCode,
			final Object[] exceptionArgs) {
		super(exceptionCode, exceptionArgs);
	}

	/**
	 * @param exceptionCode
	 * @param exceptionArgs
	 * @param cause
	 */
	public DMCDatarelayException(final String exceptionCode,
			final Object[] exceptionArgs, final Throwable cause) {
		super(exceptionCode, exceptionArgs, cause);
	}

	/**
	 * @param exceptionCode
	 * @param exceptionArgs
	 * @param cause
	 */
	public DMCDatarelayException(final String exceptionCode,
			final Object exceptionArgs, final Throwable cause) {
		super(exceptionCode, exceptionArgs, cause);
	}

	/**
	 * Joins "610", "01" and the caller's code into the inherited exceptionBean's code. For
	 * example, "0008" becomes "610010008".
	 */
	@Override
	protected void setTotalCode(String exceptionCode) {

		StringBuffer codeBuf = new StringBuffer(
				"610");
		codeBuf.append("01");
		// A null code is left out rather than appended as the text "null", so the bean gets
		// "61001".
		if (null != exceptionCode) {
			codeBuf.append(exceptionCode);
		}

		this.exceptionBean.setCode(codeBuf.toString());
	}

}
