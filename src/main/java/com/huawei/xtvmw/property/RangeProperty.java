/*
 * Property whose value is a configuration range, held in a ConfigurationPropertyValue that is
 * fixed at construction.
 */
package com.huawei.xtvmw.property;

import com.huawei.xtvmw.property.value.ConfigurationPropertyValue;

/**
 * <br/>
 * <p>范围属性：持有缺省范围和配置范围</p>
 */
public class RangeProperty<T> extends Property
{
    private static final long serialVersionUID = 6720583169370843395L;

    /**
     * Set only by the constructor; no setter replaces it.
     */
    private ConfigurationPropertyValue<T> propertyValue;

    public RangeProperty(ConfigurationPropertyValue<T> propertyValue)
    {
        this.propertyValue = propertyValue;
    }

    public ConfigurationPropertyValue<T> getPropertyValue()
    {
        return propertyValue;
    }
}
