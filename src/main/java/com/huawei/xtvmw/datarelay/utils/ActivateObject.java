/*
 * Pairs a parameter and an event id with a callback that runs once. hangup stores the
 * ActiveAction, then either runs it or hands this object to an ActivationKeeper, which can later
 * call notify with a result code. notify sends any exception from onActive to onException.
 * Equality and hashing use only eventid.
 */
package com.huawei.xtvmw.datarelay.utils;

public class ActivateObject<T> {

    private ActiveAction activeAction;

    private T parameter;

    private long eventid = 0;

    public ActivateObject() {}

    public ActivateObject(T parameter) {
        this.parameter = parameter;
    }

    public ActivateObject(T parameter, long eventid) {
        this.parameter = parameter;
        this.eventid = eventid;
    }

    public void hangup(ActivationKeeper<T> keeper, ActiveAction activeAction) throws Exception {
        this.activeAction = activeAction;

        // Without a keeper the action is triggered immediately with code 0
        if (null == keeper) {
            // On this path an exception from onActive propagates out of hangup, and the action
            // stays stored, so a later notify would run it again.
            activeAction.onActive(0);
        } else {
            keeper.keep(this);
        }
    }

    /**
     * Calling notify before hangup, or a second time, does nothing because the action is null.
     */
    public void notify(int excuteResult) {
        if (null != activeAction) {
            // The action is released after a single notification
            try {
                activeAction.onActive(excuteResult);
            } catch (Exception e) {
                activeAction.onException(e);
            } finally {
                activeAction = null;
            }
        }
    }

    public T getParameter() {
        return parameter;
    }

    public void setParameter(T parameter) {
        this.parameter = parameter;
    }

    public long getEventid() {
        return eventid;
    }

    public void setEventid(long eventid) {
        this.eventid = eventid;
    }

    @Override
    public int hashCode() {
        // XORs the high and low 32 bits of eventid; for example, eventid 1 gives 1.
        return (int) (eventid ^ (eventid >>> 32));
    }

    @Override
    public boolean equals(Object obj) {
        boolean isSame = false;

        if (null == obj) {
            return isSame;
        }

        if (!(obj instanceof ActivateObject<?>)) {
            return isSame;
        }

        ActivateObject<?> cmp = (ActivateObject<?>) obj;

        if (this.eventid == cmp.eventid) {
            isSame = true;
        }

        return isSame;
    }
}
