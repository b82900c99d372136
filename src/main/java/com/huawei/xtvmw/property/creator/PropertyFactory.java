/*
 * Contract for building each of the four property kinds directly from already-typed values,
 * without the string parsing PropertyCreator does. PropertyFactoryImpl returns null on a blank
 * name or missing values.
 */
package com.huawei.xtvmw.property.creator;

import com.huawei.xtvmw.constraint.Constraint;
import com.huawei.xtvmw.property.RangeProperty;
import com.huawei.xtvmw.property.SimpleConfigProperty;
import com.huawei.xtvmw.property.SimpleProperty;
import com.huawei.xtvmw.property.StaticChoiceProperty;

import java.util.List;

/**
 * <br/>
 * 属性工厂
 * 
 */
public interface PropertyFactory {
    
    SimpleProperty createSimpleProperty(String propertyName, boolean canModify, Object value);
    
    SimpleConfigProperty createSimpleConfigProperty(String propertyName, boolean canModify, Object defaultValue,
        Object value);
    
    /**
     * defaultFrom and defaultTo are the default bounds, and from and to are the current ones.
     */
    RangeProperty createRangeProperty(String propertyName, boolean canModify, Object defaultFrom, Object defaultTo,
        Object from, Object to);
    
    StaticChoiceProperty createStaticChoiceProperty(String propertyName, boolean canModify, boolean multiSelected,
        boolean optional, Constraint validator, List values);
}
