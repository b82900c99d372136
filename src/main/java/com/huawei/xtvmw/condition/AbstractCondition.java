/*
 * Base for single-property conditions that hold a property name, an operator and a value, where
 * each subclass decides which operators it accepts through operatorValidate. The constructor and
 * setOperator both consult that hook and keep the operator only when it returns true; otherwise
 * the previous operator stays, which is null after construction. Equality, hashing and toString
 * all use the three fields.
 */
package com.huawei.xtvmw.condition;

import com.huawei.xtvmw.commons.lang.EqualsUtils;

public abstract class AbstractCondition implements Condition {
    private static final long serialVersionUID = -679235579376827673L;

    private LogicalOperator operator;

    private String propertyName;

    private Object value;

    /**
     * The no-argument constructor leaves all three fields null, so getValue(name) throws until
     * setPropertyName is called.
     */
    public AbstractCondition()
    {
    }

    public AbstractCondition(String propertyName, LogicalOperator operator,
        Object value)
    {
        this.propertyName = propertyName;
        // The subclass hook runs from the superclass constructor, before subclass fields are
        // initialised, so an implementation must not rely on its own instance fields.
        if (operatorValidate(operator))
        {
            this.operator = operator;
        }
        this.value = value;
    }

    @Override
    public boolean isComposite()
    {
        return false;
    }

    @Override
    public String toString()
    {
        return propertyName + " " + (operator == null ? null : operator.getSymbol()) + " " + value;
    }

    public String getPropertyName()
    {
        return propertyName;
    }

    public void setPropertyName(String propertyName)
    {
        this.propertyName = propertyName;
    }

    public Object getValue()
    {
        return value;
    }

    public void setValue(Object value)
    {
        this.value = value;
    }

    public LogicalOperator getOperator()
    {
        return operator;
    }

    public void setOperator(LogicalOperator operator)
    {
        if (operatorValidate(operator))
        {
            this.operator = operator;
        }
    }

    @Override
    public Object getValue(String name)
    {
        // Throws NullPointerException when propertyName is null; otherwise returns the value only
        // for an exact, case-sensitive name match and null for any other name.
        if (propertyName.equals(name))
        {
            return value;
        }
        return null;
    }

    protected abstract boolean operatorValidate(LogicalOperator operator);

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + (operator == null ? 0 : operator.hashCode());
        result = prime * result + (propertyName == null ? 0 : propertyName.hashCode());
        result = prime * result + (value == null ? 0 : value.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // Because classes are compared exactly, two different subclasses with identical fields are
        // never equal.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        AbstractCondition other = (AbstractCondition)obj;
        if (!EqualsUtils.equals(getOperator(), other.getOperator()))
        {
            return false;
        }
        if (!EqualsUtils.equals(getPropertyName(), other.getPropertyName()))
        {
            return false;
        }
        if (!EqualsUtils.equals(getValue(), other.getValue()))
        {
            return false;
        }
        return true;
    }
}
