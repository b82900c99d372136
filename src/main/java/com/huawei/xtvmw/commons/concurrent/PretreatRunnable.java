/*
 * A task that carries a check, in which pretreat decides whether the task should be executed at
 * all.
 */
package com.huawei.xtvmw.commons.concurrent;

public interface PretreatRunnable extends Runnable {
    /**
     * 预处理接口
     * @return 预处理结果
     */
    boolean pretreat();
}
