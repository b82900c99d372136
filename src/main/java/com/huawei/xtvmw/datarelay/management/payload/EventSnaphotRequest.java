/*
 * Serializable request payload for an event snapshot, pairing a server group with an event filter.
 */
package com.huawei.xtvmw.datarelay.management.payload;

import com.huawei.xtvmw.datarelay.dataaccess.EventFilter;

import java.io.Serializable;

/**
 * 快照请求
 *
 */
public class EventSnaphotRequest implements Serializable {

	private static final long serialVersionUID = 1685062855305372928L;
	private String serverGroup;
	private EventFilter filter;

	public EventSnaphotRequest(String serverGroup, EventFilter filter) {
		super();
		this.serverGroup = serverGroup;
		// A null filter is replaced by EventFilter.TRUE, so getFilter never returns null.
		this.filter = null == filter ? EventFilter.TRUE : filter;
	}

	public EventFilter getFilter() {
		return this.filter;
	}

	public String getServerGroup() {
		return this.serverGroup;
	}

}
