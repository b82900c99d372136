/*
 * Condition that matches a property whose value is the empty string. accept hands it to the
 * visitor's visitEmpty, and operatorValidate returns false for every operator because none
 * applies.
 */
package com.huawei.xtvmw.condition;

/**
 * 描述：属性值为空字符串的条件。Operator and value are not used and stay null.
 */
public class EmptyCondition extends AbstractCondition
{
    private static final long serialVersionUID = -5370623160983148157L;

    public EmptyCondition()
    {
    }

    public EmptyCondition(String propertyName)
    {
        super(propertyName, null, null);
    }

    @Override
    public void accept(CriteriaVisitor visitor)
    {
        visitor.visitEmpty(this);
    }

    @Override
    protected boolean operatorValidate(LogicalOperator operator)
    {
        return false;
    }

    @Override
    public String toString()
    {
        // A null property name prints as "null is empty".
        return getPropertyName() + " is empty";
    }
}
