/*
 * Range condition on one property that holds separate lower and upper bounds instead of the
 * inherited single value, and visitors receive it through visitBetween. Because operatorValidate
 * rejects every operator, the inherited operator and value stay null. Equals, hashCode and
 * toString consider only the bounds and the property name.
 */
package com.huawei.xtvmw.condition;

import com.huawei.xtvmw.commons.lang.EqualsUtils;

public class BetweenCondition extends AbstractCondition
{
    private static final long serialVersionUID = -6957794930206479476L;

    private Object hi;

    private Object lo;

    public BetweenCondition()
    {
    }

    /**
     * Neither bound is checked here; Conditions.betweenCondition turns a missing bound into a
     * one-sided condition before reaching this constructor.
     */
    public BetweenCondition(String propertyName, Object lo, Object hi)
    {
        // Null operator and value leave the bounds only in lo and hi, so the inherited
        // getValue(name) returns null even for this property.
        super(propertyName, null, null);
        this.lo = lo;
        this.hi = hi;
    }

    public final Object getHi()
    {
        return hi;
    }

    public final Object getLo()
    {
        return lo;
    }

    @Override
    public void accept(CriteriaVisitor visitor)
    {
        visitor.visitBetween(this);
    }

    public void setHi(Object hi)
    {
        this.hi = hi;
    }

    public void setLo(Object lo)
    {
        this.lo = lo;
    }

    @Override
    protected boolean operatorValidate(LogicalOperator operator)
    {
        // Refusing all operators makes setOperator a no-op for this class.
        return false;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + (hi == null ? 0 : hi.hashCode());
        result = prime * result + (lo == null ? 0 : lo.hashCode());
        result =
            prime * result
                + (getPropertyName() == null ? 0 : getPropertyName().hashCode());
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
        BetweenCondition other = (BetweenCondition)obj;
        if (!EqualsUtils.equals(getHi(), other.getHi()))
        {
            return false;
        }
        if (!EqualsUtils.equals(getLo(), other.getLo()))
        {
            return false;
        }
        if (!EqualsUtils.equals(getPropertyName(), other.getPropertyName()))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        return lo + " =< " + getPropertyName() + " <= " + hi;
    }
}
