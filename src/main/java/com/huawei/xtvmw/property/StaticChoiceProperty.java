/*
 * Property chosen from a list of values held in a ConfigurationPropertyValue. Flags say whether
 * several values may be chosen and whether a choice may be skipped. An optional Constraint can
 * validate the selection.
 */
package com.huawei.xtvmw.property;

import com.huawei.xtvmw.constraint.Constraint;
import com.huawei.xtvmw.property.value.ConfigurationPropertyValue;

/**
 * <br/>
 * <p>静态选择属性：从一个值列表中选择，可多选、可不选，可带校验约束</p>
 */
public class StaticChoiceProperty<T> extends Property
{
    private static final long serialVersionUID = -7937152027613290419L;

    private ConfigurationPropertyValue<T> propertyValue;

    /**
     * False by default, which allows one selection only.
     */
    private boolean multiSelected;

    /**
     * False by default, which makes a choice required.
     */
    private boolean optional;

    /**
     * Stays null when no constraint is set; a CompositeConstraint can combine several checks into
     * one.
     */
    private Constraint validator;

    public StaticChoiceProperty(ConfigurationPropertyValue<T> propertyValue)
    {
        this.propertyValue = propertyValue;
    }

    public ConfigurationPropertyValue<T> getPropertyValue()
    {
        return propertyValue;
    }

    public boolean isMultiSelected()
    {
        return multiSelected;
    }

    public void setMultiSelected(boolean multiSelected)
    {
        this.multiSelected = multiSelected;
    }

    public boolean isOptional()
    {
        return optional;
    }

    public void setOptional(boolean optional)
    {
        this.optional = optional;
    }

    public Constraint getValidator()
    {
        return validator;
    }

    public void setValidator(Constraint validator)
    {
        this.validator = validator;
    }
}
