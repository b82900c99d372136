package com.huawei.xtvmw.property.value;

/**
 * <br/>
 * <p>配置属性值：包装一个配置值（ConfigurationSimpleValue、ConfigurationRangeValue或ConfigurationListValue）</p>
 */
public class ConfigurationPropertyValue<T> implements PropertyValue
{
    private static final long serialVersionUID = 2694185392753521095L;

    private PropertyValue value;

    public ConfigurationPropertyValue()
    {
    }

    public ConfigurationPropertyValue(PropertyValue value)
    {
        this.value = value;
    }

    public PropertyValue getValue()
    {
        return value;
    }

    public void setValue(PropertyValue value)
    {
        this.value = value;
    }
}
