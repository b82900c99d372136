package com.huawei.xtvmw.statemachine.builder;

/**
 * One joinable rule: the id of the state it joins. It starts as null.
 */
public class JoinableRuleInfo
{
    private String target = null;

    public String getTarget()
    {
        return target;
    }

    public void setTarget(String target)
    {
        this.target = target;
    }

}
