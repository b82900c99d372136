package com.huawei.xtvmw.property.value;

import java.io.Serializable;

/**
 * <br/>
 * <p>属性值：简单值，或配置值（单值、范围、列表）</p>
 */
public interface PropertyValue extends Serializable
{
}
