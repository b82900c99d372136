/*
 * Builds the Lucene fields for an index property of type "tuple", whose name joins several entity
 * property names with "^". Each named property's value is read from the entity and turned into a
 * list of strings: one string per array element, or a single string otherwise. getFields then
 * walks the first list, and buildMulField recurses through the remaining lists. The result is one
 * field under the property's alias for each combination that takes one value from every list, with
 * the values joined by "^".
 */
package com.huawei.xtvmw.searchengine.lucene.builder;

import com.huawei.xtvmw.searchengine.IndexClass;
import com.huawei.xtvmw.searchengine.IndexProperty;
import com.huawei.xtvmw.searchengine.exception.SearchEngineException;
import com.huawei.xtvmw.searchengine.lucene.LuceneConfig;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.lucene.document.Fieldable;

/**
 * spi实现<br>
 * field的类型是tuple<br>
 */
public class TupleFieldBuilder extends AbstractFieldBuilder
{
    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<Fieldable> getFields(IndexProperty indexProperty, Object entity,
        LuceneConfig configs)
    {
        // Any other property type yields null, and this builder adds no fields for it.
        if (!"tuple".equals(indexProperty.getPropertyType()))
        {
            return null;
        }
        
        String comboNames = indexProperty.getName();
        // A name without "^" names only one property, so it cannot form a combination and is
        // rejected.
        if (StringUtils.isBlank(comboNames) || !comboNames.contains("^"))
        {
            throw new SearchEngineException(comboNames
                + " is invalid for combined index definition !");
        }
        
        Collection<Fieldable> list = new ArrayList<Fieldable>();
        // The caret is escaped because in a regex it is an anchor; for example "genre^year" splits
        // into ["genre", "year"].
        String[] propertyNames = comboNames.split("\\^");
        IndexClass idxCls = IndexClass.forClass(entity.getClass());
        List<List<String>> values = new ArrayList<List<String>>();
        
        for (int k = 0; k < propertyNames.length; k++)
        {
            Object value = getValue(entity, propertyNames[k], idxCls);
            // A list is added even when the value is null, so values.get(k) always lines up with
            // propertyNames[k]. An empty list at any level means no combination can be completed,
            // so no fields result.
            values.add(new ArrayList<String>());
            if (null != value)
            {
                if (value.getClass().isArray())
                {
                    int lenth = Array.getLength(value);

					// An empty array for any property ends the method with null, even if other
					// properties have values.
					if (0 == lenth) {
						return null;
					}

                    for (int j = 0; j < lenth; j++)
                    {

                        values.get(k).add(String.valueOf(Array.get(value, j)));
                    }
                }
                else
                {
                    values.get(k).add(String.valueOf(value));
                }
            }
        }

        // Only the first list is iterated here. Each of its values becomes the prefix that
        // buildMulField extends, starting at level 1.
        Iterator<List<String>> itr = values.iterator();
        if (itr.hasNext())
        {
            List<String> entry = itr.next();
            for (String val : entry)
            {
                buildMulField(indexProperty, configs, list, values, 1, val);
            }
        }

        return list;
    }

    /**
     * 递归遍历所有集合, 为每种组合生成一个field
     * @param indexProperty
     * @param configs
     * @param list
     * @param values
     * @param level 当前处理的集合下标
     * @param upStr
     */
    private void buildMulField(IndexProperty indexProperty, LuceneConfig configs,
        Collection<Fieldable> list, List<List<String>> values, int level, String upStr)
    {
        // Worked example: with values [[x, y], [z], [1, 2]], level 1 appends z to x to give "x^z".
        // Level 2 then emits "x^z^1" and "x^z^2", and the same happens for y, giving four fields
        // in all.
        if (level < values.size())
        {
            for (String av : values.get(level))
            {
                StringBuilder sb = new StringBuilder();
                sb.append(upStr);
                sb.append("^");
                sb.append(av);
                // A field is built only once the last list has been appended; earlier levels just
                // pass the longer prefix down.
                if (level + 1 < values.size())
                {
                    buildMulField(indexProperty, configs, list, values, level + 1, sb.toString());
                }
                else
                {
                    list.add(buildField(indexProperty.getAlias(), indexProperty, sb.toString(), configs));
                }
            }
        }
    }
}
