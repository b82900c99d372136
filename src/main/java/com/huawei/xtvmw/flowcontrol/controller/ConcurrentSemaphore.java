/*
 * Widens Semaphore's protected reducePermits to public, so code in this package can shrink the
 * permit count without acquiring permits; the constructor passes the initial count through
 * unchanged.
 */
package com.huawei.xtvmw.flowcontrol.controller;

import java.util.concurrent.Semaphore;

/**
 * 公开Semaphore类的protected方法reducePermits
 */
class ConcurrentSemaphore extends Semaphore
{
    /**
     * 序列号
     */
    private static final long serialVersionUID = -3065903006348879139L;
    
    /**
     * @param permits 项数
     */
    public ConcurrentSemaphore(int permits)
    {
        super(permits);
    }
    
    @Override
    public void reducePermits(int reduction)
    {
        super.reducePermits(reduction);
    }
}
