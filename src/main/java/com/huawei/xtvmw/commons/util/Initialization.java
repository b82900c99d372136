/*
 * Callback that a sub-module calls to report that its initialization succeeded.
 */
package com.huawei.xtvmw.commons.util;

public interface Initialization {

    /**
     * 初始化成功回调接口：子模块初始化完成后必须调用当前接口
     */
    void notifySuccess();
}
