/*
 * Defines the text pieces of five-character error codes: a three-digit product prefix followed by
 * a two-digit module code. Example: EXCEPTION_CODE_PRIFEX "610" joined with REPOSITORY_CODE_PRIFEX
 * "03" gives "61003".
 */
package com.huawei.xtvmw.commons.util;

/**
 * 异常码说明类<br>
 * 异常码的组成为XXXYY<br>
 * XXX表示为错误码前缀 如 610 等前缀通常针对一个产品产品<br>
 * YY表示为模板代码前缀 如.Fetch XML文件模块的为 01<br>
 * 
 * 
 */
public class DMCExceptionCodes {

	/** 异常码模板前缀 */
	public static final String EXCEPTION_CODE_PRIFEX = "610";

	/** 异常码第二位代码 */
	public static final String DATARELAYCLIENT_CODE_PRIFEX = "01";

	/** 异常码第二位代码 */
	public static final String DATARELAYSERVER_CODE_PRIFEX = "02";

	/** 异常码第二位代码 */
	public static final String REPOSITORY_CODE_PRIFEX = "03";

	/** 异常码第二位代码 */
	public static final String PROPERTYFRRAMEWORK_CODE_PRIFEX = "05";

	/** 异常码第二位代码 */
	public static final String MESSAGECHANNEL_CODE_PRIFEX = "06";

	/** 异常码第二位代码 */
	public static final String STATEMACHINE_CODE_PRIFEX = "07";

	/** 异常码第二位代码 */
	public static final String EPGDISPLAY_CODE_PRIFEX = "08";

	/** 异常码第二位代码 */
	public static final String XMLDOC_CODE_PRIFEX = "09";

	/** 异常码第二位代码 */
	public static final String CONFIG_CODE_PRIFEX = "10";

	/** 异常码第二位代码 */
	public static final String VALIDATE_CODE_PRIFEX = "11";

	/** 异常码第二位代码 */
	public static final String ILLEGALARGUMENT_CODE_PRIFEX = "12";

	/** 异常码第二位代码 */
	public static final String CONTENT_CODE_PRIFEX = "30";

	/** 异常码第二位代码 */
	public static final String SERVICE_CODE_PRIFEX = "31";

	/** 异常码第二位代码 */
	public static final String PRODUCTSPEC_CODE_PRIFEX = "32";

	/** 异常码第二位代码 */
	public static final String PRODUCTSOFFERING_CODE_PRIFEX = "33";

	/** 异常码第二位代码 */
	public static final String SUBSCRIBE_CODE_PRIFEX = "34";

	/**
	 * Continues the same two-digit series. Each module code in the class is distinct, so a module
	 * can be recovered from the last two characters of a code.
	 */
	public static final String USER_CODE_PRIFEX = "35";

	public static final String SERVICE_MGR_CODE_PRIFEX = "36";

	public static final String SQL_CODE_PRIFEX = "37";

	public static final String CONVERTER_CODE_PRIFEX = "38";
}
