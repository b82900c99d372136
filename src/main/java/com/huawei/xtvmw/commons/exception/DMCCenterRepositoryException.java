package com.huawei.xtvmw.commons.exception;

/**
 * OM数据库异常
 * 
 */
public class DMCCenterRepositoryException extends DMCRepositoryException {

	private static final long serialVersionUID = 5074290490140319008L;

	/**
	 * <默认构造函数>
	 */
	public DMCCenterRepositoryException() {
		super();
	}

	/**
	 * <构造函数>
	 * 
	 * @param cause Throwable
	 */
	public DMCCenterRepositoryException(final Throwable cause) {
		super(cause);
	}

	/**
	 * <构造函数>
	 * 
	 * @param exceptionCode exceptionCode
	 */
	public DMCCenterRepositoryException(final String exceptionCode) {
		super(exceptionCode);
	}

	/**
	 * <构造函数>
	 * 
	 * @param exceptionCode exceptionCode
	 * @param cause Throwable
	 */
	public DMCCenterRepositoryException(
			final String exceptionCode,
			final Throwable cause) {
		super(exceptionCode, cause);
	}

	/**
	 * <构造函数>
	 * 
	 * @param exceptionCode exceptionCode
	 * @param cause Throwable
	 * @param exceptionArgs Object
	 */
	public DMCCenterRepositoryException(
			final String exceptionCode,
			final Throwable cause,
			final Object... exceptionArgs) {
		// The varargs form takes the cause second and reorders to the parent's code, args, cause.
		// A call with only code and cause goes to the two-argument constructor instead, because
		// fixed-arity matches are tried first.
		super(exceptionCode, exceptionArgs, cause);
	}

	/**
	 * <构造函数>
	 * 
	 * @param exceptionCode exceptionCode
	 * @param exceptionArgs Object
	 */
	public DMCCenterRepositoryException(
			final String exceptionCode,
			final Object exceptionArgs) {
		// A single non-array argument lands here; an array argument goes to the Object[] overload.
		super(exceptionCode, exceptionArgs);
	}

	/**
	 * <构造函数>
	 * 
	 * @param exceptionCode exceptionCode
	 * @param exceptionArgs Object[]
	 */
	public DMCCenterRepositoryException(
			final String exceptionCode,
			final Object[] exceptionArgs) {
		super(exceptionCode, exceptionArgs);
	}

	/**
	 * <构造函数>
	 * 
	 * @param exceptionCode exceptionCode
	 * @param exceptionArgs Object[]
	 * @param cause Throwable
	 */
	public DMCCenterRepositoryException(
			final String exceptionCode,
			final Object[] exceptionArgs,
			final Throwable cause) {
		super(exceptionCode, exceptionArgs, cause);
	}

	/**
	 * <构造函数>
	 * 
	 * @param exceptionCode exceptionCode
	 * @param exceptionArgs Object
	 * @param cause Throwable
	 */
	public DMCCenterRepositoryException(
			final String exceptionCode,
			final Object exceptionArgs,
			final Throwable cause) {
		super(exceptionCode, exceptionArgs, cause);
	}

	@Override
	protected void setTotalCode(String exceptionCode) {
		// Only delegates, so the code is built exactly as in DMCRepositoryException.
		super.setTotalCode(exceptionCode);
	}

}
