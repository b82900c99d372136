package com.huawei.xtvmw.condition;

import com.huawei.xtvmw.commons.lang.EqualsUtils;

/**
 * 描述：复合条件，用AND或OR连接左右两个条件
 */
public class DualCondition implements Condition
{
    private static final long serialVersionUID = -2075342373587465337L;

    private LogicalOperator operator;

    private Condition left;

    private Condition right;

    public DualCondition()
    {
    }

    /**
     * The right side comes before the left one in the argument list.
     */
    public DualCondition(LogicalOperator operator, Condition right, Condition left)
    {
        this.operator = operator;
        this.right = right;
        this.left = left;
    }

    @Override
    public void accept(CriteriaVisitor visitor)
        throws Exception
    {
        visitor.visitDual(this);
    }

    @Override
    public boolean isComposite()
    {
        return true;
    }

    /**
     * Looks in the left side first, then in the right one.
     */
    @Override
    public Object getValue(String name)
    {
        Object value = null;
        if (null != left)
        {
            value = left.getValue(name);
        }
        if (null == value && null != right)
        {
            value = right.getValue(name);
        }
        return value;
    }

    public LogicalOperator getOperator()
    {
        return operator;
    }

    public void setOperator(LogicalOperator operator)
    {
        this.operator = operator;
    }

    public Condition getLeft()
    {
        return left;
    }

    public void setLeft(Condition left)
    {
        this.left = left;
    }

    public Condition getRight()
    {
        return right;
    }

    public void setRight(Condition right)
    {
        this.right = right;
    }

    @Override
    public String toString()
    {
        return "(" + left + " " + (null == operator ? null : operator.getSymbol()) + " " + right + ")";
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + (operator == null ? 0 : operator.hashCode());
        result = prime * result + (left == null ? 0 : left.hashCode());
        result = prime * result + (right == null ? 0 : right.hashCode());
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
        DualCondition other = (DualCondition)obj;
        if (!EqualsUtils.equals(getOperator(), other.getOperator()))
        {
            return false;
        }
        if (!EqualsUtils.equals(getLeft(), other.getLeft()))
        {
            return false;
        }
        if (!EqualsUtils.equals(getRight(), other.getRight()))
        {
            return false;
        }
        return true;
    }
}
