/*
 * Keeps a registry of state contexts keyed by id, creating StandardContext instances, linking
 * their conversations and unregistering them again. New ids come from one static counter shared by
 * every manager instance, so ids are unique across managers in the process. Creation builds the
 * context, notifies the monitor from SpringContextHolder when context monitoring is on, creates
 * its conversations and only then puts it in the map. Removal takes the context out of the map
 * first and then unlinks its conversations. setStandardMachineMonitor must be called before any
 * create or remove call, since each of them reads the context-monitor flag from that field.
 */
package com.huawei.xtvmw.statemachine.context;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.SpringContextHolder;
import com.huawei.xtvmw.statemachine.StateContext;
import com.huawei.xtvmw.statemachine.StateContextId;
import com.huawei.xtvmw.statemachine.StateContextManager;
import com.huawei.xtvmw.statemachine.StateMachine;
import com.huawei.xtvmw.statemachine.context.impl.StandardContext;
import com.huawei.xtvmw.statemachine.exception.UtilException;
import com.huawei.xtvmw.statemachine.monitor.StandardMachineMonitor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;

/**
 * StateContextManager抽象实现类
 */
public abstract class AbstractStateContextManager implements StateContextManager

{
	
	/**
	 * Next context id, only advanced under ID_COUNTER_LOCK. Ids are its decimal strings: the first
	 * context created gets "0", the next "1", and so on.
	 */
	private static volatile long stIdCounter = 0;

	/**
	 * Registered contexts, in a concurrent map so lookups from other threads need no extra locking
	 * while contexts are added or removed.
	 */
	private final Map<StateContextId, AbstractStateContext> stateContextMap = new ConcurrentHashMap<StateContextId, AbstractStateContext>();

	/**
	 * Only its context-monitor flag is read here; the monitor that is actually notified is fetched
	 * from SpringContextHolder. It stays null until the setter runs, and the create and remove
	 * methods dereference it.
	 */
	private StandardMachineMonitor standardMachineMonitor = null;
	
	private static final Object ID_COUNTER_LOCK = new Object(); 

	/**
	 * Default of 10 permits for available; setSemaphoreCount replaces both values.
	 */
	private int semaphoreCount = 10;

	private Semaphore available = new Semaphore(semaphoreCount);

	private static XtvLogger log = XtvLoggerFactory.getLogger(AbstractStateContextManager.class);

	/**
	 * 通过key获取上下文
	 * 
	 * @param key
	 * @return a {@link com.huawei.xtvmw.statemachine.context.AbstractStateContext}
	 */
	public abstract AbstractStateContext getStateContext(String key);

	/**
	 * 通过context和stateMachine获取上下文
	 * 
	 * @param context
	 * @param stateMachine
	 * @return a {@link com.huawei.xtvmw.statemachine.context.AbstractStateContext} 
	 */
	public abstract AbstractStateContext getStateContext(StateContext context, StateMachine stateMachine);

	/**
	 * 通过key删除上下文
	 * 
	 * @param key
	 * @return a {@link com.huawei.xtvmw.statemachine.context.AbstractStateContext} 
	 */
	public abstract AbstractStateContext removeStateContext(String key);

	/**
	 * 通过context和stateMachine删除上下文
	 * 
	 * @param context
	 * @param stateMachine
	 * @return a {@link com.huawei.xtvmw.statemachine.context.AbstractStateContext}
	 */
	public abstract AbstractStateContext removeStateContext(StateContext context, StateMachine stateMachine);

	public AbstractStateContext getStateContext(StateContextId stateContextId) {
		// Returns null for a null id or for an id that is not in the map.
		if (stateContextId != null) {
			return stateContextMap.get(stateContextId);
		}

		return null;
	}

