/*
 * Condition that matches a property whose value is null. accept hands it to visitNull, and
 * operatorValidate returns false for every operator because none applies.
 */
package com.huawei.xtvmw.condition;

/**
 * 描述：属性值为null的条件。Operator and value are not used and stay null.
 */
public class NullCondition extends AbstractCondition
{
    private static final long serialVersionUID = 4906245937512478231L;

    public NullCondition()
    {
    }

    public NullCondition(String propertyName)
    {
        super(propertyName, null, null);
    }

    @Override
    public void accept(CriteriaVisitor visitor)
    {
        visitor.visitNull(this);
    }

    @Override
    protected boolean operatorValidate(LogicalOperator operator)
    {
        return false;
    }

    @Override
    public String toString()
    {
        // A null property name prints as "null is null".
        return getPropertyName() + " is null";
    }
}
