/*
 * Read-only record of one taken transition, with timing and acceptance.
 */
package com.huawei.xtvmw.statemachine.monitor.access;

public interface TransitionInfo {
	long getEntryTime();

	long getExitTime();

	String getEvent();

	String getTarget();

	String getSource();

	boolean isAccepted();
}
