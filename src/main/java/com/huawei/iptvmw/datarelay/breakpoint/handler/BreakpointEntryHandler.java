/*
 * Final local step for breakpoint data: only data-dispatch messages are accepted, and each payload
 * is cast to BreakpointObject and handed with the event topic to the configured BreakpointEntry.
 * Spring calls afterPropertiesSet after injection, so a missing entry stops startup instead of
 * failing on the first message.
 */
package com.huawei.iptvmw.datarelay.breakpoint.handler;

import com.huawei.iptvmw.datarelay.breakpoint.BreakpointMessageType;
import com.huawei.iptvmw.datarelay.breakpoint.BreakpointObject;
import com.huawei.xtvmw.datarelay.message.DrMessage;
import com.huawei.xtvmw.datarelay.message.DrMessageHandler;

import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;

public class BreakpointEntryHandler implements DrMessageHandler, InitializingBean {

	BreakpointEntry breakpointEntry;

	public BreakpointEntry getBreakpointEntry() {
		return breakpointEntry;
	}

	public void setBreakpointEntry(BreakpointEntry breakpointEntry) {
		this.breakpointEntry = breakpointEntry;
	}

	/**
	 * Built as an anonymous HashSet subclass with an instance initializer, which is why it
	 * declares its own serialVersionUID.
	 */
	private static final Set<String> ACCEPT_TYPES = new HashSet<String>() {
		private static final long serialVersionUID = 1L;
		{
		    add(BreakpointMessageType.BREAKPOINT_DATA_DISPATCH);
		}
	};

	@Override
	public int onDatarelayMessage(DrMessage message) {
		// Precondition: the event payload must be a BreakpointObject, or the cast throws before
		// the entry is called.
		BreakpointObject msObject = (BreakpointObject) message.getEvent()
				.getPayload();
		// The entry runs on the calling thread; anything it throws leaves this method before
		// CONTINUE is returned.
		breakpointEntry.handle(message.getEvent().getTopic(), msObject);

		return CONTINUE;
	}

	@Override
	public Set<String> getAcceptType() {
		return ACCEPT_TYPES;
	}

	public void afterPropertiesSet() throws Exception {
		Assert.notNull(breakpointEntry,
				"property 'bkEntry' must be set.");
	}

}
