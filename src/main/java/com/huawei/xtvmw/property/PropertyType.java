/*
 * Lists four property kinds, each with a display name. After the constants are created, a static
 * block fills a map from name to constant, and getPropertyType uses that map. valueOf(int) instead
 * looks a constant up by its position in declaration order.
 */
package com.huawei.xtvmw.property;

import java.util.HashMap;
import java.util.Map;

/**
 * 属性类型
 */
public enum PropertyType
{
    /**
     * 简单属性对象类型
     */
    SIMPLE_PROPERTY("SimpleProperty"),
    
    /**
     * 简单配置属性对象类型
     */
    SIMPLE_CONFIG_PROPERTY("SimpleConfigProperty"),
    
    /**
     * 静态选择属性对象类型
     */
    STATIC_CHOICE_PROPERTY("StaticChoiceProperty"),
    
    /**
     * 范围属性对象类型
     */
    RANG_PROPERTY("RangeProperty");
    
    /**
     * 对象名称与源对象索引池
     */
    private static Map<String, PropertyType> propertyTypePool = new HashMap<String, PropertyType>();
    
    /**
     * Runs after all constants exist, so getPropertyName already returns each constant's name
     * here. The four names are distinct, so no entry overwrites another.
     */
    static
    {
        // 将对象类型的名称和值对应起来并存放到map类中
        PropertyType[] propertyTypes = PropertyType.values();
        for (PropertyType type : propertyTypes)
        {
            propertyTypePool.put(type.getPropertyName(), type);
        }
    }
    
    public String getPropertyName()
    {
        return propertyName;
    }
    
    /**
     * 属性类型类的名称
     */
    private String propertyName;
    
    private PropertyType(String propertyName)
    {
        this.propertyName = propertyName;
    }
    
    /**
     * 根据编号值返回源对象类型
     * 
     * @param value 编号值
     * @return 源对象类型
     */
    public static PropertyType valueOf(int value)
    {
        // Looks up by declaration position: 0 gives SIMPLE_PROPERTY, 3 gives RANG_PROPERTY, and 4
        // or -1 gives null. Adding or reordering constants changes what each number returns.
        if (value < 0 || value >= PropertyType.values().length)
        {
            return null;
        }
        return PropertyType.values()[value];
    }
    
    /**
     * 根据名称获取源对象类型
     * 
     * @param propertyTypename 属性类型名称
     * @return 源对象类型
     */
    public static PropertyType getPropertyType(String propertyTypename)
    {
        // Blank names give null. The lookup is exact and case sensitive, and the name is not
        // trimmed, so " RangeProperty" and "rangeproperty" both give null.
        if (null == propertyTypename || propertyTypename.trim().equals(""))
        {
            return null;
        }
        return propertyTypePool.get(propertyTypename);
    }
}
