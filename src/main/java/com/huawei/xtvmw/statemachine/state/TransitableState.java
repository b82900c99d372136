/*
 * Holds the configuration shared by states that can move on: transitions keyed by event id, the do
 * action, entry and exit action lists, the owning machine, a timeout and a forked flag. Subclasses
 * decide in handleEvent which transition to take. This class only stores and returns these values.
 */
package com.huawei.xtvmw.statemachine.state;

import com.huawei.xtvmw.statemachine.EventId;
import com.huawei.xtvmw.statemachine.StateId;
import com.huawei.xtvmw.statemachine.action.ActionList;
import com.huawei.xtvmw.statemachine.action.InnerAction;
import com.huawei.xtvmw.statemachine.action.StandardActionList;
import com.huawei.xtvmw.statemachine.engine.AbstractStateMachine;
import com.huawei.xtvmw.statemachine.transition.Transition;

import java.util.HashMap;
import java.util.Map;

/**
 * TransitableState is a State that can switching to other state.<br>
 * e.g ,when a TransitableState receive an event which has declared in state
 * transition,It can switching to the next State
 * 
 * 
 */
public abstract class TransitableState extends AbstractState {
	/**
	 * Returned itself by getTransition, so subclasses and callers add to it directly. A second
	 * transition for the same event id replaces the first.
	 */
	private Map<EventId, Transition> transiableMap = new HashMap<EventId, Transition>();
	private InnerAction doAction = null;
	private ActionList entryList = new StandardActionList();
	private ActionList exitList = new StandardActionList();
	private StateId stateId = null;
	private AbstractStateMachine stateMachine = null;
	/**
	 * Stays -1 until setTimeout receives a positive value. After that it cannot go back to -1 or
	 * 0.
	 */
	private long timeout = -1;
	private boolean forked = false;

	protected TransitableState(StateId stateId) {
		this.stateId = stateId;
	}

	protected TransitableState(String stateId) {
		this.stateId = new StateId(stateId);
	}

	/**
	 * Final, so no subclass can declare itself non-transitable.
	 */
	@Override
	public final boolean isTransitable() {
		return true;
	}

	@Override
	public void addTransition(EventId eventid, Transition transition) {
		// Null transitions are ignored rather than stored.
		if (transition != null) {
			transiableMap.put(eventid, transition);
		}
	}

	@Override
	public InnerAction getDoAction() {
		return doAction;
	}

	@Override
	public ActionList getEntryActions() {
		return entryList;
	}

	@Override
	public void setEntryAction(ActionList entryActions) {
		// new entryActions may be null
		entryList = entryActions;
	}

	@Override
	public ActionList getExitActions() {
		return exitList;
	}

	@Override
	public void setExitAction(ActionList exitActions) {
		// new exitActions may be null
		exitList = exitActions;
	}

	@Override
	public StateId getStateId() {
		return stateId;
	}

	@Override
	public AbstractStateMachine getStateMachine() {

		return stateMachine;
	}

	@Override
	public long getTimeout() {
		return timeout;
	}

	@Override
	public void setDoAction(InnerAction action) {

		// Null is ignored, so an action once set cannot be removed. doAction stays null until a
		// non-null action is set.
		if (action != null) {
			this.doAction = action;
		}
	}

	@Override
	public void setStateMachine(AbstractStateMachine stateMachine) {
		// A null machine is ignored too, keeping any machine already set.
		if (stateMachine != null) {
			this.stateMachine = stateMachine;
		}
	}

	@Override
	public Map<EventId, Transition> getTransition() {
		return transiableMap;
	}

	public void setTimeout(long timeout) {
		if (timeout > 0) {
			this.timeout = timeout;
		}
	}

	@Override
	public String toString() {
		return this.stateId.getIdStr();
	}

	@Override
	public boolean isForked() {
		return forked;
	}

	@Override
	public void setForked(boolean forked) {
		this.forked = forked;
	}

}
