/*
 * For a "leftmatch" property, indexes every left prefix of the value as its own unanalyzed,
 * unstored term under the property's alias, so an exact term query on a prefix finds the entity.
 */
package com.huawei.xtvmw.searchengine.lucene.builder;

import com.huawei.xtvmw.searchengine.IndexProperty;
import com.huawei.xtvmw.searchengine.lucene.LuceneConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.Fieldable;

public class LeftMatchFieldBuilder extends AbstractFieldBuilder 
{   
    @Override
    public Collection<Fieldable> getFields(IndexProperty indexProperty, Object entity, LuceneConfig configs)
    {
        if(!"leftmatch".equals(indexProperty.getPropertyType())) {
            return null;
        }
        
        String propertyName = indexProperty.getName();
        Object fieldValue = getFieldValue(entity, propertyName);
        String value = null == fieldValue ? null : String.valueOf(fieldValue);
        // Null or blank values return null, letting later builders try the property.
        if(StringUtils.isBlank(value)) {
            return null;
        }
        
        int lenth = value.length();
        String alias = indexProperty.getAlias();
        
        //保证指定前缀的顺序存储
        List<Fieldable> fields = new ArrayList<Fieldable>();
        // E.g. "abc" gives three terms a, ab and abc; the count equals the value's length.
        for(int i = 1; i <= lenth; i++) {
        	fields.add(new Field(alias, value.substring(0, i), Field.Store.NO, Field.Index.NOT_ANALYZED));
        }
        
        return fields;
    }
}
