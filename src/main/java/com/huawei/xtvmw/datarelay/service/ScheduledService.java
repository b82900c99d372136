/*
 * Activation keeper whose activation parameter is an Integer.
 */
package com.huawei.xtvmw.datarelay.service;

import com.huawei.xtvmw.datarelay.utils.ActivationKeeper;

public interface ScheduledService extends ActivationKeeper<Integer> {
    
}
