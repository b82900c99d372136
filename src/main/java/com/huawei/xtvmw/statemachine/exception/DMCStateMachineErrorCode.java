/*
 * Holds two-digit error code strings that are used in two layers. A group code such as
 * UTIL_HREDER, ACTION_ERROR, PARSE_ERROR or ATTRIBUTE_ERROR is put in front of a member code by
 * each exception's setTotalCode. A value like "01" therefore recurs across groups and is distinct
 * only after the prefix is added: the action IGNORE code becomes "0101", while the utility
 * SCRIPT_COMPILE_ERROR becomes "0001".
 */
package com.huawei.xtvmw.statemachine.exception;

/**
 * 
 * 错误码定义
 */
public abstract class DMCStateMachineErrorCode {
	/**
	 * Prefix added by UtilException; the codes from 01 to 05 below are its members, e.g.
	 * ENVIROMENT_ERROR thrown by ScriptGuard is stored as "0005".
	 */
	public static final String UTIL_HREDER = "00";
	public static final String SCRIPT_COMPILE_ERROR = "01";
	public static final String EXPRESSION_COMPILE_ERROR = "02";
	public static final String MONITOR_IO_ERROR = "03";
	public static final String SEMPHONE_ERROR = "04";
	public static final String ENVIROMENT_ERROR = "05";
	
	
	//Action异常定义
	
	public static final String ACTION_ERROR= "01";
	
	
	/**
	 * 忽略异常
	 */
	public static final String ACTION_ERROR_IGNORE="01";
	
	/**
	 * 跳转异常
	 */
	public static final String ACTION_ERROR_JUMP="02";
	
	
	/**
	 * 重试异常
	 */
	public static final String ACTION_ERROR_RETRY="03";
	
	
	/**
	 * 抛出异常
	 */
	public static final String ACTION_ERROR_THROW="04";
	
	
	/**
	 * 未知异常
	 */
	public static final String ACTION_ERROR_OTHER="05";
	
	/**
	 * 方法定义错误
	 */
	public static final String METHOD_ACTION_ERROR="06";

	/**
	 * 脚本定义错误
	 */
	public static final String SCRIPT_ACTION_ERROR="07";
	
	
	
	//NodeCompile异常定义
	public static final String PARSE_ERROR = "02";
	/**
	 * Member codes after the PARSE_ERROR prefix that ParseException adds, e.g.
	 * TRANSITIONTARGET_ERROR "03" gives "0203".
	 */
	public static final String JUMPTARGET_ERROR = "01";
	public static final String RETRYTARGET_ERROR = "02";
	public static final String TRANSITIONTARGET_ERROR = "03";
	public static final String JOINEDTARGET_ERROR = "04";
	public static final String EXTENDSTARGET_ERROR = "05";
	public static final String ATTRIBUTETARGET_ERROR = "06";
    public static final String SCRIPTACTION_ERROR = "07";
    public static final String TRANSACTIONLEVEL_ERROR = "08";
    public static final String GETBEAN_ERROR = "09";
    
    
    //属性异常出现的时候
    public static final String ATTRIBUTE_ERROR = "03";
    /**
     * Member codes under the ATTRIBUTE_ERROR prefix that AttributeAccessException adds, e.g.
     * ATTRIBUTE_WRITE_ERROR gives "0303".
     */
    public static final String ATTRIBUTE_TRANSILATE_ERROR = "01";
    public static final String ATTRIBUTE_READ_ERROR = "02";
    public static final String ATTRIBUTE_WRITE_ERROR = "03";
    		
    
}
