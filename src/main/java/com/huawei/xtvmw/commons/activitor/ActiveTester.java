/*
 * Tester contract: accept objects to track, and stop testing.
 */
package com.huawei.xtvmw.commons.activitor;

public interface ActiveTester
{

    void offerActivitor(ActiveObject failObj);
    
    void shutdown();
}
