/*
 * Indexes a value read straight from the entity field named by the property, claiming properties
 * whose type is blank or "field"; TreeFieldBuilder then turns the value into fields.
 */
package com.huawei.xtvmw.searchengine.lucene.builder;

import com.huawei.xtvmw.searchengine.IndexProperty;

import org.apache.commons.lang.StringUtils;

/**
 * 普通属性字段索引（由属性类型为普通属性）
 */
public class FieldFieldBuilder extends TreeFieldBuilder
{
    @Override
    protected boolean canSupport(Object entity, IndexProperty indexProperty)
    {
        // A blank type counts as "field", so this builder is the default for untyped properties.
        return null != entity && null != indexProperty
                && (StringUtils.isBlank(indexProperty.getPropertyType()) || "field".equals(indexProperty
                        .getPropertyType()));
    }

    @Override
    protected Class getPropertyType(Object entity, IndexProperty indexProperty)
    {
        return getFieldType(entity.getClass(), indexProperty.getName());
    }

    @Override
    protected Object getPropertyValue(Object entity, IndexProperty indexProperty)
    {
        return getFieldValue(entity, indexProperty.getName());
    }
}
