/*
 * Supplies empty ConcurrentHashMap instances under creator id CONCURRENT_HASH_MAP, so map
 * processors can record this concrete class as an int and rebuild it.
 */
package com.huawei.xtvmw.commons.serialize;

import java.util.concurrent.ConcurrentHashMap;

public class ConcurrentHashMapCreator implements Creator<ConcurrentHashMap>
{

    @Override
    public Class getClazz()
    {
        return ConcurrentHashMap.class;
    }

    @Override
    public int getId()
    {
        return CONCURRENT_HASH_MAP;
    }

    @Override
    public ConcurrentHashMap newInstance()
    {
        return new ConcurrentHashMap();
    }
}
