/*
 * Supplies empty LinkedList instances under creator id LINKED_LIST, so list processors can record
 * this concrete class as an int.
 */
package com.huawei.xtvmw.commons.serialize;

import java.util.LinkedList;

public class LinkedListCreator implements Creator<LinkedList>
{

    @Override
    public Class getClazz()
    {
        return LinkedList.class;
    }

    @Override
    public int getId()
    {
        return LINKED_LIST;
    }

    @Override
    public LinkedList newInstance()
    {
        return new LinkedList();
    }
}
