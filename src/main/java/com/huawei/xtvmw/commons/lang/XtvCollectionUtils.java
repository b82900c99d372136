/*
 * Checks whether a non-null collection holds exactly two elements.
 */
package com.huawei.xtvmw.commons.lang;

import java.util.Collection;

public abstract class XtvCollectionUtils {
    public static boolean containsTwoElement(Collection<?> c) {
        if (c != null && c.size() == 2) { return true; }
        return false;
    }
}
