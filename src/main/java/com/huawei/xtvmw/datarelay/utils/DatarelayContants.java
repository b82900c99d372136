/*
 * Integer constants for result codes, a default interval, ordering baseline and step, and an
 * initialized marker.
 */
package com.huawei.xtvmw.datarelay.utils;

public class DatarelayContants {

    public static final int DEFAULT_INTERVAL = 30000;

    /**
     * Same value as the code hangup passes when no keeper is given.
     */
    public static final int SUCCESSCODE = 0;

    public static final int FAILEDCODE = 1;

    public final static int VERSION_CONFILT = 2;

    public static final int ORDER_BASELINE = 0;

    public static final int BASELINE_STEP = 10;

    public static final int INITIALIZED = 1111;
}
