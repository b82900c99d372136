/*
 * Condition that matches when a property equals any one of several values. The values array is
 * stored as the inherited value and read back through getValues. Equality and hashing use the
 * property name plus element-wise array comparison, so two separately built conditions with the
 * same name and values are equal.
 */
package com.huawei.xtvmw.condition;

import java.util.Arrays;

/**
 * 描述：in条件，属性值等于其中任意一个值。The values are held as the inherited value; the
 * inherited operator is not used and stays null.
 */
public class InCondition extends AbstractCondition
{
    private static final long serialVersionUID = -1487339305917512203L;

    public InCondition()
    {
    }

    public InCondition(String propertyName, Object[] values)
    {
        super(propertyName, null, values);
    }

    @Override
    public void accept(CriteriaVisitor visitor)
    {
        visitor.visitIn(this);
    }

    public Object[] getValues()
    {
        // Cast back to the array stored by the two-argument constructor.
        return (Object[])getValue();
    }

    @Override
    protected boolean operatorValidate(LogicalOperator operator)
    {
        return false;
    }

    /**
     * Compares the values element by element, since arrays compare by identity.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Arrays.hashCode gives 0 for a null array, and a null name adds 0, so these cases stay
        // consistent with equals.
        result = prime * result + Arrays.hashCode(getValues());
        result = prime * result + (getPropertyName() == null ? 0 : getPropertyName().hashCode());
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
        if (getClass() != obj.getClass())
        {
            return false;
        }
        InCondition other = (InCondition)obj;
        // Two null names match; a null name against a non-null one does not.
        if (null == getPropertyName() ? null != other.getPropertyName()
            : !getPropertyName().equals(other.getPropertyName()))
        {
            return false;
        }
        // Order matters: values {1, 2} equal {1, 2} but not {2, 1}.
        return Arrays.equals(getValues(), other.getValues());
    }

    @Override
    public String toString()
    {
        // For example, name "code" with values {a, b} gives "code in [a, b]".
        return getPropertyName() + " in " + Arrays.toString(getValues());
    }
}
