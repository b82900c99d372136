/*
 * Carries the static configuration of one action: its name, a handling type, a jump target, a
 * retry target and a retry count. It is a plain value holder with no checks, filled either through
 * the five-argument constructor or through the setters, and each getter returns the stored value
 * as is.
 */
package com.huawei.xtvmw.statemachine.monitor.access.constant;

import com.huawei.xtvmw.statemachine.action.ActionHandleType;
import com.huawei.xtvmw.statemachine.monitor.access.StaticActionInfo;

public class StandardStaticActionInfo implements StaticActionInfo {

    private String name;

    private String jumpTarget;

    private String retryTarget;

    private ActionHandleType handleType;

    /**
     * Set from the constructor's times argument; stays 0 when the no-argument constructor is used
     * and setRetryTimes is never called.
     */
    private int retryTimes;

    public StandardStaticActionInfo() {

    }

    public StandardStaticActionInfo(String name, String jumpTarget, String retryTarget, ActionHandleType handleType,
            int times) {
        this.name = name;
        this.jumpTarget = jumpTarget;
        this.retryTarget = retryTarget;
        this.handleType = handleType;
        this.retryTimes = times;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public ActionHandleType getHandleType() {
        return this.handleType;
    }

    @Override
    public void setHandleType(ActionHandleType handleType) {
        this.handleType = handleType;
    }

    @Override
    public String getJumpTarget() {
        return jumpTarget;
    }

    @Override
    public void setJumpTarget(String jumpTarget) {
        this.jumpTarget = jumpTarget;
    }

    @Override
    public String getRetryTarget() {
        return retryTarget;
    }

    @Override
    public void setRetryTarget(String retryTarget) {
        this.retryTarget = retryTarget;
    }

    @Override
    public int getRetryTimes() {
        return retryTimes;
    }

    @Override
    public void setRetryTimes(int times) {
        this.retryTimes = times;
    }
}
