package com.huawei.xtvmw.property.value;

import java.util.List;

/**
 * <br/>
 * <p>配置列表值：可选值列表</p>
 */
public class ConfigurationListValue<T> implements PropertyValue
{
    private static final long serialVersionUID = -1085232364790468316L;

    private List<T> values;

    public ConfigurationListValue(List<T> values)
    {
        this.values = values;
    }

    public List<T> getValues()
    {
        return values;
    }
}
