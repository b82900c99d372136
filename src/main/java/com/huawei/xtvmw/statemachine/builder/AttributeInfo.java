package com.huawei.xtvmw.statemachine.builder;

/**
 * Mutable description of one context attribute: its key, its type name and the regular
 * expressions over state ids that may read or write it. Strings start as null, serializable as
 * false.
 */
public class AttributeInfo
{
    private String key = null;
    private String type = null;
    private boolean serializable = false;
    private String readableScope = null;
    private String writableScope = null;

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

    public boolean isSerializable()
    {
        return serializable;
    }

    public void setSerializable(boolean serializable)
    {
        this.serializable = serializable;
    }

    public String getReadableScope()
    {
        return readableScope;
    }

    public void setReadableScope(String readableScope)
    {
        this.readableScope = readableScope;
    }

    public String getWritableScope()
    {
        return writableScope;
    }

    public void setWritableScope(String writableScope)
    {
        this.writableScope = writableScope;
    }

}