	/** {@inheritDoc} */
	public AbstractStateContext newStateContext() {
		if (log.isDebugEnable()) {
			StringBuffer strBuffer = new StringBuffer("Entre func [newStateContext]");
			log.debug(strBuffer.toString());
		}
		AbstractStateContext sc = null;
		// Read before the try block, so a missing monitor surfaces as a NullPointerException
		// rather than as a UtilException.
		boolean isContextMonitor = this.standardMachineMonitor.isContextMonitor();
		StateContextId stateContextId = null;
		try {
			// The lock makes the read and the increment one step; volatile alone would let two
			// threads receive the same id.
			synchronized(ID_COUNTER_LOCK){
				stateContextId = new StateContextId(String.valueOf(stIdCounter++));
			}
			if (stateContextId != null) {
				if (log.isInfoEnable()) {

					StringBuffer strBuffer = new StringBuffer();
					strBuffer.append("[INITIALIZE ]").append("NewStateContext beginning ...");
					log.info(strBuffer.toString());
				}
				sc = new StandardContext(stateContextId);

				if (isContextMonitor) {
					StandardMachineMonitor standardMachineMonitor = (StandardMachineMonitor) SpringContextHolder.getStateMachineMonitor();
					standardMachineMonitor.getStateContextMonitor().createStateContext(stateContextId.getIdStr());
				}

				// Gives the new context its root conversation, keyed by ROOT_STATE_CONTEXT_ID.
				sc.createCoversation();
				// Registered last, so a context whose setup threw is never placed in the map.
				stateContextMap.put(stateContextId, sc);

				return sc;
			}
		} catch (Exception e) {
			// Failures are logged under code "04" and rethrown, so no half-built context is
			// returned.
			UtilException exception = new UtilException("04", e);
			AbstractStateContextManager.log.error("[Excepiton]", exception);
			throw exception;
		}

		if (AbstractStateContextManager.log.isDebugEnable()) {
			StringBuffer strBuffer = new StringBuffer("Exit func [newStateContext]");
			AbstractStateContextManager.log.debug(strBuffer.toString());
		}
		return sc;
	}

	/** {@inheritDoc} */
	public AbstractStateContext newStateContext(StateContext parent) {
		if (AbstractStateContextManager.log.isDebugEnable()) {
			StringBuffer strBuffer = new StringBuffer("Entre func [newStateContext]");
			AbstractStateContextManager.log.debug(strBuffer.toString());
		}
		AbstractStateContext sc = null;
		boolean isContextMonitor = this.standardMachineMonitor.isContextMonitor();

		try {
			// A null parent skips the whole try body and the method returns null.
			if (parent != null) {
				StateContextId stateContextId;
				synchronized(ID_COUNTER_LOCK){
					stateContextId = new StateContextId(String.valueOf(stIdCounter++));
				}
				if (log.isInfoEnable()) {

					StringBuffer strBuffer = new StringBuffer();
					strBuffer.append("[INITIALIZE ]").append("NewStateContext by ParentContext beginning ...");
					log.info(strBuffer.toString());
				}
				sc = new StandardContext(stateContextId);
				if (isContextMonitor) {
					StandardMachineMonitor standardMachineMonitor = (StandardMachineMonitor) SpringContextHolder.getStateMachineMonitor();
					standardMachineMonitor.getStateContextMonitor().createStateContext(stateContextId.getIdStr());
				}

				// Links the pair both ways: the child gets a conversation keyed by the parent's id
				// plus its root conversation, and the parent gets one keyed by the child's id. A
				// parent that is not an AbstractStateContext makes the cast fail, and the catch
				// rethrows that as UtilException.
				sc.createCoversation(parent.getStateContextId());
				sc.createCoversation();

				((AbstractStateContext) parent).createCoversation(
						stateContextId);

				stateContextMap.put(stateContextId, sc);

				return sc;
			}
		} catch (Exception e) {
			UtilException exception = new UtilException("04", e);
			AbstractStateContextManager.log.error("[Excepiton]", exception);
			throw exception;
		}

		// Reached only for a null parent, so sc is still null here.
		if (AbstractStateContextManager.log.isDebugEnable()) {
			StringBuffer strBuffer = new StringBuffer("Exit func [newStateContext]");
			AbstractStateContextManager.log.debug(strBuffer.toString());
		}
		return sc;
	}

