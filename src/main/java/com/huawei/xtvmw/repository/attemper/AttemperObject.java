/*
 * Returns a call counter whose value holds for a few calls and then rises by one, so successive
 * calls yield 0, 0, 1, 1, 1, 2.
 */
package com.huawei.xtvmw.repository.attemper;

import java.util.concurrent.atomic.AtomicInteger;

public class AttemperObject {
    private static final int MAX_CAPABILITY = 2;
    
    private AtomicInteger capability = new AtomicInteger(0);
    
    private AtomicInteger result = new AtomicInteger(0);
    
    /**
     * Synchronized so that checking, resetting and incrementing both counters happen as one step.
     */
    public synchronized int getResult() {
        if (capability.get() >= MAX_CAPABILITY) {
            capability.set(0);
            return result.incrementAndGet();
        }
        capability.incrementAndGet();
        
        return result.get();
    }
}
