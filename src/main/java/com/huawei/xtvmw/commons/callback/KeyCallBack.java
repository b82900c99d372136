/*
 * Callback that supplies a string key when asked.
 */
package com.huawei.xtvmw.commons.callback;

public interface KeyCallBack
{
    String getKey();
}
