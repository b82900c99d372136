/*
 * Read-only view of one recorded lock operation: its lock type, lock event, time and sender.
 */
package com.huawei.xtvmw.statemachine.monitor.access;

import com.huawei.xtvmw.statemachine.util.LockEvent;
import com.huawei.xtvmw.statemachine.util.LockType;

public interface LockInfo {
	public LockType getType();

	public LockEvent getEvent();

	public long getTime();

	public String getSender();
}
