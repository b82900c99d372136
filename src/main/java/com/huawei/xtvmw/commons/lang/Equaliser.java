/*
 * A pluggable two-argument equality test that EqualsUtils applies to elements and values.
 */
package com.huawei.xtvmw.commons.lang;

public interface Equaliser<T> {
    public boolean equals(T o1, T o2);
}
