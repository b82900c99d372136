/*
 * Callback that receives each delivered breakpoint payload with its event topic.
 */
package com.huawei.iptvmw.datarelay.breakpoint.handler;

import com.huawei.iptvmw.datarelay.breakpoint.BreakpointObject;

public interface BreakpointEntry {
	public void handle(String topic, BreakpointObject bkObject);
}
