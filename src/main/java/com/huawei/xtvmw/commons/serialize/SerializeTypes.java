/*
 * Type ids that SerializeHouse writes as a four-byte int ahead of each body; DEFAULT selects the
 * JDK processor.
 */
package com.huawei.xtvmw.commons.serialize;

public abstract class SerializeTypes
{
    public static final int DEFAULT = 0;

    public static final int STRING = 1;

    public static final int MAP = 2;

    public static final int LIST = 3;

    public static final int ELEMENT = 99;

    private SerializeTypes()
    {
    }
}
