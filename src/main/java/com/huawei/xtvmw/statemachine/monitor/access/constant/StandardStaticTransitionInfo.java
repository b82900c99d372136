/*
 * Describes one static transition as a collection of event names, a guard string and a target
 * string. It is a plain holder with no checks: the constructor and setters store the given
 * references and the getters return them unchanged, so a null guard or an empty events collection
 * is kept exactly as given.
 */
package com.huawei.xtvmw.statemachine.monitor.access.constant;

import com.huawei.xtvmw.statemachine.monitor.access.StaticTransitionInfo;

import java.util.Collection;

public class StandardStaticTransitionInfo implements StaticTransitionInfo {

    private Collection<String> events;

    private String guard;

    private String target;

    public StandardStaticTransitionInfo() {

    }

    public StandardStaticTransitionInfo(Collection<String> events, String guard, String target) {
        this.events = events;
        this.guard = guard;
        this.target = target;
    }

    @Override
    public Collection<String> getEvents() {
        return events;
    }

    @Override
    public void setEvents(Collection<String> events) {
        this.events = events;
    }

    @Override
    public String getGuard() {
        return guard;
    }

    @Override
    public void setGuard(String guard) {
        this.guard = guard;
    }

    @Override
    public String getTarget() {
        return target;
    }

    @Override
    public void setTarget(String target) {
        this.target = target;
    }
}
