/*
 * Holds a like-style match on one property plus an integer index, and hands itself to
 * CriteriaVisitor.visitLike. The operator picks prefix, suffix or contains matching. Equality and
 * hashing use only the index, the property name and the value, so two instances that differ only
 * in operator are equal.
 */
package com.huawei.xtvmw.condition;

import com.huawei.xtvmw.commons.lang.EqualsUtils;

/**
 * 描述：Like条件表达式
 */
public class LikeCondition extends AbstractCondition
{
    private final static String[] LIKESCOPEVALUES = {LogicalOperator.LIKE.getSymbol(),
            LogicalOperator.LEFTLIKE.getSymbol(), LogicalOperator.RIGHTLIKE.getSymbol(),
            LogicalOperator.SPECIFICLIKE.getSymbol()};

    private static final long serialVersionUID = -3998014397739558931L;

    /**
     * Stays 0 when the constructor without an index is used; the convertor fills it from the index
     * parameter.
     */
    private int index;

    /** 空的构造 */
    public LikeCondition()
    {
    }

    /**
     * 属性名称、值、表达式构造
     * 
     * @param propertyName
     * @param operator
     * @param value
     */
    public LikeCondition(String propertyName, LogicalOperator operator, Object value)
    {
        super(propertyName, operator, value);
    }

    public LikeCondition(String propertyName, LogicalOperator operator, Object value, int index)
    {
        super(propertyName, operator, value);
        this.index = index;
    }

    /**
     * 校验逻辑操作符，始终通过
     * 
     * @param logicalOperator
     * @return boolean
     */
    @Override
    protected boolean operatorValidate(LogicalOperator logicalOperator)
    {
        // Every operator is accepted, and CriteriaSatisfyJudge treats anything other than LEFTLIKE
        // and RIGHTLIKE as a contains test.
        return true;
    }

    @Override
    public void accept(CriteriaVisitor visitor)
    {
        visitor.visitLike(this);
    }

    public int getIndex()
    {
        return index;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    /**
     * Uses the same three fields that equals compares, so equal objects hash alike. For example,
     * index 2 with a null name and a null value gives 33, then 1023, then 31713.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + index;
        result = prime * result + ((super.getPropertyName() == null) ? 0 : super.getPropertyName().hashCode());
        result = prime * result + ((super.getValue() == null) ? 0 : super.getValue().hashCode());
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
        // Because the classes are compared exactly, an instance of a subclass never equals a
        // LikeCondition.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final LikeCondition other = (LikeCondition)obj;

        if (!EqualsUtils.equals(getIndex(), other.getIndex()))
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