	/** {@inheritDoc} */
	public AbstractStateContext removeStateContext(StateContextId stateContextId) {
		StringBuffer strBuffer;
		if (AbstractStateContextManager.log.isDebugEnable()) {
			strBuffer = new StringBuffer();

			strBuffer.append("[").append("Entre").append("] func removeStateContext");
			AbstractStateContextManager.log.debug(strBuffer.toString());
		}

		boolean isContextMonitor = this.standardMachineMonitor.isContextMonitor();
		AbstractStateContext stateContext;
		if (stateContextId != null) {
			if (AbstractStateContextManager.log.isInfoEnable()) {
				strBuffer = new StringBuffer();
				strBuffer.append("[ShutDown ]").append("Remove StateContext beginning ...");
				AbstractStateContextManager.log.info(strBuffer.toString());
			}
			// The context leaves the map before its conversations are unlinked, so a peer that
			// looks it up through the manager while unlinking gets null and does not call back
			// into it.
			stateContext = stateContextMap.remove(stateContextId);
			if (stateContext != null) {
				stateContext.removeAllConversation();
				if (isContextMonitor) {
					StandardMachineMonitor standardMachineMonitor = (StandardMachineMonitor) SpringContextHolder.getStateMachineMonitor();
					standardMachineMonitor.getStateContextMonitor().removeStateContext(stateContextId
							.getIdStr());
				}
				if (AbstractStateContextManager.log.isDebugEnable()) {
					strBuffer = new StringBuffer();
					strBuffer.append("[").append("Exit").append("] func removeStateContext");
					AbstractStateContextManager.log.debug(strBuffer.toString());
				}
				return stateContext;
			}
		}

		if (AbstractStateContextManager.log.isDebugEnable()) {
			strBuffer = new StringBuffer();

			strBuffer.append("[").append("Exit").append("] func removeStateContext");
			AbstractStateContextManager.log.debug(strBuffer.toString());
		}
		// Null for a null id or for an id that was not registered.
		return null;
	}

	public List<StateContext> getStateContexts() {
		// Filled from the map's values at call time; later registrations and removals do not show
		// up in the returned list.
		List<StateContext> contexts = new ArrayList<StateContext>();
		contexts.addAll(stateContextMap.values());

		return contexts;
	}

	/**
	 * <p>Setter for the field <code>semaphoreCount</code>.</p>
	 *
	 * @param semaphoreCount 上下文请求并发上限 {@link int}
	 */
	public void setSemaphoreCount(int semaphoreCount) {
		this.semaphoreCount = semaphoreCount;

		// Creates a new semaphore instead of changing the permits of the old one.
		available = new Semaphore(semaphoreCount);
	}

	/** 
	 * @param time a long
	 */
	public void setTime(long time) {
	}

	/**
	 * <p>Setter for the field <code>standardMachineMonitor</code>.</p>
	 *
	 * @param standardMachineMonitor a {@link com.huawei.xtvmw.statemachine.monitor.StandardMachineMonitor}
	 */
	public void setStandardMachineMonitor(StandardMachineMonitor standardMachineMonitor) {
		this.standardMachineMonitor = standardMachineMonitor;
	}

	/**
	 * <p>Getter for the field <code>stateContextMap</code>.</p>
	 *
	 * @return Map<StateContextId, AbstractStateContext>
	 */
	public Map<StateContextId, AbstractStateContext> getStateContextMap() {
		// Returns the live map, not a copy; putting or removing through it skips the monitor calls
		// and the conversation unlinking done by newStateContext and removeStateContext.
		return stateContextMap;
	}
}
