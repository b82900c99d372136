package com.huawei.xtvmw.condition;

/**
 * 描述：普通条件表达式，比较一个属性与一个值
 */
public class SimpleCondition extends AbstractCondition
{
    private static final long serialVersionUID = 2389564212096153812L;

    public SimpleCondition()
    {
    }

    public SimpleCondition(String propertyName, LogicalOperator operator, Object value)
    {
        super(propertyName, operator, value);
    }

    @Override
    public void accept(CriteriaVisitor visitor)
    {
        visitor.visitSimple(this);
    }

    /**
     * Accepts every comparison operator; the connectives AND and OR only join two conditions and
     * are rejected.
     */
    @Override
    protected boolean operatorValidate(LogicalOperator operator)
    {
        return null != operator && LogicalOperator.AND != operator && LogicalOperator.OR != operator;
    }
}
