/*
 * Property with a single configurable value: a ConfigurationPropertyValue set at construction and
 * exposed through a getter.
 */
package com.huawei.xtvmw.property;

import com.huawei.xtvmw.property.value.ConfigurationPropertyValue;

/**
 * <br/>
 * <p>简单配置属性：持有缺省值和配置值</p>
 */
public class SimpleConfigProperty<T> extends Property
{
    private static final long serialVersionUID = -4512936093150236716L;

    /**
     * Set only by the constructor; no setter replaces it.
     */
    private ConfigurationPropertyValue<T> propertyValue;

    public SimpleConfigProperty(ConfigurationPropertyValue<T> propertyValue)
    {
        this.propertyValue = propertyValue;
    }

    public ConfigurationPropertyValue<T> getPropertyValue()
    {
        return propertyValue;
    }
}
