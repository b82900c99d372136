/*
 * Reads back big-endian ints, length-prefixed byte arrays and object arrays, passing each element
 * or single object to the shared Serializer. A length of -1 marks null, so values must be read in
 * the order they were written.
 */
package com.huawei.xtvmw.commons.serialize;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;

/**
 * SerializeOutputStream的逆操作：大端整数，长度-1表示null
 */
public class SerializeInputStream extends FilterInputStream
{
    protected final Serializer serializer;

    private static final int NULL_LENGTH = -1;

    public SerializeInputStream(Serializer serializer, InputStream in)
    {
        super(in);
        this.serializer = serializer;
    }

    public int readInt() throws IOException
    {
        int ch1 = in.read();
        int ch2 = in.read();
        int ch3 = in.read();
        int ch4 = in.read();
        // Each read gives 0 to 255, or -1 at end of stream, so the OR is negative only when a byte
        // is missing.
        if ((ch1 | ch2 | ch3 | ch4) < 0)
        {
            throw new EOFException();
        }
        // Example: the bytes 00 00 01 02 give 258.
        return (ch1 << 24) + (ch2 << 16) + (ch3 << 8) + ch4;
    }

    public byte[] readBytes() throws IOException
    {
        int length = readInt();
        if (NULL_LENGTH == length)
        {
            return null;
        }
        byte[] buffer = new byte[length];
        int offset = 0;
        // One read may return fewer bytes than asked for, so the loop runs until the buffer is
        // full.
        while (offset < length)
        {
            int count = in.read(buffer, offset, length - offset);
            if (count < 0)
            {
                throw new EOFException();
            }
            offset += count;
        }
        return buffer;
    }

    @SuppressWarnings("unchecked")
    public Object[] readObjectArray(Class<?> componentType) throws Exception
    {
        int length = readInt();
        if (NULL_LENGTH == length)
        {
            return null;
        }
        // The array is built with the given component type, so the caller can cast the result to
        // that array type.
        Object[] array = (Object[]) Array.newInstance(componentType, length);
        for (int i = 0; i < length; i++)
        {
            array[i] = serializer.deserialize(in);
        }
        return array;
    }

    public <E> E readObject() throws Exception
    {
        return serializer.<E> deserialize(in);
    }

    public <E> E defaultReadObject() throws Exception
    {
        return serializer.<E> deserializeByJdk(in);
    }
}
