/*
 * Holds a conversation's attributes in a plain map with immediate effect, along with its ids, an
 * active flag, an ExecutionResult and a reentrant lock. When the shared monitor bean reports
 * context monitoring, lock() and unlock() first report to a Tracer keyed by the state context id
 * string. update() and withdraw() do nothing, so any buffering of changes is left to wrapping
 * classes such as the transaction-level conversations.
 */
package com.huawei.xtvmw.statemachine.conversation.impl;

import com.huawei.xtvmw.commons.util.SpringContextHolder;
import com.huawei.xtvmw.statemachine.ExecutionResult;
import com.huawei.xtvmw.statemachine.StateContextId;
import com.huawei.xtvmw.statemachine.conversation.AbstractConversation;
import com.huawei.xtvmw.statemachine.conversation.ConversationId;
import com.huawei.xtvmw.statemachine.monitor.StateMachineMonitor;
import com.huawei.xtvmw.statemachine.monitor.Tracer;
import com.huawei.xtvmw.statemachine.monitor.TracerFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class StandardConversation extends AbstractConversation {

	private ReentrantLock convLock = new ReentrantLock();
	private StateContextId parentId = null;
	private ConversationId conversationId = null;
	/**
	 * Attribute store. A null key is ignored by set and yields null from get and remove; null
	 * values are stored.
	 */
	private final Map<String, Object> conversationAttrs = new HashMap<String, Object>();
	private final ExecutionResult executionResult = new ExecutionResult();
	private boolean bActive = false;
	private StateContextId stateContextId = null;

	/**
	 * Looked up once from the Spring context when the class is initialized, and shared by all
	 * instances.
	 */
	private static StateMachineMonitor stateMachineMonitor = null;
	static {
		stateMachineMonitor = (StateMachineMonitor)SpringContextHolder
				.getBean("standardMachineMonitor");
	}

	public StandardConversation(StateContextId parentId, ConversationId conversationId,
			StateContextId stContextId) {
		this.parentId = parentId;
		this.conversationId = conversationId;
		this.stateContextId = stContextId;
	}
	/**
	 * 清空hashmap属性值conversationAttrs
	 */
	public void clear() {
		conversationAttrs.clear();
	}

	public Object getAttribute(String key) {
		if (key != null)
			return conversationAttrs.get(key);
		return null;
	}

	@Override
	public Object removeAttribute(String key) {
		if (key != null)
			return conversationAttrs.remove(key);
		return null;
	}

	@Override
	public void setAttribute(String key, Object value) {
		if (key != null)
			conversationAttrs.put(key, value);
	}

	@Override
	public ConversationId getConversationId() {
		return conversationId;
	}
	/**
	 * 给对象加锁：w/ Tracer.lockConversation+ReentrantLock.lock ||  ReentrantLock.lock
	 */
	@Override
	public void lock() {
		boolean isContextMonitor = stateMachineMonitor.isContextMonitor();

		if (isContextMonitor) {
			Tracer tracer = TracerFactory.getTracer(stateContextId
					.getIdStr());
			// When monitoring is on, Long.parseLong requires the conversation id string to be a
			// decimal number. Otherwise a NumberFormatException is thrown before the lock is
			// taken.
			tracer.lockConversation(Long.parseLong(conversationId.getIdStr()));
		}

		convLock.lock();
	}
	/**
	 * 给对象释放锁：w/ Tracer.unlockConversation+ReentrantLock.unlock ||  ReentrantLock.unlock
	 */
	@Override
	public void unlock() {
		boolean isContextMonitor = stateMachineMonitor.isContextMonitor();

		if (isContextMonitor) {
			Tracer tracer = TracerFactory.getTracer(stateContextId
					.getIdStr());
			tracer.unlockConversation(Long.parseLong(conversationId.getIdStr()));
		}

		// The lock is released after the tracer call; ReentrantLock.unlock throws
		// IllegalMonitorStateException if the calling thread does not hold it.
		convLock.unlock();
	}

	/**
	 * 赋true值给bActive w/ active
	 */
	@Override
	public void active() {
		this.bActive = true;
	}


	/**
	 * 赋false值给bActive w/ deActive
	 */
	@Override
	public void deActive() {
		this.bActive = false;
	}

	@Override
	public boolean isActive() {
		return this.bActive;
	}

	@Override
	public void update() {
	}

	@Override
	public void withdraw() {
	}

	@Override
	public StateContextId getStateContextId() {
		// Returns the parentId given first to the constructor, not the stContextId used for
		// tracing and toString.
		return this.parentId;
	}
	/**
	 * 返回属性名的迭代器 w/ conversationAttrs.keySet()
	 */
	@Override
	public Iterator<String> getAttributeNames() {
		return conversationAttrs.keySet().iterator();
	}

	@Override
	public ExecutionResult getExecutionResult() {
		return executionResult;
	}

	@Override
	public String toString() {
		// Example output: "Conversation is:7 Active:true StateContext is:s1 Attributes Names:a,b,"
		// followed directly by the ExecutionResult text.
		StringBuffer strBuffer = new StringBuffer("Conversation is:")
				.append(getConversationId().getIdStr()).append(" Active:").
				append(isActive()).append(" StateContext is:")
				.append(stateContextId.getIdStr());
		strBuffer.append(" Attributes Names:");
		Iterator<String> attributeNames = getAttributeNames();
		while (attributeNames.hasNext())
			strBuffer.append(attributeNames.next()).append(',');
		strBuffer.append(executionResult.toString());
		return strBuffer.toString();
	}

	/**
	 * 得到当前的锁的状态
	 * w/ ReentrantLock.isLocked
	 */
	public boolean isLocked() {
		// Reports whether any thread holds the lock, not necessarily the caller.
		return convLock.isLocked();
	}

}
