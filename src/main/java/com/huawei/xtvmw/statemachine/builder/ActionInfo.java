package com.huawei.xtvmw.statemachine.builder;

/**
 * Mutable description of one action (entry-action, exit-action or do-action). ref and src name the
 * bean or script that does the work; ignore, throw, retry and jump are presence flags choosing how
 * a failure is handled. Strings start as null, retryTimes as 0 and every flag as null.
 */
public class ActionInfo
{
    private String ref = null;
    private String method = null;
    private int retryTimes = 0;
    /**
     * The retry target state.
     */
    private String target = null;
    private String src = null;
    private IgnoreInfo ignore = null;
    private ThrowInfo throwInfo = null;
    private RetryInfo retry = null;
    private JumpInfo jump = null;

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

    public int getRetryTimes()
    {
        return retryTimes;
    }

    public void setRetryTimes(int retryTimes)
    {
        this.retryTimes = retryTimes;
    }

    public String getTarget()
    {
        return target;
    }

    public void setTarget(String target)
    {
        this.target = target;
    }

    public String getSrc()
    {
        return src;
    }

    public void setSrc(String src)
    {
        this.src = src;
    }

    public IgnoreInfo getIgnore()
    {
        return ignore;
    }

    public void setIgnore(IgnoreInfo ignore)
    {
        this.ignore = ignore;
    }

    public void setThrow(ThrowInfo throwInfo)
    {
        this.throwInfo = throwInfo;
    }

    public RetryInfo getRetry()
    {
        return retry;
    }

    public void setRetry(RetryInfo retry)
    {
        this.retry = retry;
    }

    public JumpInfo getJump()
    {
        return jump;
    }

    public void setJump(JumpInfo jump)
    {
        this.jump = jump;
    }

}
