/*
 * Claims properties of type "reader" and lets TreeFieldBuilder index the value from
 * getMethodyValue, with its type from getMethodyType, both given the property name; unlike
 * FieldFieldBuilder it does not accept a blank type.
 */
package com.huawei.xtvmw.searchengine.lucene.builder;

import com.huawei.xtvmw.searchengine.IndexProperty;

/**
 * 属性（访问器）字段索引
 */
public class PropertyFieldBuilder extends TreeFieldBuilder
{

    @Override
    protected boolean canSupport(Object entity, IndexProperty indexProperty)
    {
        return null != entity && null != indexProperty && "reader".equals(indexProperty.getPropertyType());
    }

    @Override
    protected Class getPropertyType(Object entity, IndexProperty indexProperty)
    {
        return getMethodyType(entity, indexProperty.getName());
    }

    @Override
    protected Object getPropertyValue(Object entity, IndexProperty indexProperty)
    {
        return getMethodyValue(entity, indexProperty.getName());
    }

}
