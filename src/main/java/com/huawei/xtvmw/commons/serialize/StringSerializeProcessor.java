/*
 * Encodes a String as UTF-8 bytes with a four-byte length prefix and decodes it back; it claims
 * only the exact String class.
 */
package com.huawei.xtvmw.commons.serialize;

public class StringSerializeProcessor implements SerializeProcessor<String>
{

    @Override
    public String deserialize(SerializeInputStream in) throws Exception
    {
        byte[] buffer = in.readBytes();
        // A null buffer, stored as length -1, decodes to null; nulls written through
        // SerializeHouse never reach this processor because the flag byte covers them.
        return null == buffer ? null : new String(buffer, "UTF-8");
    }

    @Override
    public int getType()
    {
        return SerializeTypes.STRING;
    }

    @Override
    public void serialize(SerializeOutputStream out, String obj) throws Exception
    {
        // Example: "é" becomes length 2 followed by bytes C3 A9.
        out.writeBytes(obj.getBytes("UTF-8"));
    }

    @Override
    public boolean canSupport(Class clazz)
    {
        return String.class.equals(clazz);
    }
}
