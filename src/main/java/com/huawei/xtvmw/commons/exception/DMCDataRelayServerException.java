/*
 * Exception whose constructors pass their arguments unchanged to DMCGeneralException and whose
 * setTotalCode stores a code prefixed with "61002".
 */
package com.huawei.xtvmw.commons.exception;

/**
 * server端异常类
 */
public class DMCDataRelayServerException extends DMCGeneralException {

	private static final long serialVersionUID = 4793140418426587958L;

	public DMCDataRelayServerException() {
		super();
	}

	/**
	 * @param cause
	 */
	public DMCDataRelayServerException(final Throwable cause) {
		super(cause);
	}

	/**
	 * @param exceptionCode
	 */
	public DMCDataRelayServerException(final String exceptionCode) {
		super(exceptionCode);
	}

	/**
	 * @param exceptionCode
	 * @param cause
	 */
	public DMCDataRelayServerException(final String exceptionCode,
			final Throwable cause) {
		super(exceptionCode, cause);
	}

	/**
	 * @param exceptionCode
	 * @param exceptionArgs
	 */
	public DMCDataRelayServerException(final String exceptionCode,
			final Object exceptionArgs) {
		// A single Object is routed here and an Object[] to the next overload; each forwards to
		// the superclass overload of the same shape.
		super(exceptionCode, exceptionArgs);
	}

	/**
	 * @param exceptionCode
	 * @param exceptionArgs
	 */
	public DMCDataRelayServerException(final String exceptionCode,
			final Object[] exceptionArgs) {
		super(exceptionCode, exceptionArgs);
	}

	/**
	 * @param exceptionCode
	 * @param exceptionArgs
	 * @param cause
	 */
	public DMCDataRelayServerException(final String exceptionCode,
			final Object[] exceptionArgs, final Throwable cause) {
		super(exceptionCode, exceptionArgs, cause);
	}

	/**
	 * @param exceptionCode
	 * @param exceptionArgs
	 * @param cause
	 */
	public DMCDataRelayServerException(final String exceptionCode,
			final Object exceptionArgs, final Throwable cause) {
		super(exceptionCode, exceptionArgs, cause);
	}

	/**
	 * Joins "610", "02" and the caller's code into the inherited exceptionBean's code. For
	 * example, "0007" becomes "610020007".
	 */
	@Override
	protected void setTotalCode(String exceptionCode) {

		StringBuffer codeBuf = new StringBuffer(
				"610");
		codeBuf.append("02");
		// A null code is left out rather than appended as the text "null", so the bean gets
		// "61002".
		if (null != exceptionCode) {
			codeBuf.append(exceptionCode);
		}

		this.exceptionBean.setCode(codeBuf.toString());
	}

}
