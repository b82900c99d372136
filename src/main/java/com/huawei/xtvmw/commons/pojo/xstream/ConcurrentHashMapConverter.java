/*
 * Makes XStream's generic map converter handle ConcurrentHashMap, so its entries are written and
 * read as ordinary map entries. XStreamObject registers one in each XStream it builds.
 */
package com.huawei.xtvmw.commons.pojo.xstream;

import com.thoughtworks.xstream.converters.collections.MapConverter;
import com.thoughtworks.xstream.mapper.Mapper;

import java.util.concurrent.ConcurrentHashMap;

public class ConcurrentHashMapConverter extends MapConverter
{
    public ConcurrentHashMapConverter(Mapper mapper)
    {
        super(mapper);
    }

    public boolean canConvert(Class type)
    {
        // The name check also matches a ConcurrentHashMap class loaded by another class loader,
        // where the class equality test fails.
        return type.equals(ConcurrentHashMap.class)
                || type.getName().equals("java.util.concurrent.ConcurrentHashMap");
    }
}
