/*
 * Represents version comparison outcomes as bit flags so that several outcomes can be combined and
 * tested together. Each constant sets one bit, set() ORs the bits of its arguments, and contains()
 * is true only when every bit of the argument is present here. For example, set(VERSION_LOWER,
 * VERSION_EQUAL).contains(VERSION_EQUAL) is true, while contains(NO_DATA) is false.
 */
package com.huawei.xtvmw.repository.util;

import java.util.BitSet;

public class EntityVersion
{
    public static final EntityVersion NO_DATA = new EntityVersion(1);

    public static final EntityVersion VERSION_LOWER = new EntityVersion(2);

    public static final EntityVersion VERSION_GREATER = new EntityVersion(3);

    public static final EntityVersion VERSION_EQUAL = new EntityVersion(4);

    private BitSet bitSet = new BitSet();

    protected EntityVersion(EntityVersion... versions)
    {
        for (EntityVersion version : versions)
        {
            bitSet.or(version.bitSet);
        }
    }

    protected EntityVersion(int value)
    {
        bitSet.set(value);
    }

    public static EntityVersion set(EntityVersion... values)
    {
        return new EntityVersion(values);
    }

    public boolean contains(EntityVersion version)
    {
        BitSet sub = (BitSet) version.bitSet.clone();
        sub.and(bitSet);
        return sub.equals(version.bitSet);
    }

}
