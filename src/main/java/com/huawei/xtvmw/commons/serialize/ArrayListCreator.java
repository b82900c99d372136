/*
 * Supplies empty ArrayList instances under creator id ARRAY_LIST, so list processors can record
 * this concrete class as an int and rebuild it.
 */
package com.huawei.xtvmw.commons.serialize;

import java.util.ArrayList;

public class ArrayListCreator implements Creator<ArrayList>
{

    @Override
    public Class getClazz()
    {
        return ArrayList.class;
    }

    @Override
    public int getId()
    {
        return ARRAY_LIST;
    }

    @Override
    public ArrayList newInstance()
    {
        return new ArrayList();
    }
}
