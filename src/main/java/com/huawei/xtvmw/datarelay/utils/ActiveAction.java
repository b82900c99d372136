/*
 * Callback for ActivateObject; onException receives whatever onActive throws inside notify.
 */
package com.huawei.xtvmw.datarelay.utils;

public interface ActiveAction {

    void onActive(int code) throws Exception;

    void onException(Exception e);
}
