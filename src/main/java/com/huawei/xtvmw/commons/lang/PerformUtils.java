/*
 * Static shortcuts to the installed PerformExplorer; calling them before a provider is set throws
 * NullPointerException.
 */
package com.huawei.xtvmw.commons.lang;

public class PerformUtils {
    public static int getCpuUsage() {
        return PerformExplorer.getPerformExplorer().getCpuUsage();
    }

    public static int getOverCpuUsage() {
        return PerformExplorer.getPerformExplorer().getOverCpuUsage();
    }
}
