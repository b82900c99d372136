/*
 * A state that waits for an event matching one of its transitions, and whose do action publishes
 * its url as the "url" attribute of the conversation's execution result. The do action can only be
 * set through setUrl, which wraps a ViewAction. handleEvent picks the target of the transition for
 * the event when that transition's guard approves. Most other overrides just delegate to
 * TransitableState.
 */
package com.huawei.xtvmw.statemachine.state;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.statemachine.Action;
import com.huawei.xtvmw.statemachine.Event;
import com.huawei.xtvmw.statemachine.EventId;
import com.huawei.xtvmw.statemachine.ExecutionResult;
import com.huawei.xtvmw.statemachine.StateContext;
import com.huawei.xtvmw.statemachine.StateId;
import com.huawei.xtvmw.statemachine.action.ActionList;
import com.huawei.xtvmw.statemachine.action.InnerAction;
import com.huawei.xtvmw.statemachine.context.AbstractStateContext;
import com.huawei.xtvmw.statemachine.conversation.AbstractConversation;
import com.huawei.xtvmw.statemachine.engine.AbstractStateMachine;
import com.huawei.xtvmw.statemachine.transition.Transition;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * ViewState represents a state that wait for an Event to transfer to the next
 * state.
 * 
 * 
 */
public class ViewState extends TransitableState {
	/**
	 * Its execute writes the url it was built with and returns null, so no follow-up event is
	 * produced; in ForkedState's loop that ends the event chain.
	 */
	private static class ViewAction implements Action {
		private String url;

		ViewAction(String url) {
			this.url = url;
		}

		@Override
		public Event execute(StateContext context, Event event) {
			ExecutionResult result = context.getConversation().getExecutionResult();
			result.setAttribute("url", url);
			return null;
		}
	}

	/**
	 * Kept only for getUrl. The do action holds its own copy of the url from the last setUrl call.
	 */
	private String url = null;
	/**
	 * Returned itself, so adding ids here declares which targets this state may join into when it
	 * runs as a child of ForkedState.
	 */
	private List<StateId> joinedStates = new ArrayList<StateId>();
	private static XtvLogger log = XtvLoggerFactory.getLogger(ViewState.class);

	public ViewState(StateId stateId) {
		super(stateId);
	}

	public ViewState(String stateid) {
		this(new StateId(stateid));
	}

	@Override
	public void addTransition(EventId eventid, Transition transition) {
		if (transition != null) {
			super.getTransition().put(eventid, transition);
		}
	}

	@Override
	public InnerAction getDoAction() {
		return super.getDoAction();
	}

	@Override
	public ActionList getEntryActions() {
		return super.getEntryActions();
	}

	@Override
	public void setEntryAction(ActionList entryList) {
		super.setEntryAction(entryList);
	}

	@Override
	public ActionList getExitActions() {
		return super.getExitActions();
	}

	@Override
	public void setExitAction(ActionList exitList) {
		super.setExitAction(exitList);
	}

	@Override
	public StateId getStateId() {
		return super.getStateId();
	}

	@Override
	public AbstractStateMachine getStateMachine() {
		return super.getStateMachine();
	}

	@Override
	public long getTimeout() {
		return super.getTimeout();
	}

	@Override
	public void setDoAction(InnerAction action) {
		// the do action is only set through setUrl
	}

	@Override
	public void setStateMachine(AbstractStateMachine stateMachine) {
		super.setStateMachine(stateMachine);
	}

	@Override
	public Map<EventId, Transition> getTransition() {
		return super.getTransition();
	}

	@Override
	public void setTimeout(long timeout) {
		super.setTimeout(timeout);
	}

	@Override
	public String toString() {
		return super.getStateId().getIdStr();
	}

	/**
	 * A view state never forks into children.
	 */
	@Override
	public List<StateId> getExtendStates() {
		return null;
	}

	@Override
	public List<StateId> getJoinedStates() {
		return joinedStates;
	}

	@Override
	public AbstractState handleEvent(AbstractStateContext context, Event event,
			AbstractConversation conversation) {
		if (log.isDebugEnable()) {
			log.debug(new StringBuffer("Entre func [handleEvent]").append(", context= ").append(context)
					.append(", event= ").append(event).append(", conversation= ").append(conversation).toString());
		}
		StateId nextStateId = null;
		// A transition is taken only if one exists for the event id and its guard's
		// checkTransition approves. The guard is given the context's current state, the context,
		// the event and the target state. Otherwise null means the event is not handled here.
		if (super.getTransition().containsKey(event.getEventId())
				&& super.getTransition().get(event.getEventId()).getGuard()
						.checkTransition(context.getCurrentState(), context, event, super.getStateMachine().getState(
								super.getTransition().get(event.getEventId()).getTarget()))) {
			nextStateId = super.getTransition().get(event.getEventId()).getTarget();
		}
		if (log.isDebugEnable()) {
			log.debug("Exit func [handleEvent]");
		}
		return nextStateId == null ? null : super.getStateMachine().getState(nextStateId);
	}

	/**
	 * Each call replaces the do action with a new one bound to this url.
	 */
	public void setUrl(String url) {
		this.url = url;
		super.setDoAction(new InnerAction(new ViewAction(url)));
	}

	public String getUrl() {
		return url;
	}

}
