package com.huawei.xtvmw.statemachine.monitor.access.dynamic.helper;

/**
 * Hands data items off for writing and drops the queue routing for a key.
 */
public interface DataDispatcher {
    public abstract void dispatch(BufferableData data);

    public abstract void remove(String key);
}
