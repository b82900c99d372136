/*
 * Describes one transition edge: triggering event names, guard text and target state name, each
 * settable.
 */
package com.huawei.xtvmw.statemachine.monitor.access;

import java.util.Collection;

public interface StaticTransitionInfo {

	Collection<String> getEvents();

	void setEvents(Collection<String> events);

	String getGuard();

	void setGuard(String guard);

	String getTarget();

	void setTarget(String target);
}
