package com.huawei.xtvmw.statemachine.builder;

/**
 * A guard written as an expression over the event and context. It starts as null.
 */
public class ExpressInfo
{
    private String expression = null;

    public String getExpression()
    {
        return expression;
    }

    public void setExpression(String expression)
    {
        this.expression = expression;
    }

}
