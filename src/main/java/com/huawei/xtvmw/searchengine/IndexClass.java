package com.huawei.xtvmw.searchengine;

import com.huawei.xtvmw.searchengine.definition.annotation.ClassIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.IdIndex;
import com.huawei.xtvmw.searchengine.definition.annotation.PropertyIndex;

import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;

/**
 * 索引类定义, 读自实体类上的注解
 * <p>
 * A class is indexed when it carries @ClassIndex. The id and properties are the fields and methods
 * annotated with @IdIndex / @PropertyIndex in the class and its superclasses (a member hidden or
 * overridden in a subclass counts once). A field is read as type "field", a method as type
 * "reader". Without an alias, a field keeps its name and a getter its bean property name
 * (getEntityId gives "entityId"). Definitions are built once per class.
 */
public class IndexClass
{
    private static final Map<Class, IndexClass> DEFINITIONS = new ConcurrentHashMap<Class, IndexClass>();

    private final String name;

    private final String beanName;

    private final int sliceNums;

    private IndexProperty id;

    private final List<IndexProperty> properties = new ArrayList<IndexProperty>();

    private IndexClass(Class klass, ClassIndex classIndex)
    {
        // The alias defaults to the lower-cased simple class name, e.g. "vod" for VOD.
        this.name = StringUtils.isBlank(classIndex.name()) ? klass.getSimpleName().toLowerCase(Locale.US)
            : classIndex.name();
        this.beanName = klass.getName();
        this.sliceNums = classIndex.sliceNums();

        Set<String> fieldNames = new HashSet<String>();
        Set<String> methodNames = new HashSet<String>();
        for (Class c = klass; null != c && Object.class != c; c = c.getSuperclass())
        {
            for (Field field : c.getDeclaredFields())
            {
                if (fieldNames.add(field.getName()))
                {
                    addMember(field, field.getName(), field.getName(), "field");
                }
            }
            for (Method method : c.getDeclaredMethods())
            {
                if (0 == method.getParameterTypes().length && methodNames.add(method.getName()))
                {
                    addMember(method, method.getName(), getPropertyName(method.getName()), "reader");
                }
            }
        }
    }

    /**
     * 返回类的索引定义, 类没有@ClassIndex时返回null
     */
    public static IndexClass forClass(Class klass)
    {
        IndexClass indexClass = DEFINITIONS.get(klass);
        if (null == indexClass)
        {
            ClassIndex classIndex = (ClassIndex)klass.getAnnotation(ClassIndex.class);
            if (null == classIndex)
            {
                return null;
            }
            indexClass = new IndexClass(klass, classIndex);
            DEFINITIONS.put(klass, indexClass);
        }
        return indexClass;
    }

    private void addMember(AnnotatedElement member, String memberName, String defaultAlias, String propertyType)
    {
        IdIndex idIndex = member.getAnnotation(IdIndex.class);
        if (null != idIndex && null == id)
        {
            id = new IndexProperty(memberName, StringUtils.isBlank(idIndex.alias()) ? defaultAlias : idIndex.alias(),
                null, 1, propertyType, idIndex.sortable());
        }

        PropertyIndex propertyIndex = member.getAnnotation(PropertyIndex.class);
        if (null != propertyIndex)
        {
            properties.add(new IndexProperty(memberName, StringUtils.isBlank(propertyIndex.alias()) ? defaultAlias
                : propertyIndex.alias(), null, propertyIndex.indexType(), propertyType, propertyIndex.sortable()));
        }
    }

    /**
     * getTitle and isTitle give "title"; any other method name is kept.
     */
    private static String getPropertyName(String methodName)
    {
        for (String prefix : new String[] {"get", "is"})
        {
            if (methodName.length() > prefix.length() && methodName.startsWith(prefix)
                && Character.isUpperCase(methodName.charAt(prefix.length())))
            {
                return StringUtils.uncapitalize(methodName.substring(prefix.length()));
            }
        }
        return methodName;
    }

    /**
     * 索引别名
     */
    public String getName()
    {
        return name;
    }

    /**
     * 实体类全名
     */
    public String getBeanName()
    {
        return beanName;
    }

    public int getSliceNums()
    {
        return sliceNums;
    }

    /**
     * id定义, 没有@IdIndex时为null
     */
    public IndexProperty getId()
    {
        return id;
    }

    /**
     * 属性定义, 不为null
     */
    public List<IndexProperty> getProperties()
    {
        return Collections.unmodifiableList(properties);
    }
}
