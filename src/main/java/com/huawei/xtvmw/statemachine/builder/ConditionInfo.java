package com.huawei.xtvmw.statemachine.builder;

/**
 * A guard that calls a Spring bean: the bean name and, optionally, the method to call on it. Both start as null.
 */
public class ConditionInfo
{
    private String ref = null;
    private String method = null;

    public String getRef()
    {
        return ref;
    }

    public void setRef(String ref)
    {
        this.ref = ref;
    }

    public String getMethod()
    {
        return method;
    }

    public void setMethod(String method)
    {
        this.method = method;
    }

}
