/*
 * Records the runtime history of one state-machine context: its current state, executing actions,
 * transitions, events, exceptions, lock changes and conversations. Open items live in memory as
 * one current state, one current transition, a map of executing actions and a map of
 * conversations. Finished items are handed to the DataManager under this context's id plus a type
 * key. Each getHistory method reads them back with getBufferedList, passing an empty instance of
 * the matching class, and casts every returned ByteStreamable to it. Calls come in pairs, entryX
 * then exitX, and a per-thread key links entryAction to later attribute and exit calls.
 */
package com.huawei.xtvmw.statemachine.monitor.access.dynamic;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.statemachine.monitor.Tracer;
import com.huawei.xtvmw.statemachine.monitor.access.ActionInfo;
import com.huawei.xtvmw.statemachine.monitor.access.ActivityInfo;
import com.huawei.xtvmw.statemachine.monitor.access.AttributeInfo;
import com.huawei.xtvmw.statemachine.monitor.access.ConversationInfo;
import com.huawei.xtvmw.statemachine.monitor.access.EventInfo;
import com.huawei.xtvmw.statemachine.monitor.access.ExceptionInfo;
import com.huawei.xtvmw.statemachine.monitor.access.LockInfo;
import com.huawei.xtvmw.statemachine.monitor.access.StateContextInfo;
import com.huawei.xtvmw.statemachine.monitor.access.StateInfo;
import com.huawei.xtvmw.statemachine.monitor.access.TransitionInfo;
import com.huawei.xtvmw.statemachine.util.ActivityType;
import com.huawei.xtvmw.statemachine.util.AttributeAction;
import com.huawei.xtvmw.statemachine.util.LockEvent;
import com.huawei.xtvmw.statemachine.util.LockType;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class StandardStateContextInfo implements StateContextInfo, Tracer {

	/**
	 * State data type
	 *
	 */
	enum DynamicDataType {
		/**
		 * Each constant maps to a distinct string that serves as the type key for context-wide
		 * records, so states, actions, events, exceptions, transitions and locks are stored and
		 * read back separately.
		 */
		STATE("1"), ACTION("2"), EVENT("3"), EXCEPTION("4"), TRANSITION("5"), LOCK(
				"6");

		private final String fileSuffix;

		DynamicDataType(String fileSuffix) {
			this.fileSuffix = fileSuffix;
		}

		String value() {
			return fileSuffix;
		}

		/**
		 * These two suffixes are appended to a conversation id rather than used alone; for
		 * conversation 42 the activity key is "42.7" and the lock key is "42.8", giving each
		 * conversation its own record streams apart from the context-wide ones.
		 */
		static final String ACTIVITY = ".7";

		static final String CONVERSATION_LOCK = ".8";
	}

	private static XtvLogger log = XtvLoggerFactory
			.getLogger(StandardStateContextInfo.class);

	/**
	 * Passed as the first argument to every DataManager call, so all records written here are
	 * grouped under this id; finalize removes the whole group.
	 */
	private final String stateContextId;

	/**
	 * Only one state is open at a time; it is non-null between entryState and exitState.
	 */
	private DynamicStateInfo currentState = null;

	/**
	 * Executing actions, keyed by the entry time each action reports, which is also the handle
	 * returned to callers; every access is wrapped in synchronized(this).
	 */
	private Map<Long, ActionInfo> actionMap = new HashMap<Long, ActionInfo>();

	private DynamicTransitionInfo currentTransition = null;

	private Map<Long, ConversationInfo> conversationMap = new HashMap<Long, ConversationInfo>();

	private final DataManager dataManager;

	/**
	 * Per-thread handle of the action most recently entered on that thread; a thread that never
	 * called setKey reads the current time instead, which matches no map entry unless an action
	 * happens to have that exact entry time.
	 */
	private ThreadLocal<Long> key = new ThreadLocal<Long>() {
		protected Long initialValue() {
			return System.currentTimeMillis();
		}
	};

	public StandardStateContextInfo(String stateContextId,
			DataManager dataManager) {
		this.stateContextId = stateContextId;
		this.dataManager = dataManager;
	}

	public void setKey(long key) {
		this.key.set(Long.valueOf(key));
	}

	public long getKey() {
		return this.key.get().longValue();
	}

	/**
	 * After removal, the next getKey on this thread falls back to initialValue and returns a fresh
	 * timestamp.
	 */
	public void removeKey() {
		this.key.remove();
	}

	/**
	 * Any state still open is replaced without being stored, so exitState must run first if the
	 * previous state should appear in the history.
	 */
	public void entryState(String stateId) {
		this.currentState = new DynamicStateInfo(stateId);
	}

	/**
	 * Stamps the exit time and stores the open state; if none is open, nothing is stored, and the
	 * field is cleared in either case.
	 */
	public void exitState() {
		if (log.isDebugEnable()) {
			log.debug("Enter fun exitState");
		}
		if (null != this.currentState) {
			this.currentState.setExitTime(System.currentTimeMillis());
			dataManager.putData(stateContextId, type(DynamicDataType.STATE),
					this.currentState);
			if (log.isDebugEnable()) {
				log.debug("Put Data to the Catche, and Datainfo is StateID:"
						+ this.currentState.getStateId() + " EntryTime:"
						+ this.currentState.getEntryTime() + " ExitTime:"
						+ this.currentState.getExitTime());
			}
		}
		this.currentState = null;
		if (log.isDebugEnable()) {
			log.debug("Exit fun exitState");
		}
	}

	public List<String> getAttributes() {
		return null;
	}

	public StateInfo getCurrentState() {
		return this.currentState;
	}

	/**
	 * Unlike the other history readers, this one catches any exception from getBufferedList and
	 * tolerates a null list, so on failure it logs and returns an empty list.
	 */
	public List<StateInfo> getHistoryStates() {
		List<ByteStreamable> streamList = null;
		try {
			streamList = dataManager.getBufferedList(stateContextId,
					type(DynamicDataType.STATE), new DynamicStateInfo());

		} catch (Exception e) {
			if (log.isErrorEnable()) {
				log.error("GetHistoryStates error: " + e);
			}
		}
		List<StateInfo> stateList = new LinkedList<StateInfo>();
		if (null != streamList) {
			for (ByteStreamable item : streamList) {
				stateList.add((DynamicStateInfo) item);
			}
		}
		return stateList;
	}

	/**
	 * Returns the action's entry time as its handle; the caller must pass that value to
	 * exitAction. Storing it as the thread key lets setActionAttributeInfo on the same thread find
	 * the action.
	 */
	public long entryAction(String actionName) {
		if (log.isDebugEnable()) {
			StringBuffer strBuffer = new StringBuffer("Enter fun entryAction");
			strBuffer.append("Action Name is:").append(actionName);
			log.debug(strBuffer.toString());
		}

		DynamicActionInfo action = new DynamicActionInfo(actionName);
		long entryTime = action.getEntryTime();
		// The map is shared between threads, so the put is locked on this object like every other
		// access to actionMap.
		synchronized (this) {
			this.actionMap.put(Long.valueOf(entryTime), action);
		}
		setKey(entryTime);

		if (log.isDebugEnable()) {
			StringBuffer strBuffer = new StringBuffer(
					"Action Entry Time is:");
			strBuffer.append(entryTime).append("Exit fun entryAction");
			log.debug(strBuffer.toString());
		}

		return entryTime;
	}

	/**
	 * The parameter is the handle returned by entryAction, not an exit time; the actual exit time
	 * is read from the clock. An unknown handle stores nothing.
	 */
	public void exitAction(long exitTime) {

		if (log.isDebugEnable()) {
			log.debug(new StringBuffer("Enter fun exitAction")
					.append("The time key is:").append(exitTime).toString());
		}

		DynamicActionInfo action;
		synchronized (this) {
			action = (DynamicActionInfo) this.actionMap
					.remove(Long.valueOf(exitTime));
		}
		if (null != action) {
			action.setExitTime(System.currentTimeMillis());
			dataManager.putData(stateContextId, type(DynamicDataType.ACTION),
					action);
			if (log.isDebugEnable()) {
				StringBuffer strBuffer = new StringBuffer(
						"Put action info to the catche,and action info is Name:");
				strBuffer.append(action.getName()).append(" EntryTime:")
						.append(action.getEntryTime()).append(" ExitTiem:")
						.append(action.getExitTime()).append(" Attribute is:");
				for (AttributeInfo attr : action.getAttributeList()) {
					strBuffer.append(" " + attr.getName());
				}
				log.debug(strBuffer.toString());
			}
		}

		// Clears this thread's key whether or not an action was found, so attribute calls made
		// after exitAction no longer reach any action.
		removeKey();

		if (log.isDebugEnable()) {
			log.debug("Exit fun exitAction");
		}
	}

	/**
	 * Finds the action through the calling thread's key, so it only has an effect when called on
	 * the thread that ran entryAction and before exitAction for that action.
	 */
	public void setActionAttributeInfo(AttributeAction attribute) {
		if (log.isDebugEnable()) {
			log.debug("Enter fun setActionAttributeInfo");
		}
		long keyTime = getKey();
		DynamicActionInfo action;
		synchronized (this) {
			action = (DynamicActionInfo) this.actionMap
					.get(Long.valueOf(keyTime));
		}
		if (null != action) {
			action.addAttributeInfo(new DynamicAttributeInfo(attribute));
		}
		if (log.isDebugEnable()) {
			log.debug("Exit fun setActionAttributeInfo");
		}
	}

	/**
	 * The empty DynamicActionInfo is passed so getBufferedList has an instance of the right class;
	 * each returned item is cast back to DynamicActionInfo.
	 */
	public List<ActionInfo> getHistoryActions() {
		if (log.isDebugEnable()) {
			log.debug("Enter fun getHistoryActions");
		}
		List<ByteStreamable> streamList = dataManager.getBufferedList(
				stateContextId, type(DynamicDataType.ACTION),
				new DynamicActionInfo());

		List<ActionInfo> actionList = new LinkedList<ActionInfo>();
		for (ByteStreamable item : streamList) {
			actionList.add((DynamicActionInfo) item);
		}
		if (log.isDebugEnable()) {
			log.debug("Exit fun getHistoryActions");
		}
		return actionList;
	}

	/**
	 * Returns a snapshot copy taken under the lock, so callers can iterate it while other threads
	 * enter or exit actions.
	 */
	public synchronized List<ActionInfo> getExecutingActions() {
		List<ActionInfo> actionList = new LinkedList<ActionInfo>();
		actionList.addAll(this.actionMap.values());

		return actionList;
	}

	/**
	 * Events have no entry/exit pair; each call stores one record immediately under the EVENT key.
	 */
	public void handleEvent(String event, String conversation) {
		if (log.isDebugEnable()) {
			log.debug(new StringBuffer("Enter fun handleEvent")
					.append("Handled Event is:").append(event)
					.append(" Conversation is:").append(conversation)
					.toString());
		}

		DynamicEventInfo eventInfo = new DynamicEventInfo(event, conversation);
		dataManager.putData(stateContextId, type(DynamicDataType.EVENT),
				eventInfo);

		if (log.isDebugEnable()) {
			log.debug("Exit fun handleEvent");
		}
	}

	public List<EventInfo> getHistoryEvents() {
		List<ByteStreamable> streamList = dataManager.getBufferedList(
				stateContextId, type(DynamicDataType.EVENT),
				new DynamicEventInfo());

		List<EventInfo> eventList = new LinkedList<EventInfo>();
		for (ByteStreamable item : streamList) {
			eventList.add((DynamicEventInfo) item);
		}

		return eventList;
	}

	/**
	 * Wraps the throwable in a DynamicExceptionInfo and stores it immediately under the EXCEPTION
	 * key.
	 */
	public void raiseException(Throwable cause) {
		if (log.isDebugEnable()) {
			log.debug(new StringBuffer("Enter fun raiseException")
					.append("Raise Exception:").append(cause).toString());
		}
		DynamicExceptionInfo exceptionInfo = new DynamicExceptionInfo(cause);
		dataManager.putData(stateContextId, type(DynamicDataType.EXCEPTION),
				exceptionInfo);

		if (log.isDebugEnable()) {
			log.debug("Exit fun raiseException");
		}
	}

	public List<ExceptionInfo> getHistoryExceptions() {
		if (log.isDebugEnable()) {
			log.debug("Enter fun getHistoryExceptions");
		}
		List<ByteStreamable> streamList = dataManager.getBufferedList(
				stateContextId, type(DynamicDataType.EXCEPTION),
				new DynamicExceptionInfo());

		List<ExceptionInfo> exceptionList = new LinkedList<ExceptionInfo>();
		for (ByteStreamable item : streamList) {
			exceptionList.add((DynamicExceptionInfo) item);
		}
		if (log.isDebugEnable()) {
			log.debug("Exit fun getHistoryExceptions");
		}
		return exceptionList;
	}

	/**
	 * Attribute and state lock changes share the single LOCK key, so getHistoryLockActions returns
	 * both kinds together; the LockType on each record tells them apart.
	 */
	public void lockAttribute() {
		if (log.isDebugEnable()) {
			log.debug("Enter fun lockAttribute");
		}
		DynamicLockInfo lockInfo = new DynamicLockInfo(LockEvent.LOCK,
				LockType.ATTRIBUTE);
		dataManager.putData(stateContextId, type(DynamicDataType.LOCK),
				lockInfo);

		if (log.isDebugEnable()) {
			log.debug("Exit fun lockAttribute");
		}
	}

	public void unlockAttribute() {
		if (log.isDebugEnable()) {
			log.debug("Enter fun unlockAttribute");
		}
		DynamicLockInfo lockInfo = new DynamicLockInfo(LockEvent.UNLOCK,
				LockType.ATTRIBUTE);
		dataManager.putData(stateContextId, type(DynamicDataType.LOCK),
				lockInfo);
		if (log.isDebugEnable()) {
			log.debug("Exit fun unlockAttribute");
		}
	}

	public void lockState() {
		if (log.isDebugEnable()) {
			log.debug("Enter fun lockState");
		}
		DynamicLockInfo lockInfo = new DynamicLockInfo(LockEvent.LOCK,
				LockType.STATE);
		dataManager.putData(stateContextId, type(DynamicDataType.LOCK),
				lockInfo);
		if (log.isDebugEnable()) {
			log.debug("Exit fun lockState");
		}
	}

	public void unlockState() {
		if (log.isDebugEnable()) {
			log.debug("Enter fun unlockState");
		}
		DynamicLockInfo lockInfo = new DynamicLockInfo(LockEvent.UNLOCK,
				LockType.STATE);
		dataManager.putData(stateContextId, type(DynamicDataType.LOCK),
				lockInfo);
		if (log.isDebugEnable()) {
			log.debug("Exit fun unlockState");
		}
	}

	public List<LockInfo> getHistoryLockActions() {
		if (log.isDebugEnable()) {
			log.debug("Enter fun getHistoryLockActions");
		}

		List<ByteStreamable> streamList = dataManager.getBufferedList(
				stateContextId, type(DynamicDataType.LOCK),
				new DynamicLockInfo());

		List<LockInfo> lockList = new LinkedList<LockInfo>();
		for (ByteStreamable item : streamList) {
			lockList.add((DynamicLockInfo) item);
		}
		if (log.isDebugEnable()) {
			log.debug("Exit fun getHistoryLockActions");
		}
		return lockList;
	}

	/**
	 * Like entryState, this replaces any open transition without storing it.
	 */
	public void entryTransition(String source, String event, String target) {
		if (log.isDebugEnable()) {
			log.debug(new StringBuffer("Enter fun entryTransition").append(
					"Entry transition source is:").append(source).append(
					" event is:").append(event).append(" target is").append(
					target).toString());
		}
		this.currentTransition = new DynamicTransitionInfo(source, event, target);
		if (log.isDebugEnable()) {
			log.debug("Exit fun entryTransition");
		}
	}

	/**
	 * Records the exit time and whether the transition was accepted, then clears the field; with
	 * no open transition nothing is stored.
	 */
	public void exitTransition(boolean accepted) {
		if (log.isDebugEnable()) {
			log.debug("Enter fun exitTransition");
		}
		if (null != currentTransition) {
			this.currentTransition.setExitTime(System.currentTimeMillis());
			this.currentTransition.setAccepted(accepted);
			dataManager.putData(stateContextId,
					type(DynamicDataType.TRANSITION), this.currentTransition);
		}
		if (log.isDebugEnable()) {
			log.debug("Exit fun exitTransition");
		}
		this.currentTransition = null;
	}

	/**
	 * Returns the concrete type, so callers get the setters as well as the TransitionInfo view;
	 * the value is null outside an entry/exit pair.
	 */
	public DynamicTransitionInfo getCurrentTransition() {
		return this.currentTransition;
	}

	public List<TransitionInfo> getHistoryTransitions() {
		if (log.isDebugEnable()) {
			log.debug("Enter fun getHistoryTransitions");
		}

		List<ByteStreamable> streamList = dataManager.getBufferedList(
				stateContextId, type(DynamicDataType.TRANSITION),
				new DynamicTransitionInfo());

		List<TransitionInfo> transitionList = new LinkedList<TransitionInfo>();
		for (ByteStreamable item : streamList) {
			transitionList.add((DynamicTransitionInfo) item);
		}
		if (log.isDebugEnable()) {
			log.debug("Exit fun getHistoryTransitions");
		}

		return transitionList;
	}

	/**
	 * A second call with the same id replaces the earlier entry; nothing is written to the
	 * DataManager here.
	 */
	public void createCoversation(long conversationId, String target) {
		DynamicConversationInfo conversationInfo = new DynamicConversationInfo(
				conversationId, stateContextId, target);
		conversationMap.put(Long.valueOf(conversationId), conversationInfo);
	}

	/**
	 * Drops only the in-memory entry; lock and activity records already stored under this
	 * conversation's keys stay in the DataManager.
	 */
	public void removeConversation(long conversationId) {
		conversationMap.remove(Long.valueOf(conversationId));

	}

	/**
	 * The long id is boxed to Long for the lookup, matching the keys put by createCoversation; an
	 * unknown id changes nothing and stores nothing.
	 */
	public void lockConversation(long conversationId) {
		DynamicConversationInfo conversationInfo = (DynamicConversationInfo) conversationMap
				.get(conversationId);
		if (null != conversationInfo) {
			conversationInfo.setLocked(true);
			DynamicLockInfo lockInfo = new DynamicLockInfo(LockEvent.LOCK,
					LockType.CONVERSATION);
			// Stored under the conversation's own lock key, not the context-wide LOCK key, so
			// getHistoryLockActions does not include it.
			dataManager.putData(stateContextId,
					conversationLock(conversationId), lockInfo);
		}
	}

	public void unlockConversation(long conversationId) {
		if (log.isDebugEnable()) {
			log.debug(new StringBuffer("Enter fun unlockConversation")
					.append("Unlock Conversation is:").append(conversationId)
					.toString());
		}
		DynamicConversationInfo conversationInfo = (DynamicConversationInfo) conversationMap
				.get(conversationId);
		if (null != conversationInfo) {
			conversationInfo.setLocked(false);
			DynamicLockInfo lockInfo = new DynamicLockInfo(LockEvent.UNLOCK,
					LockType.CONVERSATION);
			dataManager.putData(stateContextId,
					conversationLock(conversationId), lockInfo);
		}

		if (log.isDebugEnable()) {
			log.debug("Exit fun unlockConversation");
		}
	}

	/**
	 * The int id is widened to long before the key is built, so conversation 42 reads "42.8", the
	 * same key lockConversation(42L) wrote.
	 */
	public List<LockInfo> getConversationHistoryLockActions(int conversationId) {
		if (log.isDebugEnable()) {
			log.debug(new StringBuffer("Enter fun getConversationHistoryLockActions")
					.append("Get Histrory LockActions conversation is:")
					.append(conversationId).toString());
		}
		List<ByteStreamable> streamList = dataManager.getBufferedList(
				stateContextId, conversationLock(conversationId),
				new DynamicLockInfo());

		List<LockInfo> lockList = new LinkedList<LockInfo>();
		for (ByteStreamable item : streamList) {
			lockList.add((DynamicLockInfo) item);
		}

		if (log.isDebugEnable()) {
			log.debug("Exit fun getConversationHistoryLockActions");
		}
		return lockList;
	}

	/**
	 * Marks the conversation active in memory and stores an ACTIVE record under its activity key;
	 * an unknown id is ignored.
	 */
	public void activeConversation(long conversationId) {
		if (log.isDebugEnable()) {
			log.debug(new StringBuffer("Enter fun activeConversation")
					.append("Active conversation is:").append(conversationId)
					.toString());
		}
		DynamicConversationInfo conversationInfo = (DynamicConversationInfo) conversationMap
				.get(conversationId);
		if (null != conversationInfo) {
			conversationInfo.setActivity(true);
			DynamicActivityInfo activityInfo = new DynamicActivityInfo(
					ActivityType.ACTIVE);
			dataManager.putData(stateContextId,
					conversationActivity(conversationId), activityInfo);
		}

		if (log.isDebugEnable()) {
			log.debug("Exit fun activeConversation");
		}
	}

	/**
	 * Mirror of activeConversation: sets the in-memory flag to false and stores an INACTIVE record
	 * under the same activity key.
	 */
	public void suspendConversation(long conversationId) {
		if (log.isDebugEnable()) {
			log.debug(new StringBuffer("Enter fun suspendConversation")
					.append("Active conversation is:").append(conversationId)
					.toString());
		}
		DynamicConversationInfo conversationInfo = (DynamicConversationInfo) conversationMap
				.get(conversationId);
		if (null != conversationInfo) {
			conversationInfo.setActivity(false);
			DynamicActivityInfo activityInfo = new DynamicActivityInfo(
					ActivityType.INACTIVE);
			dataManager.putData(stateContextId,
					conversationActivity(conversationId), activityInfo);
		}
		if (log.isDebugEnable()) {
			log.debug("Exit fun suspendConversation");
		}

	}

	/**
	 * Reads the per-conversation activity records; the int id produces the same key string as the
	 * long id used when writing.
	 */
	public List<ActivityInfo> getConversationHistoryActivities(
			int conversationId) {
		if (log.isDebugEnable()) {
			log.debug((new StringBuffer("Enter fun getConversationHistoryActivities")).append("Get history Activities conversation is:").append(conversationId).toString());
		}
		List<ByteStreamable> streamList = dataManager.getBufferedList(
				stateContextId, conversationActivity(conversationId),
				new DynamicActivityInfo());

		List<ActivityInfo> activityList = new LinkedList<ActivityInfo>();
		for (ByteStreamable item : streamList) {
			activityList.add((DynamicActivityInfo) item);
		}

		if (log.isDebugEnable()) {
			log.debug("Exit fun getConversationHistoryActivities");
		}

		return activityList;

	}

	/**
	 * Returns a snapshot copy of the open conversations; later create or remove calls do not
	 * change the returned list.
	 */
	public List<ConversationInfo> getConversations() {
		if (log.isDebugEnable()) {
			log.debug("Enter fun getConversations");
		}

		List<ConversationInfo> conversationList = new LinkedList<ConversationInfo>();
		conversationList.addAll(this.conversationMap.values());

		if (log.isDebugEnable()) {
			log.debug("Exit fun getConversations");
		}

		return conversationList;
	}

	/**
	 * Removes every record stored for this context from the DataManager once the object is
	 * garbage-collected, so the history stays readable only while the object is reachable.
	 */
	@Override
	protected void finalize() throws Throwable {

		this.dataManager.remove(this.stateContextId);
		super.finalize();
	}

	/**
	 * Maps a data type to the key string given to the DataManager, for example STATE to "1".
	 */
	private static String type(DynamicDataType type) {

		return type.value();
	}

	/**
	 * String concatenation turns the number into text before the suffix, for example 7 becomes
	 * "7.8".
	 */
	private static String conversationLock(long conversation) {
		return conversation + DynamicDataType.CONVERSATION_LOCK;
	}

	private static String conversationActivity(long conversation) {

		return conversation + DynamicDataType.ACTIVITY;
	}

	/**
	 * @return the stateContextId
	 */
	public String getStateContextId() {
		return stateContextId;
	}

}
