/*
 * Writes Map values as a creator id, an entry count and each key and value through the full
 * serializer, and reads them back into a fresh instance from the matching creator. Maps whose
 * class has no creator are written as JDK_ID followed by a nested JDK-serialized copy.
 * setCreatorProvider must run first.
 */
package com.huawei.xtvmw.commons.serialize;

import java.util.Map;

public class MapSerializeProcessor implements SerializeProcessor<Map>, CreatorProviderAware
{

    private CreatorProvider creatorProvider;

    @Override
    public boolean canSupport(Class clazz)
    {
        return Map.class.isAssignableFrom(clazz);
    }

    @Override
    public Map deserialize(SerializeInputStream in) throws Exception
    {
        int id = in.readInt();
        if (Creator.JDK_ID == id)
        {
            return (Map) in.defaultReadObject();
        }
        Creator<Map> creator = creatorProvider.getCreator(id);
        if (null == creator)
        {
            throw new IllegalStateException("can not find creator, id = " + id);
        }

        Map map = creator.newInstance();
        int size = in.readInt();
        // Example: a HashMap with one entry yields the ints 11 and 1, then the key and the value,
        // each as a full serialized object.
        for (int i = 0; i < size; i++)
        {
            Object key = in.readObject();
            Object value = in.readObject();
            map.put(key, value);
        }

        return map;
    }

    @Override
    public int getType()
    {
        return SerializeTypes.MAP;
    }

    @Override
    public void serialize(SerializeOutputStream out, Map obj) throws Exception
    {
        Creator<Map> creator = creatorProvider.getCreator(obj.getClass());
        if (null == creator)
        {
            out.writeInt(Creator.JDK_ID);
            out.defaultWriteObject(obj);
            return;
        }

        out.writeInt(creator.getId());
        out.writeInt(obj.size());
        // Entries go out key first, then value, in the map's own iteration order; reading puts
        // them back pair by pair, so a repeated key keeps its last value.
        for (Object e : obj.entrySet())
        {
            Map.Entry entry = (Map.Entry) e;
            out.writeObject(entry.getKey());
            out.writeObject(entry.getValue());
        }
    }

    @Override
    public void setCreatorProvider(CreatorProvider creatorProvider)
    {
        this.creatorProvider = creatorProvider;
    }
}
