/*
 * Writes List values as a creator id, an element count and each element through the full
 * serializer, and reads them back into a fresh instance from the matching creator. Lists whose
 * class has no creator are written as JDK_ID followed by a nested JDK-serialized copy.
 * setCreatorProvider must run first, which CreatorFactory does when the bean is initialized.
 */
package com.huawei.xtvmw.commons.serialize;

import java.util.List;

public class ListSerializeProcessor implements SerializeProcessor<List>, CreatorProviderAware
{
    private CreatorProvider creatorProvider;

    @Override
    public void setCreatorProvider(CreatorProvider creatorProvider)
    {
        this.creatorProvider = creatorProvider;
    }

    @Override
    public boolean canSupport(Class clazz)
    {
        return List.class.isAssignableFrom(clazz);
    }

    @Override
    public List deserialize(SerializeInputStream in) throws Exception
    {
        int id = in.readInt();
        if (Creator.JDK_ID == id)
        {
            return (List) in.defaultReadObject();
        }
        Creator<List> creator = creatorProvider.getCreator(id);
        if (null == creator)
        {
            throw new IllegalStateException("can not find creator, id = " + id);
        }

        List list = creator.newInstance();
        int size = in.readInt();
        for (int i = 0; i < size; i++)
        {
            Object obj = in.readObject();
            list.add(obj);
        }
        return list;
    }

    @Override
    public int getType()
    {
        return SerializeTypes.LIST;
    }

    @Override
    public void serialize(SerializeOutputStream out, List obj) throws Exception
    {
        Creator<List> creator = creatorProvider.getCreator(obj.getClass());
        if (null == creator)
        {
            out.writeInt(Creator.JDK_ID);
            out.defaultWriteObject(obj);
            return;
        }
        // Example: an ArrayList of two strings yields the ints 1 and 2, then each string with its
        // own null flag, type id and bytes.
        out.writeInt(creator.getId());
        out.writeInt(obj.size());
        for (Object o : obj)
        {
            out.writeObject(o);
        }
    }
}
