/*
 * Two-digit string codes: category codes that exception subclasses prefix in setTotalCode, and
 * detail codes within the configuration category.
 */
package com.huawei.xtvmw.datarelay.exception;

public class DatarelayExceptionCode {
    public static final String CONFIG_ERROR = "01";
    public static final String REMOTE_IPTV_ERROR = "01";
    public static final String REMOTE_ERROR = "02";

    /**
     * Detail codes follow the category, so ConfigRuntimeException.setTotalCode turns
     * CONFIG_INLEGAL into 0102 before passing it up.
     */
    public static final String CONFIG_NULL = "01";// 配置参数为空
    public static final String CONFIG_INLEGAL = "02";// 配置参数非法
    public static final String CONFIG_NOT_EXTI = "03";// 配置参数不存在
    public static final String CONFIG_LOAD_ERROR = "04";// 配置参数加载失败
}
