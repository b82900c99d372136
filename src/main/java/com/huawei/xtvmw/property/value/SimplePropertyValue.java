package com.huawei.xtvmw.property.value;

/**
 * <br/>
 * <p>简单属性值</p>
 */
public class SimplePropertyValue<T> implements PropertyValue
{
    private static final long serialVersionUID = -3716243951358163707L;

    private T value;

    public SimplePropertyValue(T value)
    {
        this.value = value;
    }

    public T getValue()
    {
        return value;
    }
}
