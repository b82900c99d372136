/*
 * Holds one process-wide CPU-usage provider: an implementation is installed with
 * setPerformExplorer, and getPerformExplorer returns null until that happens.
 */
package com.huawei.xtvmw.commons.lang;

/**
 * 获取资源探针，此探针为一个用于支持获取CPU占用率而设计的工具类。<br/>
 * 具体实现需通过setPerformExplorer设置后方可使用。
 */
public abstract class PerformExplorer {
    /**
     * Static and shared by all callers; each call to the setter replaces the previous provider.
     */
    private static PerformExplorer performExplorer;

    public static final PerformExplorer getPerformExplorer() {
        return performExplorer;
    }

    public static final void setPerformExplorer(
            PerformExplorer performExplorer) {
        PerformExplorer.performExplorer = performExplorer;
    }

    /**
     * 当前CPU占用率。
     */
    public abstract int getCpuUsage();

    /**
     * CPU占用率超限的统计值。
     */
    public abstract int getOverCpuUsage();
}
