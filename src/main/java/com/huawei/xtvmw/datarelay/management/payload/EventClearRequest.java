/*
 * Serializable request payload carrying one long timeSamp value. It holds 0 only until the
 * constructor sets it, and unlike the other requests it can be changed later through its setter.
 */
package com.huawei.xtvmw.datarelay.management.payload;

import java.io.Serializable;

public class EventClearRequest implements Serializable {

	private static final long serialVersionUID = -1934197548821426982L;

	private long timeSamp = 0;

	public EventClearRequest(long timeSamp) {
		super();
		this.timeSamp = timeSamp;
	}

	public long getTimeSamp() {
		return this.timeSamp;
	}

	public void setTimeSamp(long timeSamp) {
		this.timeSamp = timeSamp;
	}

}
