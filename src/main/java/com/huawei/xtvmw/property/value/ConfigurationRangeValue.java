package com.huawei.xtvmw.property.value;

/**
 * <br/>
 * <p>配置范围值：缺省范围和当前范围</p>
 */
public class ConfigurationRangeValue<T> implements PropertyValue
{
    private static final long serialVersionUID = 8150792354166374523L;

    private T defaultFrom;

    private T defaultTo;

    private T from;

    private T to;

    public ConfigurationRangeValue(T defaultFrom, T defaultTo, T from, T to)
    {
        this.defaultFrom = defaultFrom;
        this.defaultTo = defaultTo;
        this.from = from;
        this.to = to;
    }

    public T getDefaultFrom()
    {
        return defaultFrom;
    }

    public T getDefaultTo()
    {
        return defaultTo;
    }

    public T getFrom()
    {
        return from;
    }

    public T getTo()
    {
        return to;
    }
}
