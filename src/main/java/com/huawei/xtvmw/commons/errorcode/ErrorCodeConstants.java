package com.huawei.xtvmw.commons.errorcode;

/**
 * 错误码常量
 */
public class ErrorCodeConstants {

	/** 错误码文件 */
    public static final String ERRORCODE_XMLFILE_EDS = "EDSErrorCode.xml";
    
    /** 错误码文件 */
    public static final String ERRORCODE_XMLFILE_EPG_GD = "EPGErrorCode.xml";
    /** 错误码XML文件格式 */
    public static final String ERRORCODE_ENCODING = "UTF-8";
    /** 错误码XML文件根节点 */
    public static final String ERRORCODE_ROOT = "ErrorCodes";
    /** 错误码子节点 */
    public static final String ERRORCODE_CHILD = "ErrorCode";
    /** 属性 */
    public static final String ERRORCODE_PROPERTY = "Property";
    /** 属性Name */
    public static final String ERRORCODE_NAME = "Name";
    /** Code属性 */
    public static final String ERRORCODE_NAME_CODE = "Code";
    /** DisplayCode属性 */
    public static final String ERRORCODE_NAME_DISPLAYCODE = "DisplayCode";
    /** DisplayMsg属性 */
    public static final String ERRORCODE_NAME_DISPLAYMSG = "DisplayMsg";
    /** DisplayResolve属性 */
    public static final String ERRORCODE_NAME_DISPLAYRESOLVE = "DisplayResolve";
    
    /** 长度初始值 */
    public static final int ERRORCODE_ORG_INT = -1;
    /** 错误码的个数 */
    public static final int ERRORCODE_TOTALNUM = 128;

    /** 错误码提示信息长度 */
    public static final int ERRORCODE_MSG_LENGTH = 144;

}
