/*
 * Base for builders that turn one property value into fields by walking its structure. Subclasses
 * decide which properties they claim and how the type and value are read. createFields then
 * recurses: simple values become one field under the property alias, and arrays and collections
 * are walked element by element. Any other type with an IndexClass is indexed as a nested document
 * whose fields are all added. Every field goes into one list that is passed down and returned.
 */
package com.huawei.xtvmw.searchengine.lucene.builder;

import com.huawei.xtvmw.searchengine.IndexClass;
import com.huawei.xtvmw.searchengine.IndexProperty;
import com.huawei.xtvmw.searchengine.lucene.DocumentBuilder;
import com.huawei.xtvmw.searchengine.lucene.LuceneConfig;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Fieldable;

/**
 * lucene 树形索引字段构建器
 */
public abstract class TreeFieldBuilder extends AbstractFieldBuilder
{
    /**
     * 基本类型
     */
    private final static Class[] TYPE_PRIMITIVE = new Class[] {

    Boolean.class, Character.class, Byte.class, Short.class, Integer.class,
            Long.class, Float.class, Double.class, Void.class

    };

    /**
     * @see com.huawei.xtvmw.searchengine.lucene.FieldBuilder#getFields(com.huawei.xtvmw.searchengine.IndexProperty, java.lang.Object, com.huawei.xtvmw.searchengine.lucene.LuceneConfig)
     */
    public Collection<Fieldable> getFields(IndexProperty indexProperty, Object entity, LuceneConfig configs)
    {
        // Once a property is claimed the result is never null, only possibly empty, so
        // DefaultDocumentBuilder stops asking other builders even when no field was made.
        if(!canSupport(entity, indexProperty)) {
            return null;
        }

        Class propertyType = getPropertyType(entity, indexProperty);
        Object propertyValue = getPropertyValue(entity, indexProperty);

        return createFields(indexProperty, propertyType, propertyValue, new ArrayList<Fieldable>(), configs);
    }

    private List<Fieldable> createFields(IndexProperty indexProperty, Class propertyType, Object propertyValue,
            List<Fieldable> fieldList, LuceneConfig configs)
    {
        // A null type or value adds nothing; this also skips null array elements.
        if(null == propertyType || null == propertyValue) {
            return fieldList;
        }

        //基本类型，属性值非空白时构建索引
        if(isPrimitive(propertyType)) {
            // Blank text, e.g. an empty or spaces-only String, makes no field.
            String strValue = String.valueOf(propertyValue);
            if(!StringUtils.isBlank(strValue)) {
                fieldList.add(buildField(indexProperty.getAlias(), indexProperty, strValue, configs));
            }
        } else if(propertyType.isArray()) {

            //数组类型
            int lenth = Array.getLength(propertyValue);
            // Array elements use the declared component type, e.g. int[] {1, 2} recurses with
            // int.class and gives fields "1" and "2".
            Class componentType = propertyType.getComponentType();
            if(lenth > 0) {
                for(int i = 0; i < lenth; i++) {
                    fieldList = createFields(indexProperty, componentType, Array.get(propertyValue, i), fieldList,
                            configs);
                }
            }
        } else if(Collection.class.isAssignableFrom(propertyType)) {

            //集合类型
            Collection collection = (Collection) propertyValue;
            if(!CollectionUtils.isEmpty(collection)) {
                for(Object object : collection) {
                    if(null != object) {
                        // Collection elements use each element's runtime class, since the declared
                        // type gives no element type; null elements are skipped.
                        fieldList = createFields(indexProperty, object.getClass(), object, fieldList, configs);
                    }
                }
            }
        } else {
            //可能为内部自定义类型（树形结构）
            DocumentBuilder builder = DocumentBuilder.getDefault();
            // Types with no IndexClass add nothing. For nested ones the child document's fields
            // keep the names the child document gave them and are not put under this property's
            // alias.
            IndexClass componentClass = IndexClass.forClass(propertyType);
            if(null != componentClass) {
                Document doc = builder.getDocument(componentClass, propertyValue, configs);
                if(null != doc && !CollectionUtils.isEmpty(doc.getFields())) {
                    @SuppressWarnings("unchecked")
                    List<Fieldable> docFields = doc.getFields();
                    fieldList.addAll(docFields);
                }
            }
        }

        return fieldList;
    }

    protected abstract boolean canSupport(Object entity, IndexProperty indexProperty);

    protected abstract Class getPropertyType(Object entity, IndexProperty indexProperty);

    protected abstract Object getPropertyValue(Object entity, IndexProperty indexProperty);

    /**
     * True for Java primitive classes such as int.class, for String and for the wrapper classes
     * listed in TYPE_PRIMITIVE.
     */
    private static boolean isPrimitive(final Class type)
    {
        if(type.isPrimitive()) {
            return true;
        }
        
        if(String.class.equals(type)) {
            return true;
        }

        for(Class c : TYPE_PRIMITIVE) {
            if(c.equals(type)) {
                return true;
            }
        }
        
        return false;
    }
}
