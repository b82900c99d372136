package com.huawei.iptvmw.util;

import com.huawei.xtvmw.commons.util.DateHelper;

/**
 * Helpers for times kept as yyyyMMddHHmmss strings.
 */
public final class StringDateUtil {
    private StringDateUtil() {
    }

    /**
     * Moves a yyyyMMddHHmmss time by the given number of seconds (backwards when negative).
     * A null time stays null; a time that is not yyyyMMddHHmmss throws IllegalArgumentException.
     */
    public static String adjustSecond(String time, int seconds) {
        if (null == time) {
            return null;
        }
        return DateHelper.adjustSecond(DateHelper.string2Date(time), seconds);
    }
}
