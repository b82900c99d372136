/*
 * Byte-level writer handed to processors: fixed-width big-endian primitives, length-prefixed byte
 * and primitive arrays, and nested objects routed back through the owning Serializer. Every method
 * writes to the wrapped stream directly, so nested serializer output and primitive writes land in
 * call order on one byte sequence.
 */
package com.huawei.xtvmw.commons.serialize;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SerializeOutputStream extends FilterOutputStream
{
    protected final Serializer serializer;

    /**
     * Written in place of a null array or buffer, which tells null apart from an empty array of
     * length 0.
     */
    private static final int NULL_LENGTH = -1;

    public SerializeOutputStream(Serializer serializer, OutputStream out)
    {
        super(out);
        this.serializer = serializer;
    }

    public void writeInt(int v) throws IOException
    {
        // Big-endian: 258 is written as bytes 00 00 01 02.
        out.write((v >>> 24) & 0xFF);
        out.write((v >>> 16) & 0xFF);
        out.write((v >>> 8) & 0xFF);
        out.write((v >>> 0) & 0xFF);
    }

    public void writeBytes(byte[] buffer) throws IOException
    {
        if (null == buffer)
        {
            writeInt(NULL_LENGTH);
            return;
        }
        writeInt(buffer.length);
        out.write(buffer);
    }

    public void writeLong(long v) throws IOException
    {
        byte[] writeBuffer = new byte[8];

        // Same big-endian order over eight bytes, most significant first.
        writeBuffer[0] = (byte) (v >>> 56);
        writeBuffer[1] = (byte) (v >>> 48);
        writeBuffer[2] = (byte) (v >>> 40);
        writeBuffer[3] = (byte) (v >>> 32);
        writeBuffer[4] = (byte) (v >>> 24);
        writeBuffer[5] = (byte) (v >>> 16);
        writeBuffer[6] = (byte) (v >>> 8);
        writeBuffer[7] = (byte) (v >>> 0);
        out.write(writeBuffer);
    }

    public void writeShort(int v) throws IOException
    {
        // Only the low 16 bits are written; 0x12345 becomes bytes 23 45.
        out.write((v >>> 8) & 0xFF);
        out.write((v >>> 0) & 0xFF);
    }

    public void writeDouble(double v) throws IOException
    {
        // Stores the IEEE-754 bit pattern as a long, so negative zero and infinities keep their
        // exact value.
        writeLong(Double.doubleToLongBits(v));
    }

    public <E> void writeObjectArray(E[] v) throws Exception
    {
        if (null == v)
        {
            writeInt(NULL_LENGTH);
            return;
        }

        writeInt(v.length);
        for (E e : v)
        {
            // Each element goes through the full serializer with its own null flag and type id, so
            // null elements are allowed and each may use a different processor.
            serializer.serialize(out, e);
        }
    }

    public void writeIntArray(int[] v) throws IOException
    {
        if (null == v)
        {
            writeInt(NULL_LENGTH);
            return;
        }
        writeInt(v.length);
        for (int x : v)
        {
            writeInt(x);
        }
    }

    public void writeLongArray(long[] v) throws IOException
    {
        if (null == v)
        {
            writeInt(NULL_LENGTH);
            return;
        }
        writeInt(v.length);
        for (long x : v)
        {
            writeLong(x);
        }
    }

    public void writeShortArray(short[] v) throws IOException
    {
        if (null == v)
        {
            writeInt(NULL_LENGTH);
            return;
        }
        writeInt(v.length);
        for (short x : v)
        {
            writeShort(x);
        }
    }

    public <E> void writeObject(E obj) throws Exception
    {
        serializer.serialize(out, obj);
    }

    public <E> void defaultWriteObject(E obj) throws Exception
    {
        // Nests a full JDK frame (flag, type 0, object stream) inside the current body; the list
        // and map processors use it as their fallback.
        serializer.serializeByJdk(out, obj);
    }

    public void writeBoolean(boolean v) throws IOException
    {
        // One byte: 1 for true, 0 for false.
        out.write(v ? 1 : 0);
    }
}
