/*
 * Serializable reply payload carrying an event snapshot as an array of PreservableEvent. The array
 * is stored and returned as given, without copying.
 */
package com.huawei.xtvmw.datarelay.management.payload;

import com.huawei.xtvmw.datarelay.permanent.PreservableEvent;

import java.io.Serializable;

public class EventSnaphotResponse implements Serializable {

	private static final long serialVersionUID = -5832127115922589946L;

	private PreservableEvent[] snaphot = null;

	public EventSnaphotResponse(PreservableEvent[] snaphot) {
		super();
		this.snaphot = snaphot;
	}

	public PreservableEvent[] getSnaphot() {
		return this.snaphot;
	}

}
