/*
 * Builds a named Property from text. The type name picks one of four PropertyType kinds,
 * PropertyValueCreator parses the value string for that kind, and the matching Property class
 * wraps the result. Name and modifiability are set only after both the value and the property
 * object exist. Each failure along the way returns null rather than throwing.
 */
package com.huawei.xtvmw.property.creator;

import com.huawei.xtvmw.property.Property;
import com.huawei.xtvmw.property.PropertyStrUtil;
import com.huawei.xtvmw.property.PropertyType;
import com.huawei.xtvmw.property.RangeProperty;
import com.huawei.xtvmw.property.SimpleConfigProperty;
import com.huawei.xtvmw.property.SimpleProperty;
import com.huawei.xtvmw.property.StaticChoiceProperty;
import com.huawei.xtvmw.property.value.ConfigurationPropertyValue;
import com.huawei.xtvmw.property.value.PropertyValue;
import com.huawei.xtvmw.property.value.SimplePropertyValue;

/**
 * <br/>
 * <p>属性创建类，用于创建各种属性。</p>
 */
public class PropertyCreator {
    /**
     * <br/>
     * <p>根据属性名、属性类型名、值类型和值字符串创建属性，失败时返回null。</p>
     */
    public static Property createProperty(String propertyName, boolean canModify, String propertyTypeName,
            String valueType, String value) {
        // A name made only of whitespace counts as empty, because it is trimmed before the
        // comparison.
        if (null == propertyName || propertyName.trim().equals("")) {
            // 不允许为空
            return null;
        }
        if (PropertyStrUtil.isNullString(propertyTypeName)) {
            // 不允许为空
            return null;
        }
        Property property = null;
        // 创建属性值
        PropertyType propertyType = PropertyType.getPropertyType(propertyTypeName);
        // The value is parsed with the same PropertyType that selects the property class below, so
        // the casts there match what PropertyValueCreator built for that type.
        PropertyValue propertyValue = PropertyValueCreator.createPropertyValue(propertyType, valueType, value);
        if (null == propertyValue) {
            // 解析属性值失败
            return null;
        }
        // 创建属性
        if (propertyType.equals(PropertyType.SIMPLE_PROPERTY)) {
            // SIMPLE_PROPERTY gets a SimplePropertyValue, while the other three types get a
            // ConfigurationPropertyValue.
            property = new SimpleProperty<>((SimplePropertyValue)propertyValue);
        } else if (propertyType.equals(PropertyType.SIMPLE_CONFIG_PROPERTY)) {
            property = new SimpleConfigProperty<>((ConfigurationPropertyValue)propertyValue);
        } else if (propertyType.equals(PropertyType.STATIC_CHOICE_PROPERTY)) {
            property = new StaticChoiceProperty<>((ConfigurationPropertyValue)propertyValue);
        } else if (propertyType.equals(PropertyType.RANG_PROPERTY)) {
            property = new RangeProperty<>((ConfigurationPropertyValue)propertyValue);
        }
        // Null here means the type matched none of the four branches.
        if (null == property) {
            // 创建属性失败
            return null;
        }
        //设置属性名称
        property.setName(propertyName);
        //设置属性是否能修改
        property.setCanModify(canModify);
        return property;
    }
    
    public static Property createProperty(String propertyName, boolean canModify, String propertyType,
        Object... propertyValue) {
       return null;
        
    }
}
