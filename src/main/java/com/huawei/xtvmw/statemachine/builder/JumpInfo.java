package com.huawei.xtvmw.statemachine.builder;

/**
 * The jump flag of an action: the state to jump to when the action fails. It starts as null.
 */
public class JumpInfo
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
