package com.huawei.xtvmw.statemachine.builder;

/**
 * A guard that runs a script: the script file name and, optionally, the method to call. Both start as null.
 */
public class ScriptInfo
{
    private String src = null;
    private String method = null;

    public String getSrc()
    {
        return src;
    }

    public void setSrc(String src)
    {
        this.src = src;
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
