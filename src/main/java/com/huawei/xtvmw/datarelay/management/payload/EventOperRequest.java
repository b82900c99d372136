/*
 * Serializable payload identifying one event by its long ID, for operations on a single event. The
 * ID is fixed after construction.
 */
package com.huawei.xtvmw.datarelay.management.payload;

import java.io.Serializable;

/**
 * 取消事件等操作请求实体
 *
 */
public class EventOperRequest implements Serializable {

	private static final long serialVersionUID = -2348480488392869588L;
	private long eventID;

	public EventOperRequest(long eventID) {
		super();
		this.eventID = eventID;
	}

	public long getEventId() {
		return this.eventID;
	}
}
