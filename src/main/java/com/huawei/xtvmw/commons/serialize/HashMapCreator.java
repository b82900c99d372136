/*
 * Supplies empty HashMap instances under creator id HASH_MAP, so map processors can record this
 * concrete class as an int.
 */
package com.huawei.xtvmw.commons.serialize;

import java.util.HashMap;

public class HashMapCreator implements Creator<HashMap>
{

    @Override
    public Class getClazz()
    {
        return HashMap.class;
    }

    @Override
    public int getId()
    {
        return HASH_MAP;
    }

    @Override
    public HashMap newInstance()
    {
        return new HashMap();
    }
}
