/*
 * Holds three optional parts of a guard: a condition, an expression and a script, each null until
 * set. The setters do not check how many of them are filled, so any combination can be present at
 * once.
 */
package com.huawei.xtvmw.statemachine.builder;

public class GuardInfo
{
    private ConditionInfo condition = null;
    private ExpressInfo express = null;
    private ScriptInfo script = null;
    
    public ConditionInfo getCondition()
    {
        return condition;
    }
    
    public void setCondition(ConditionInfo condition)
    {
        this.condition = condition;
    }
    
    public ExpressInfo getExpress()
    {
        return express;
    }
    
    public void setExpress(ExpressInfo express)
    {
        this.express = express;
    }
    
    public ScriptInfo getScript()
    {
        return script;
    }
    
    public void setScript(ScriptInfo script)
    {
        this.script = script;
    }
    
}
