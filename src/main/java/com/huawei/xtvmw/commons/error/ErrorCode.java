/*
 * Fixed error code constants in a class that is never instantiated. The first thirteen are
 * four-digit strings numbered in sequence from "0001", and the last two are nine-digit ints. A
 * caller comparing codes must therefore use string equality for the first group and int equality
 * for the second.
 */
package com.huawei.xtvmw.commons.error;

/**
 * 错误码
 */
public final class ErrorCode {

    /** 准备数据库连接异常 */
    public final static String PREPARE_CONNECT_ERROR = "0001";

    /** 初始化类异常 */
    public final static String INSTANTIATION_ERROR = "0002";

    /** 清理异常 */
    public final static String CLEANUP_ERROR = "0003";

    /** 数据库连接为空 */
    public final static String DB_CONNECTION_IS_NULL = "0004";

    /** 数据源为空 */
    public final static String DATASOURCE_IS_NULL = "0005";

    /** 查找数据源错误 */
    public final static String LOOKUP_DATASOURCE_ERROR = "0006";

    /** 设置ReceiverBufferSize错误 */
    public final static String SET_RECEIVER_BUFFER_SIZE_ERROR = "0007";

    /** 非法的<simple1,Boolean>类型 */
    public final static String INVALID_SIMPLE_BOOL = "0008";

    /** 超出数组界限 */
    public final static String OUT_OF_RANGE = "0009";

    /** 未知的异常 */
    public final static String UNKONW_EXCEPTION = "0010";

    /** 该键未找到对应的值 */
    public final static String KEY_NOT_FOUND = "0011";

    /** 插入SQL日志错误 */
    public final static String WRITE_SQLLOG_ERROR = "0012";

    /** 获取当前数据库时间错误 */
    public final static String GET_DB_TIME_ERR = "0013";

    /** 操作错误，配置项未找到 */
    public final static int OPERR_BY_CFGITEMNOTFOUND = 602010020;

    /** 保存密码失败 */
    public final static int OPERR_BY_PWDSAVEFAILED = 602010022;

    /**
     * Private, so no instance is ever made and the class only serves as a namespace for its
     * constants.
     */
    private ErrorCode() {

    }

}
