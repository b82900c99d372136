/*
 * Central Serializer that frames each value as a one-byte null flag, a four-byte type id and a
 * processor-specific body. Writing picks a processor per concrete class and caches the choice,
 * while reading picks it by the id from the stream; nested values re-enter through the stream
 * wrappers, which hold this instance. Processors go into both an id map and a list given a ranking
 * comparator, and the JDK processor handles type id 0 and any class no listed processor supports.
 */
package com.huawei.xtvmw.commons.serialize;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.SortedTreeList;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.core.Ordered;
import org.springframework.core.PriorityOrdered;

class SerializeHouse implements Serializer
{
    private static XtvLogger logger = XtvLoggerFactory.getLogger(SerializeHouse.class);
    /**
     * Keyed by getType; a later processor with the same id replaces the earlier one here, though
     * both stay in serializerList.
     */
    private Map<Integer, SerializeProcessor>serializerTypeMap = new ConcurrentHashMap<Integer, SerializeProcessor>();

    /**
     * Cache from concrete class to chosen processor; once a class is cached, later registrations
     * do not change its processor.
     */
    private Map<Class, SerializeProcessor>serializerClassMap = new ConcurrentHashMap<Class, SerializeProcessor>();

    private JdkSerializeProcessor defaultSerializer = new JdkSerializeProcessor();

    private static final int NULL = 0x00;

    private static final int NOT_NULL = 0x01;

    /**
     * The comparator ranks PriorityOrdered processors first, then other Ordered ones, then plain
     * processors, then null; within the first two ranks lower getOrder wins. Example: a
     * PriorityOrdered at order 5 and an Ordered at order 0 give levels 0 and 1, so the
     * PriorityOrdered ranks first whatever its order.
     */
    private List<SerializeProcessor> serializerList = new SortedTreeList<SerializeProcessor>(new Comparator<SerializeProcessor>()
    {
        @Override
        public int compare(SerializeProcessor o1, SerializeProcessor o2)
        {
            int o1Level = getLevel(o1);
            int o2Level = getLevel(o2);
            int levelCmp = o1Level - o2Level;
            // Plain processors at level 2 compare equal because they have no order to read; null
            // entries at level 3 both map to Integer.MAX_VALUE.
            if (0 == levelCmp && 2 != o1Level)
            {
                return Integer.compare(getOrder((Ordered) o1), getOrder((Ordered) o2));
            }
            return levelCmp;
        }

        private int getLevel(SerializeProcessor o)
        {
            if (null == o)
            {
                return 3;
            }
            if (o instanceof PriorityOrdered)
            {
                return 0;
            }
            if (o instanceof Ordered)
            {
                return 1;
            }
            return 2;
        }

        private int getOrder(Ordered o)
        {
            if (null == o)
            {
                return Integer.MAX_VALUE;
            }
            return o.getOrder();
        }
    });

    SerializeHouse()
    {
        // Strings are handled even when no processor beans are registered.
        registerSerializer(new StringSerializeProcessor());
    }

    public void registerSerializer(SerializeProcessor serializer)
    {
            serializerTypeMap.put(serializer.getType(), serializer);
            // The list lock is shared with findSerializer, so an insert and a scan do not overlap.
            synchronized (serializerList)
            {
                serializerList.add(serializer);
            }
    }

    @Override
    public <E> E deserialize(InputStream in) throws Exception
    {
        if (NULL == in.read())
        {
            return null;
        }

        SerializeInputStream inStrm = new SerializeInputStream(this, in);
        int typeId = inStrm.readInt();

        // Type id 0 goes straight to the JDK processor, whose own type SerializeTypes.DEFAULT is
        // also 0.
        SerializeProcessor sz = NULL == typeId ? defaultSerializer : serializerTypeMap.get(typeId);
        if (null == sz)
        {
            logger.error("unknown serialize type : " + typeId);
            throw new IllegalStateException("unknown serialize type : " + typeId);
        }
        return (E) sz.deserialize(inStrm);
    }

    @Override
    public void serialize(OutputStream out, Object obj) throws Exception
    {
        if (null == obj)
        {
            out.write(NULL);
            return;
        }
        out.write(NOT_NULL);
        SerializeOutputStream outStrm = new SerializeOutputStream(this, out);

        SerializeProcessor sz;
        Class clazz = obj.getClass();

        sz = serializerClassMap.get(clazz);
        if (null == sz)
        {
            // The first value of a class scans the list; later values of that class reuse the
            // cached processor.
            sz = findSerializer(clazz);
            serializerClassMap.put(clazz, sz);
        }

        // The type id precedes the body so deserialize can choose the processor without knowing
        // the class.
        outStrm.writeInt(sz.getType());
        sz.serialize(outStrm, obj);
    }

    private SerializeProcessor findSerializer(Class clazz)
    {
        SerializeProcessor sz;
        synchronized(serializerList)
        {
            Iterator<SerializeProcessor> iterator = serializerList.iterator();
            while (iterator.hasNext())
            {
                sz = iterator.next();
                // The first supporting processor in list order wins, so ranking decides which of
                // overlapping processors, such as a List one and a Serializable one, handles a
                // class.
                if (!sz.canSupport(clazz))
                {
                    continue;
                }
                return sz;
            }
        }

        // Reached only when no listed processor accepts the class; the JDK processor then throws
        // at write time if the class isn't Serializable or the processor is disabled.
        return defaultSerializer;
    }

    @Override
    public <E> E deserializeByJdk(InputStream in) throws Exception
    {
        // Unlike deserialize, a null flag is rejected: this path expects the NOT_NULL byte that
        // serializeByJdk always writes.
        if (NOT_NULL != in.read())
        {
            throw new IllegalStateException();
        }
        SerializeInputStream inStrm = new SerializeInputStream(this, in);
        int typeId = inStrm.readInt();

        if (defaultSerializer.getType() != typeId)
        {
            logger.error("unknown serialize type : " + typeId);
            throw new IllegalStateException();
        }
        return (E) defaultSerializer.deserialize(inStrm);
    }

    @Override
    public void serializeByJdk(OutputStream out, Object obj) throws Exception
    {
        // Writes NOT_NULL and the default type even for a null obj; the JDK stream itself then
        // carries the null.
        out.write(NOT_NULL);
        SerializeOutputStream outStrm = new SerializeOutputStream(this, out);

        outStrm.writeInt(defaultSerializer.getType());
        defaultSerializer.serialize(outStrm, obj);
    }

    void disableJdkSerializer()
    {
        // Toggles the shared default processor, affecting both fallback writes and the ByJdk
        // methods.
        defaultSerializer.disable();
    }

    void enableJdkSerializer()
    {
        defaultSerializer.enable();
    }
}
