/*
 * Falls back to standard Java object streams for any Serializable value, and serves as
 * SerializeHouse's default processor under type DEFAULT. A flag toggled by disable and enable
 * makes both directions throw UnsupportedOperationException while off; canSupport ignores the
 * flag. Each call wraps the given stream in a fresh object stream and passes it to
 * CommonUtils.closeQuietly afterwards.
 */
package com.huawei.xtvmw.commons.serialize;

import com.huawei.xtvmw.commons.util.CommonUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;

public class JdkSerializeProcessor<E> implements SerializeProcessor<E>
{
    private boolean enable = true;

    @Override
    public E deserialize(SerializeInputStream in) throws Exception
    {
        if (!enable)
        {
            throw new UnsupportedOperationException("JDK serializer is disabled.");
        }
        ObjectInputStream ois = null;
        try
        {
            // The ObjectInputStream constructor reads the stream header at once, so the input must
            // be positioned right after the type id.
            ois = new ObjectInputStream(in)
            {
                @Override
                protected Class resolveClass(ObjectStreamClass clazz) throws ClassNotFoundException, IOException
                {
                    try
                    {
                        // Resolves classes through the thread's context class loader first,
                        // without running static initializers, and falls back to the default
                        // resolution only when that loader cannot find the class.
                        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
                        return Class.forName(clazz.getName(), false, classLoader);
                    }
                    catch (ClassNotFoundException e)
                    {
                        return super.resolveClass(clazz);
                    }
                }
            };

            return (E) ois.readObject();
        }
        finally
        {
            CommonUtils.closeQuietly(ois);
        }
    }

    public void disable()
    {
        enable = false;
    }

    public void enable()
    {
        enable = true;
    }

    public boolean isEnabled()
    {
        return enable;
    }

    @Override
    public int getType()
    {
        return SerializeTypes.DEFAULT;
    }

    @Override
    public void serialize(SerializeOutputStream out, E obj) throws Exception
    {
        if (!enable)
        {
            throw new UnsupportedOperationException("JDK serializer is disabled.");
        }

        ObjectOutputStream oos = null;
        try
        {
            // Constructing the ObjectOutputStream writes its header immediately, so every call
            // emits a complete self-contained JDK stream.
            oos = new ObjectOutputStream(out);
            oos.writeObject(obj);
        }
        finally
        {
            CommonUtils.closeQuietly(oos);
        }
    }

    @Override
    public boolean canSupport(Class clazz)
    {
        return Serializable.class.isAssignableFrom(clazz);
    }
}
