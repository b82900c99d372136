package com.huawei.xtvmw.statemachine.engine;

/**
 * Definition of one context attribute as the AttributeAccessController checks it: the declared
 * type (a bare name means java.lang.), the regular expressions over state ids that may read and
 * write it, and whether it may be serialized.
 */
public class AttributeDefine
{
    private String key = null;

    private String type = null;

    private String readable = null;

    private String writable = null;

    private boolean serializable = false;

    public String getKey()
    {
        return key;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getReadable()
    {
        return readable;
    }

    public void setReadable(String readable)
    {
        this.readable = readable;
    }

    public String getWritable()
    {
        return writable;
    }

    public void setWritable(String writable)
    {
        this.writable = writable;
    }

    public boolean isSerializable()
    {
        return serializable;
    }

    public void setSerializable(boolean serializable)
    {
        this.serializable = serializable;
    }

    @Override
    public String toString()
    {
        return new StringBuffer().append("key= ")
                .append(key)
                .append(", type= ")
                .append(type)
                .append(", readable= ")
                .append(readable)
                .append(", writable= ")
                .append(writable)
                .append(", serializable= ")
                .append(serializable)
                .toString();
    }
}
