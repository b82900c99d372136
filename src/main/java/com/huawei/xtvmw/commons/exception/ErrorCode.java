/*
 * Two shared int status constants: SUCCESS is 0 and EXCEPT_ERROR is -1.
 */
package com.huawei.xtvmw.commons.exception;

public interface ErrorCode {
	public final static int SUCCESS = 0;
	public final static int EXCEPT_ERROR = -1;
}
