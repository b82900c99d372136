/*
 * Callback contract with a single method that takes no arguments and returns nothing.
 */
package com.huawei.xtvmw.commons;

public interface GeneralCallBack
{

    /**
     * 调用
     */
    void invoke();
}
