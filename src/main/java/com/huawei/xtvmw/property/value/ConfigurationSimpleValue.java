package com.huawei.xtvmw.property.value;

/**
 * <br/>
 * <p>配置单值：缺省值和当前值</p>
 */
public class ConfigurationSimpleValue<T> implements PropertyValue
{
    private static final long serialVersionUID = -6286042417139532687L;

    private T defaultValue;

    private T value;

    public ConfigurationSimpleValue(T defaultValue, T value)
    {
        this.defaultValue = defaultValue;
        this.value = value;
    }

    public T getDefaultValue()
    {
        return defaultValue;
    }

    public T getValue()
    {
        return value;
    }
}
