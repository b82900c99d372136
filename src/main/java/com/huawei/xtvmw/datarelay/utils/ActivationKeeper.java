/*
 * Receives the ActivateObject passed by hangup; calling its notify later fires the stored action.
 */
package com.huawei.xtvmw.datarelay.utils;

public interface ActivationKeeper<T> {

    void keep(ActivateObject<T> activeObj);
}
