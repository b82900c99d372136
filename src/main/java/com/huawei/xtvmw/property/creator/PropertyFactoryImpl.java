/*
 * Implements PropertyFactory by checking the arguments, wrapping the raw objects in the matching
 * value holder and setting the property's name and modifiability. Simple properties hold a
 * SimplePropertyValue directly. The other three kinds nest a ConfigurationSimpleValue,
 * ConfigurationRangeValue or ConfigurationListValue inside a ConfigurationPropertyValue. Any
 * failed check returns null, so callers must test the result before using it.
 */
package com.huawei.xtvmw.property.creator;

import com.huawei.xtvmw.constraint.Constraint;
import com.huawei.xtvmw.property.PropertyStrUtil;
import com.huawei.xtvmw.property.RangeProperty;
import com.huawei.xtvmw.property.SimpleConfigProperty;
import com.huawei.xtvmw.property.SimpleProperty;
import com.huawei.xtvmw.property.StaticChoiceProperty;
import com.huawei.xtvmw.property.value.ConfigurationListValue;
import com.huawei.xtvmw.property.value.ConfigurationPropertyValue;
import com.huawei.xtvmw.property.value.ConfigurationRangeValue;
import com.huawei.xtvmw.property.value.ConfigurationSimpleValue;
import com.huawei.xtvmw.property.value.SimplePropertyValue;

import java.util.List;

/**
 * <br/>
 * 属性工厂实现类
 * 
 */
public class PropertyFactoryImpl implements PropertyFactory {
    
    @Override
    public SimpleProperty createSimpleProperty(String propertyName, boolean canModify, Object value) {
        // The name check comes first, so a blank name returns null even when the value is also
        // missing.
        if (PropertyStrUtil.isNullString(propertyName)) {
            return null;
        }
        if (null == value) {
            return null;
        }
        SimplePropertyValue<?> simplePropertyValue = new SimplePropertyValue(value);
        SimpleProperty<?> simpleProperty = new SimpleProperty(simplePropertyValue);
        simpleProperty.setName(propertyName);
        simpleProperty.setCanModify(canModify);
        return simpleProperty;
    }
    
    @Override
    public SimpleConfigProperty createSimpleConfigProperty(String propertyName, boolean canModify, Object defaultValue,
        Object value) {
        if (PropertyStrUtil.isNullString(propertyName)) {
            return null;
        }
        // Both the default and the current value are required, and either one being null returns
        // null before anything is built.
        if (null == defaultValue || null == value) {
            return null;
        }
        ConfigurationSimpleValue<?> configSimpleValue = new ConfigurationSimpleValue(defaultValue, value);
        // The configuration value is passed through the constructor here, whereas
        // PropertyValueCreator uses the no-argument constructor followed by setValue.
        ConfigurationPropertyValue<?> configurationPropertyValue = new ConfigurationPropertyValue(configSimpleValue);
        SimpleConfigProperty<?> simpleConfigProperty = new SimpleConfigProperty(configurationPropertyValue);
        simpleConfigProperty.setName(propertyName);
        simpleConfigProperty.setCanModify(canModify);
        
        return simpleConfigProperty;
    }
    
    @Override
    public RangeProperty createRangeProperty(String propertyName, boolean canModify, Object defaultFrom,
        Object defaultTo, Object from, Object to) {
        if (PropertyStrUtil.isNullString(propertyName)) {
            return null;
        }
        // All four bounds must be present, but no check is made that from is below to or that the
        // four values share a type.
        if (null == defaultFrom || null == defaultTo || null == from || null == to) {
            return null;
        }
        ConfigurationRangeValue<?> configurationRangeValue = new ConfigurationRangeValue(defaultFrom, defaultTo, from,
            to);
        ConfigurationPropertyValue<?> configurationPropertyValue = new ConfigurationPropertyValue(
            configurationRangeValue);
        RangeProperty<?> rangeProperty = new RangeProperty(configurationPropertyValue);
        rangeProperty.setCanModify(canModify);
        rangeProperty.setName(propertyName);
        return rangeProperty;
    }
    
    @Override
    public StaticChoiceProperty createStaticChoiceProperty(String propertyName, boolean canModify,
        boolean multiSelected, boolean optional, Constraint validator, List values) {
        if (PropertyStrUtil.isNullString(propertyName)) {
            return null;
        }
        // An empty list is rejected as well as null, so a static choice built here has at least
        // one option. The validator is not checked and is passed on as given.
        if (null == values || values.isEmpty()) {
            return null;
        }
        ConfigurationListValue<?> configurationListValue = new ConfigurationListValue(values);
        ConfigurationPropertyValue<?> configurationPropertyValue = new ConfigurationPropertyValue(
            configurationListValue);
        StaticChoiceProperty<?> staticChoiceProperty = new StaticChoiceProperty(configurationPropertyValue);
        staticChoiceProperty.setCanModify(canModify);
        staticChoiceProperty.setName(propertyName);
        // multiSelected, optional and validator are set only on this factory path, while
        // PropertyCreator's string path leaves them at whatever StaticChoiceProperty starts with.
        staticChoiceProperty.setMultiSelected(multiSelected);
        staticChoiceProperty.setOptional(optional);
        staticChoiceProperty.setValidator(validator);
        return staticChoiceProperty;
    }
    
}
