package com.huawei.xtvmw.commons.domain;

/**
 * 标记接口
 */
public interface ExceptionIgnorable
{
}
