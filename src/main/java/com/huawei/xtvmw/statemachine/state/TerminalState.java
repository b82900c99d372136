/*
 * Base for end states: every event is ignored, no transition can be added, and the transition map
 * is always empty.
 */
package com.huawei.xtvmw.statemachine.state;

import com.huawei.xtvmw.statemachine.Event;
import com.huawei.xtvmw.statemachine.EventId;
import com.huawei.xtvmw.statemachine.StateId;
import com.huawei.xtvmw.statemachine.action.ActionList;
import com.huawei.xtvmw.statemachine.action.UnsupportedActionList;
import com.huawei.xtvmw.statemachine.context.AbstractStateContext;
import com.huawei.xtvmw.statemachine.conversation.AbstractConversation;
import com.huawei.xtvmw.statemachine.transition.Transition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * Terminal state,Represents the end state
 * 
 * 
 */
abstract class TerminalState extends AbstractState {
	/**
	 * Exit actions are always this UnsupportedActionList instance; subclasses cannot replace it
	 * because the getter is final.
	 */
	private UnsupportedActionList exitaction = new UnsupportedActionList();
	private List<StateId> joinedStates = new ArrayList<StateId>();

	@Override
	public final void addTransition(EventId eventid, Transition transition) {

	}

	/**
	 * A new empty map is built on each call, so entries put into the result are lost.
	 */
	@Override
	public final Map<EventId, Transition> getTransition() {
		// terminal state has no transitions
		return new HashMap<EventId, Transition>();
	}

	@Override
	public final ActionList getExitActions() {
		return exitaction;
	}

	@Override
	public final long getTimeout() {
		// UNSUPPORTED
		return 0;
	}

	@Override
	public final boolean isTransitable() {
		// can't transition final state
		return false;
	}

	@Override
	public final List<StateId> getExtendStates() {
		return null;
	}

	/**
	 * Returning null keeps the machine in this state for any event.
	 */
	@Override
	public final AbstractState handleEvent(AbstractStateContext context, Event event,
			AbstractConversation conversation) {
		return null;
	}

	/**
	 * Starts empty and is returned itself, so joins are declared by adding to it.
	 */
	@Override
	public final List<StateId> getJoinedStates() {
		return joinedStates;
	}
}
