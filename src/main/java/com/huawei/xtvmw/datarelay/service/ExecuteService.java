/*
 * Contract for running plain tasks and client tasks.
 */
package com.huawei.xtvmw.datarelay.service;

public interface ExecuteService {
    void execute(Runnable command);
    
    void executeClientRunable(Runnable task);
}
