/*
 * Condition that always holds. It is passed to the visitor through visitTrue, is not composite and
 * yields no property values.
 */
package com.huawei.xtvmw.condition;

/**
 * 描述：恒真条件。It has no state, so all instances are equal.
 */
public class TrueCondition implements Condition
{
    private static final long serialVersionUID = 1930586329540926071L;

    @Override
    public void accept(CriteriaVisitor visitor)
    {
        visitor.visitTrue(this);
    }

    @Override
    public boolean isComposite()
    {
        return false;
    }

    @Override
    public Object getValue(String name)
    {
        return null;
    }

    @Override
    public int hashCode()
    {
        // The hash of the class object is the same for every instance, matching equals.
        return TrueCondition.class.hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        // Any instance of exactly this class is equal; null and subclasses are not.
        return null != obj && getClass() == obj.getClass();
    }

    @Override
    public String toString()
    {
        return "true";
    }
}
