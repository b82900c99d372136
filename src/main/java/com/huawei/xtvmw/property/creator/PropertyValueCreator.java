/*
 * Parses a value string into the value object for one of four property types, converting each text
 * piece with the shared ValueConvertors instance according to valueType. Simple values convert the
 * whole string. Simple-config and range values are read as comma-separated key:value pairs and
 * picked out by fixed key names. Static-choice values are a comma-separated list converted item by
 * item. The result is null when the type matches no branch, which PropertyCreator treats as a
 * parse failure.
 */
package com.huawei.xtvmw.property.creator;

import com.huawei.xtvmw.property.PropertyType;
import com.huawei.xtvmw.property.creator.convert.ValueConvertors;
import com.huawei.xtvmw.property.value.ConfigurationListValue;
import com.huawei.xtvmw.property.value.ConfigurationPropertyValue;
import com.huawei.xtvmw.property.value.ConfigurationRangeValue;
import com.huawei.xtvmw.property.value.ConfigurationSimpleValue;
import com.huawei.xtvmw.property.value.PropertyValue;
import com.huawei.xtvmw.property.value.SimplePropertyValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <br/>
 * <p>属性值创建类,根据类型和值字符串创建配置属性类型与属性对的属性值对象</p>
 */
public class PropertyValueCreator {
    /**
     * <br/>
     * <p>创建属性值对象，根据传入的属性类型、值类型、值字符串构造</p>
     */
    public static PropertyValue createPropertyValue(PropertyType propertyType, String valueType, String value) {
        PropertyValue propertyValue = null;
        
        // One converter instance serves every piece, so all parts of a value are converted with
        // the same valueType.
        ValueConvertors valueCreators = ValueConvertors.getInstance();
        
        //判断属性类型为简单类型属性
        if (propertyType.equals(PropertyType.SIMPLE_PROPERTY)) {
            
            //构造属性值对象
            propertyValue = new SimplePropertyValue<Object>(valueCreators.convert(valueType, value));
            
            //判断属性类型为简单配置类型
        } else if (propertyType.equals(PropertyType.SIMPLE_CONFIG_PROPERTY)) {
            ConfigurationPropertyValue configPropertyValue = null;
            
            //解析属性值
            String[] keyValues = value.split(CreatorConstants.VALUE_SPLIT);
            Map<String, String> keyValue = new HashMap<String, String>();
            for (String v : keyValues) {
                // Each piece is split twice on a colon and only the first two parts are kept. So
                // "a:b:c" stores a→b, a piece without a colon throws, and a repeated key keeps its
                // last value.
                keyValue.put(v.split(CreatorConstants.KEY_VALUE_SPLIT)[0], v.split(CreatorConstants.KEY_VALUE_SPLIT)[1]);
            }
            
            //取其中的default和value节点值
            String defaultValue = keyValue.get(CreatorConstants.DEFAULT_VALUE);
            // For "defaultValue:10,value:20" these read "10" and "20". A missing key gives null,
            // which is passed to convert unchanged.
            String configValue = keyValue.get(CreatorConstants.VALUE);
            
            //构造配置属性值对象
            ConfigurationSimpleValue<Object> configurationSimpleValue = new ConfigurationSimpleValue<Object>(
                valueCreators.convert(valueType, defaultValue),
                valueCreators.convert(valueType, configValue));
            configPropertyValue = new ConfigurationPropertyValue<Object>();
            configPropertyValue.setValue(configurationSimpleValue);
            
            propertyValue = configPropertyValue;
            
            //判断属性类型为静态选择类型
        } else if (propertyType.equals(PropertyType.STATIC_CHOICE_PROPERTY)) {
            ConfigurationPropertyValue configPropertyValue = new ConfigurationPropertyValue<Object>();
            
            List<Object> valueList = new ArrayList<Object>();
            
            //解析列表值
            String[] values = value.split(CreatorConstants.VALUE_SPLIT);
            // Order is kept: "x,y,z" gives three converted items in that order, and an empty
            // string gives one item converted from "".
            for (String v : values) {
                valueList.add(valueCreators.convert(valueType, v));
            }
            
            //构造列表配置值对象
            ConfigurationListValue configurationListValue = new ConfigurationListValue<Object>(valueList);
            configPropertyValue.setValue(configurationListValue);
            propertyValue = configPropertyValue;
            
            //判断属性类型为范围类型
        } else if (propertyType.equals(PropertyType.RANG_PROPERTY)) {
            ConfigurationPropertyValue configPropertyValue = new ConfigurationPropertyValue<Object>();
            
            //解析范围值
            String[] keyValues = value.split(CreatorConstants.VALUE_SPLIT);
            Map<String, String> keyValue = new HashMap<String, String>();
            for (String v : keyValues) {
                keyValue.put(v.split(CreatorConstants.KEY_VALUE_SPLIT)[0], v.split(CreatorConstants.KEY_VALUE_SPLIT)[1]);
            }
            
            // For "defaultFrom:0,defaultTo:100,from:10,to:50" these read "0", "100", "10" and
            // "50", in the constructor's argument order below.
            String defaultFrom = keyValue.get(CreatorConstants.DEFAULT_FROM);
            String defaultTo = keyValue.get(CreatorConstants.DEFAULT_TO);
            String from = keyValue.get(CreatorConstants.FROM);
            String to = keyValue.get(CreatorConstants.TO);
            
            //构造范围配置值对象
            ConfigurationRangeValue<Object> configurationRangeValue = new ConfigurationRangeValue<Object>(
                valueCreators.convert(valueType, defaultFrom),
                valueCreators.convert(valueType, defaultTo),
                valueCreators.convert(valueType, from), valueCreators.convert(valueType, to));
            configPropertyValue.setValue(configurationRangeValue);
            
            propertyValue = configPropertyValue;
        }
        // Stays null when propertyType is none of the four handled types.
        return propertyValue;
    }
}
