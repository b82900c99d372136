/*
 * Holds shared constants for the data management modules: module names used when recording module
 * information, encoding names, named integer literals and a few numeric values. HALF is the float
 * 0.4999999, just under one half. LINE_SEPARATOR is read once from the line.separator system
 * property when the class is initialised, so it follows the platform the JVM runs on.
 * DIRECT_CALL_METHODS is the only mutable member: final fixes the reference, not the contents. Any
 * caller can change the plain HashMap, seeded in the static block with the pair isready to
 * isready, and the change is seen everywhere.
 */
package com.huawei.xtvmw.commons.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据管理系统通用常量定义类<br/>
 * 
 * 
 */
public class DMCConstants {
    /** 通用异常标签 */
    public static final String EXCEPTION_LABEL = "#exception#";
    
    /** 换行符 */
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");
    
    /** 保存业务模块信息常量 */
    public static final String BIZ_MODULE = "XTVMW-BIZ";
    
    /** 保存状态机模块信息常量 */
    public static final String STATEMACHINE_MODULE = "XTVMW-STATEMACHINE";
    
    /** 保存DataRelayClient模块信息常量 */
    public static final String DATARELAYCLIENT_MODULE = "XTVMW-DATARELAYCLIENT";

    /** 保存DataRelayServer模块信息常量 */
    public static final String DATARELAYSERVER_MODULE = "XTVMW-DATARELAYSERVER";
    
    /** 保存模块信息常量 */
    public static final String EPGDISPLAY_MODULE = "XTVMW-EPGDISPLAY";
    
    /** 保存模块信息常量 */
    public static final String PROPERTYFRAMEWORK_MODULE = "XTVMW-PROPERTYFRAMEWORK";
    
    /** 保存模块信息常量 */
    public static final String TYPEDEFINITION_MODULE = "XTVMW-TYPEDEFINITION";
    
    /** 保存模块信息常量 */
    public static final String SERVICE_MODULE = "XTVMW-SERVICE";
    
    /** 保存模块信息常量 */
    public static final String MESSAGECHANNEL_MODULE = "XTVMW-MESSAGECHANNEL";
    
    /** 保存模块信息常量 */
    public static final String ADAPTER_MODULE = "XTVMW-ADAPTER";
    
    /** 保存模块信息常量 */
    public static final String REPOSITORY_MODULE = "XTVMW-REPOSITORY";
    
    /** 保存模块信息常量 */
    public static final String COMMONS_MODULE = "XTVMW-COMMONS";
    
    /** gbk 编码方式 */
    public static final String GBK_ENCODING = "GBK";
    
    /** gb2312 编码方式 */
    public static final String GB2312_ENCODING = "GB2312";
    
    /** ISO-8859-1 编码方式 */
    public static final String ISO_8859_1_ENCODING = "ISO-8859-1";
    
    /** utf8 编码方式 */
    public static final String UTF_8_ENCODING = "UTF-8";
    
    /** 数字0 */
    public static final int NUM_0 = 0;
    
    /** 数字1 */
    public static final int NUM_1 = 1;
    
    /** 数字2 */
    public static final int NUM_2 = 2;
    
    /** 数字3 */
    public static final int NUM_3 = 3;
    
    /** 数字4 */
    public static final int NUM_4 = 4;
    
    /** 数字5 */
    public static final int NUM_5 = 5;
    
    /** 数字6 */
    public static final int NUM_6 = 6;
    
    /** 数字8 */
    public static final int NUM_8 = 8;
	
	/** 数字10 */
    public static final int NUM_10 = 10;
    
    /** 数字128 */
    public static final int NUM_128 = 128;
    
    /** 数字1231 */
    public static final int NUM_1231 = 1231;
    
    /** 数字1237 */
    public static final int NUM_1237 = 1237;
    
    /** 数字1000 */
    public static final int NUM_1000 = 1000;    
 
    /** 秒 */
    public static final int SECONDS = 3600;
    
    /** 时 */
    public static final int HOUR = 24;
    
    /** 一半 */
    public static final float HALF = (float) 0.4999999;
    
    /**
     * A String, unlike the numeric NUM_ constants, so it must be compared with equals against
     * text, not with == against a number.
     */
    public static final String RTNID = "10";
       
    /** 直接调用工具类 绑定的类和方法 及参数类型 <br>
     *  此处绑定的方法只要参数 个数相同，或者 没有参数，或者参数类型为String 
     *   才能直接调用 * */
    public static final Map<String , String> DIRECT_CALL_METHODS = new HashMap<String, String>();
    
    static {DMCConstants.DIRECT_CALL_METHODS.put("isready" , "isready");
    }
}
