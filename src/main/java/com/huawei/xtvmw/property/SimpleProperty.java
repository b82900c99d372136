/*
 * Property holding one plain value in a SimplePropertyValue, fixed at construction.
 */
package com.huawei.xtvmw.property;

import com.huawei.xtvmw.property.value.SimplePropertyValue;

/**
 * <br/>
 * <p>简单属性：持有一个值</p>
 */
public class SimpleProperty<T> extends Property
{
    private static final long serialVersionUID = 4170453917823418731L;

    /**
     * Set only by the constructor; no setter replaces it.
     */
    private SimplePropertyValue<T> propertyValue;

    public SimpleProperty(SimplePropertyValue<T> propertyValue)
    {
        this.propertyValue = propertyValue;
    }

    public SimplePropertyValue<T> getPropertyValue()
    {
        return propertyValue;
    }
}
