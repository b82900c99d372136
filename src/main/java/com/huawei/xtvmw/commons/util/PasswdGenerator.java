/*
 * Both methods return their argument unchanged; encrypt still declares Exception, so callers must
 * handle it.
 */
package com.huawei.xtvmw.commons.util;

/**
 * 
 * 
 * 功能：获取密码的加解密 
 *
 */
public class PasswdGenerator
{
	/**
	 * 原样返回，不做加密
	 * @param code
	 * @return
	 */
	public static String encrypt(String code) throws Exception {
		return code;
	}
	
	public static String decrypt(String passwd) {
		return passwd;
    }
}
