package com.huawei.xtvmw.type.resolver.adapter;

/**
 * Reads and writes named property values on a wrapped object, including array values.
 */
public interface EntityAdapter {

    public void set(String propName, Object propValue);

    public void set(String propName, Object[] propValue);

    public Object get(String propName);
}
