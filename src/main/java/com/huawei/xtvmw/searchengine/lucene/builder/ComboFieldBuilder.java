/*
 * Builds index fields for a property of type "combo", whose name joins several entity properties
 * with ^. Each name but the last adds itself and its value to the field name. The last adds only
 * its name, and its value is what every resulting field holds. An array value fans the field names
 * out into one per element, so several arrays give every combination.
 */
package com.huawei.xtvmw.searchengine.lucene.builder;

import com.huawei.xtvmw.searchengine.IndexClass;
import com.huawei.xtvmw.searchengine.IndexProperty;
import com.huawei.xtvmw.searchengine.exception.SearchEngineAssert;
import com.huawei.xtvmw.searchengine.lucene.LuceneConfig;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.lucene.document.Fieldable;

/**
 * 多属性索引（属性名以^连结）
 */
public class ComboFieldBuilder extends AbstractFieldBuilder
{
    /**
     * @see com.huawei.xtvmw.searchengine.lucene.FieldBuilder#getFields(com.huawei.xtvmw.searchengine.IndexProperty, java.lang.Object,com.huawei.xtvmw.searchengine.lucene.LuceneConfig)
     */
    @Override
    public Collection<Fieldable> getFields(IndexProperty indexProperty, Object entity, LuceneConfig configs)
    {
		// Returning null tells the document builder this builder does not apply, so the next
		// builder in its list is tried; the same null comes back when a prefix value is null or an
		// empty array.
		if(!"combo".equals(indexProperty.getPropertyType())) {
			return null;
		}
		
        String comboNames = indexProperty.getName();
        //属性名为空或者不是多属性结构
        SearchEngineAssert
                .isTrue((!StringUtils.isBlank(comboNames) && comboNames.contains("^")), comboNames
                        + " is invalid for condition index definition !");

        String[] propertyNames = comboNames.split("\\^");
        int len = propertyNames.length;
        
        //字段名由前面各属性名及其值以^连结，例如 A^B，则字段名为 A^A的值^B
		IndexClass idxClass = IndexClass.forClass(entity.getClass());
		List<StringBuilder> indexes = new ArrayList<StringBuilder>();
		indexes.add(new StringBuilder());
		// Example: A^B^C with A=1 and B=[x,y] gives A^1^B^x^ and A^1^B^y^ here; C is appended
		// after the loop, and both fields hold C's value.
		for(int i = 0; i <= len - 2; i++) {
			for(StringBuilder index : indexes) {
				index.append(propertyNames[i]).append("^");
			}
            Object value = getValue(entity, propertyNames[i], idxClass);
            if(null == value) {
            	return null;
            }
            
            if(value.getClass().isArray()) {
    			int lenth = Array.getLength(value);
    			if(0 == lenth) {
    				return null;
    			}
    			
    			//数组类型
    			List<StringBuilder> prefixes = indexes;
    			indexes = new ArrayList<StringBuilder>();
    			for(StringBuilder prefix : prefixes) {
    				for(int j = 0; j < lenth; j++) {
    					// A new builder per element copies the prefix, so each combination grows
    					// on its own instead of sharing one StringBuilder.
    					indexes.add(new StringBuilder().append(prefix).append(String.valueOf(Array.get(value, j))).append("^"));
    				}
    			}
    		} else {
    			//非数组类型
    			for(StringBuilder index : indexes) {
    				index.append(String.valueOf(value)).append("^");
    			}
    		}        
		}
		
		for(StringBuilder index : indexes) {
			index.append(propertyNames[len - 1]);
		}
		
		String value = getStringValue(entity, propertyNames[len - 1], idxClass);
		Collection<Fieldable> list = null;
		// A blank last value leaves the result null, which again lets later builders try the
		// property.
		if(!StringUtils.isBlank(value)) {
			list = new ArrayList<Fieldable>();
			for(StringBuilder index : indexes) {
			    list.add(buildField(index.toString(), indexProperty, value, configs));
			}
		}
		
		return list;
    }
}
