/*
 * Condition that negates one child condition, passed to the visitor through visitNot. It counts as
 * composite because it wraps another condition, and it gives no value for any property. Equality
 * and hashing depend only on the child, and a null child is allowed.
 */
package com.huawei.xtvmw.condition;

import com.huawei.xtvmw.commons.lang.EqualsUtils;

/**
 * 描述：非条件，对子条件取反
 */
public class NotCondition implements Condition
{
    private static final long serialVersionUID = 6153920784563250613L;

    private Condition condition;

    public NotCondition()
    {
    }

    public NotCondition(Condition condition)
    {
        this.condition = condition;
    }

    @Override
    public void accept(CriteriaVisitor visitor)
        throws Exception
    {
        visitor.visitNot(this);
    }

    @Override
    public boolean isComposite()
    {
        // Composite although it holds one child.
        return true;
    }

    /**
     * A negated condition gives no value for any property.
     */
    @Override
    public Object getValue(String name)
    {
        return null;
    }

    public Condition getCondition()
    {
        return condition;
    }

    public void setCondition(Condition condition)
    {
        this.condition = condition;
    }

    @Override
    public String toString()
    {
        // A null child prints as "not (null)".
        return "not (" + condition + ")";
    }

    @Override
    public int hashCode()
    {
        // A null child hashes to 31.
        return 31 + (condition == null ? 0 : condition.hashCode());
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
        // Exact class match, so a subclass instance never equals a NotCondition.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        return EqualsUtils.equals(getCondition(), ((NotCondition)obj).getCondition());
    }
}
