/*
 * Holds one state context's runtime data: current state, started and active flags, a general lock
 * and a state lock, plain attributes, layered local attributes, and conversations keyed by the id
 * of the other context in each pair. Conversations get process-wide ids from a static counter;
 * removing one asks the peer, found through the manager from SpringContextHolder, to drop its
 * matching entry, and a containsKey check stops that exchange after one round. Local attributes
 * are stacks per key: setting pushes a value layer and hands it to a LocalOperator, reading takes
 * the top layer after trimming and falls back to the plain attribute, and removing pushes a null
 * layer. When context monitoring is on, conversation, lock and attribute changes are also reported
 * to the context's Tracer.
 */
package com.huawei.xtvmw.statemachine.context.impl;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.SpringContextHolder;
import com.huawei.xtvmw.statemachine.Conversation;
import com.huawei.xtvmw.statemachine.StateContextId;
import com.huawei.xtvmw.statemachine.StateId;
import com.huawei.xtvmw.statemachine.StateMachineId;
import com.huawei.xtvmw.statemachine.context.AbstractStateContext;
import com.huawei.xtvmw.statemachine.context.AbstractStateContextManager;
import com.huawei.xtvmw.statemachine.conversation.AbstractConversation;
import com.huawei.xtvmw.statemachine.conversation.ConversationId;
import com.huawei.xtvmw.statemachine.conversation.impl.StandardConversation;
import com.huawei.xtvmw.statemachine.monitor.StateMachineMonitor;
import com.huawei.xtvmw.statemachine.monitor.Tracer;
import com.huawei.xtvmw.statemachine.monitor.TracerFactory;
import com.huawei.xtvmw.statemachine.state.AbstractState;
import com.huawei.xtvmw.statemachine.util.AttributeAction;
import com.huawei.xtvmw.statemachine.util.AttributeActionType;
import com.huawei.xtvmw.statemachine.util.LocalOperator;
import com.huawei.xtvmw.statemachine.util.LocalValueList;
import com.huawei.xtvmw.statemachine.util.ValueOper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.springframework.util.Assert;

/**
 * <p>StandardContext class.</p>
 * StateContext的实现类
 */
public class StandardContext extends AbstractStateContext

{
	static {
		// Runs once when the class is loaded, so the Spring bean must be available before the
		// first StandardContext is built. The fields it sets are declared further down without
		// initializers; adding an initializer there would run after this block and overwrite the
		// value.
		stateMachineMonitor = (StateMachineMonitor) SpringContextHolder.getBean("standardMachineMonitor");
		log = XtvLoggerFactory.getLogger(StandardContext.class);
	}

	/**
	 * Plain attributes; local attributes live separately in the inherited local attribute map.
	 */
	private final Map<String, Object> stContextAttribute = new HashMap<String, Object>();

	/**
	 * General lock behind lock, unlock and isLocked; the state lock is a separate object, so
	 * holding one does not block the other.
	 */
	private ReentrantLock gLock = new ReentrantLock();

	private ReentrantLock stateLock = new ReentrantLock();

	/**
	 * Key is the other context's id, or ROOT_STATE_CONTEXT_ID for the root conversation. There is
	 * one conversation per key, so creating again for a key replaces the old one.
	 */
	private final Map<StateContextId, AbstractConversation> conversations = new HashMap<StateContextId, AbstractConversation>();
	
	private static StateMachineMonitor stateMachineMonitor;
	
	/**
	 * Static, so conversation ids are unique across all contexts, not only within one.
	 */
	private static volatile long convIdCounter = 0;
	
	private static XtvLogger log;
	
	private static final Object CONV_ID_COUNTER_LOCK = new Object(); 
	
	/**
	 * Only start changes it, and only to true.
	 */
	private boolean bStart = false;

	private AbstractState currentState = null;

	private StateContextId stateContextId = null;

	private boolean bActive = false;

	private List<StateId> extendStates = new ArrayList<StateId>();
	
	private StateMachineId stateMachineId = null;

	public StandardContext(StateContextId stateContextId) {
		this.stateContextId = stateContextId;
	}

	/** {@inheritDoc} */
	public AbstractConversation activeConversation(StateContextId contextId) {
		boolean isContextMonitor = this.stateMachineMonitor.isContextMonitor();
		AbstractConversation conversation = this.conversations
				.get(contextId);

		// When no conversation is stored for contextId, null is returned and nothing is traced.
		if (conversation != null) {
			conversation.active();
			if (isContextMonitor) {
				Tracer tracer = TracerFactory.getTracer(this.stateContextId
						.getIdStr());

				// The conversation id string is parsed as a long; ids made by createCoversation
				// are decimal counter values, so they parse.
				tracer.activeConversation(Long.parseLong(conversation
						.getConversationId().getIdStr()));
			}
		}

		return conversation;
	}

	/** {@inheritDoc} */
	public AbstractConversation createCoversation(StateContextId contextId) {
		ConversationId conversationId = null;
		long conversationNumber = 0;
		if (log.isDebugEnable()) {
			StringBuffer strBuffer = new StringBuffer("Enter fun createCoversation");
			strBuffer.append("StateContextId:").append(contextId.getIdStr());
			log.debug(strBuffer.toString());
		}

		boolean isContextMonitor = this.stateMachineMonitor.isContextMonitor();

		// The number is taken under a static lock so two contexts never hand out the same one; if
		// the counter stands at 7, this conversation gets id 7 and the next one gets 8.
		synchronized(CONV_ID_COUNTER_LOCK){
			conversationNumber = convIdCounter++;
		}
		
		conversationId = new ConversationId(String.valueOf(conversationNumber));
		AbstractConversation conversation = new StandardConversation(contextId,
				conversationId, this.stateContextId);

		Assert.notNull(conversation);

		// New conversations start active; suspendConversation deactivates them without removing
		// them.
		conversation.active();
		// Replaces, without tracing, any conversation already stored for this contextId.
		this.conversations.put(contextId, conversation);

		if (isContextMonitor) {
			Tracer tracer = TracerFactory.getTracer(this.stateContextId
					.getIdStr());

			tracer.createCoversation(Long.parseLong(conversationId.getIdStr()),contextId.getIdStr());
			
		}

		if (log.isDebugEnable()) {
			log.debug("Exit fun createCoversation");
		}
		return conversation;
	}

	/** {@inheritDoc} */
	public AbstractConversation createCoversation() {
		return createCoversation(AbstractStateContext.ROOT_STATE_CONTEXT_ID);
	}

	/** {@inheritDoc} */
	public AbstractConversation getConversation(ConversationId conversationId) {
		if (conversationId != null) {
			// Linear scan over all conversations; the first with an equal id is returned, and null
			// when none matches or conversationId is null.
			for (AbstractConversation conv : this.conversations.values()) {

				if ((conv != null)
						&& (conv.getConversationId().equals(conversationId)))
					return conv;
			}
		}
		return null;
	}

	/** {@inheritDoc} */
	public AbstractConversation getConversation(StateContextId contextId) {
		if (contextId != null) {
			return this.conversations.get(contextId);
		}
		return null;
	}

	/** {@inheritDoc} */
	public boolean isStarted() {
		return this.bStart;
	}

	/** {@inheritDoc} */
	public boolean isStateLocked() {
		// True while any thread holds the state lock, not only the caller.
		return this.stateLock.isLocked();
	}

	/** {@inheritDoc} */
	public void lock() {
		this.gLock.lock();
	}

	/** {@inheritDoc} */
	public void lockState() {
		boolean isContextMonitor = this.stateMachineMonitor.isContextMonitor();

		if (isContextMonitor) {
			Tracer tracer = TracerFactory.getTracer(this.stateContextId
					.getIdStr());

			// Traced before acquiring, so the trace shows the attempt even while the call blocks.
			tracer.lockState();
		}
		this.stateLock.lock();
	}

	/** {@inheritDoc} */
	public void removeAllConversation() {
		AbstractStateContextManager scm = (AbstractStateContextManager) SpringContextHolder.getStateContextManager();
		AbstractStateContext stateContext = null;
		// Each peer found through the manager is asked to drop its conversation keyed by this
		// context's id, and peers that are not registered are skipped. The whole local map is
		// cleared afterwards, with no tracing.
		for (AbstractConversation conv : this.conversations.values()) {
			StateContextId scId = conv.getStateContextId();
			stateContext = scm.getStateContext(scId);
			if (stateContext != null) {
				stateContext.removeConversation(this.stateContextId);
			}
		}

		this.conversations.clear();
	}

	/** {@inheritDoc} */
	public void removeConversation(StateContextId contextId) {
		boolean isContextMonitor = this.stateMachineMonitor.isContextMonitor();

		// The containsKey guard ends the mutual unlinking. A drops its entry for B and asks B to
		// drop its entry for A; B drops it and asks A again, but A no longer has the key, so the
		// chain stops after one round.
		if (this.conversations.containsKey(contextId)) {
			AbstractConversation removed = this.conversations.remove(contextId);

			if (isContextMonitor && removed != null) {
				Tracer tracer = TracerFactory.getTracer(this.stateContextId
						.getIdStr());

				tracer.removeConversation(Long.parseLong(removed
						.getConversationId().getIdStr()));
			}
			AbstractStateContextManager scm = (AbstractStateContextManager) SpringContextHolder.getStateContextManager();
			AbstractStateContext stateContext = scm.getStateContext(contextId);

			if (stateContext != null)
				stateContext.removeConversation(this.stateContextId);
		}
	}

	/** {@inheritDoc} */
	public void removeConversation(ConversationId conversationId) {
		AbstractStateContextManager scm = (AbstractStateContextManager) SpringContextHolder.getStateContextManager();
		if (conversationId != null) {
			Iterator<StateContextId> keyIterator = this.conversations
					.keySet().iterator();
			AbstractStateContext stateContext;
			while (keyIterator.hasNext()) {
				StateContextId scId = keyIterator.next();
				if (this.conversations.get(scId)
						.getConversationId().equals(conversationId)) {
					this.conversations.remove(scId);
					stateContext = scm.getStateContext(scId);

					// the root context id has no registered state context
					if (stateContext != null) {
						stateContext.removeConversation(this.stateContextId);
					}

					// Stops at the first match: the entry was removed through the map rather than
					// the iterator, so continuing the loop would throw
					// ConcurrentModificationException.
					break;
				}
			}
		}
	}

	/** {@inheritDoc} */
	public void setCurrentState(AbstractState state) {
		this.currentState = state;
	}

	/** {@inheritDoc} */
	public List<StateId> getExtendStates() {
		return this.extendStates;
	}

	/** {@inheritDoc} */
	public void start() {
		this.bStart = true;
	}

	/** {@inheritDoc} */
	public Conversation suspendConversation(StateContextId contextId) {
		AbstractConversation conv = null;
		boolean isContextMonitor = this.stateMachineMonitor.isContextMonitor();
		if (contextId != null) {
			conv = this.conversations.get(contextId);
			if (conv != null) {
				// Deactivates but keeps the conversation, so activeConversation can reactivate it
				// later.
				conv.deActive();
				if (isContextMonitor) {
					Tracer tracer = TracerFactory.getTracer(this.stateContextId
							.getIdStr());

					tracer.suspendConversation(Long.parseLong(conv
							.getConversationId().getIdStr()));
				}
			}
			// Returns null both for a null id and for an id with no conversation.
			return conv;
		}

		return null;
	}

	/** {@inheritDoc} */
	public void unlock() {
		this.gLock.unlock();
	}

	/** {@inheritDoc} */
	public void unlockState() {
		boolean isContextMonitor = this.stateMachineMonitor.isContextMonitor();

		if (isContextMonitor) {
			Tracer tracer = TracerFactory.getTracer(this.stateContextId
					.getIdStr());

			tracer.unlockState();
		}

		// ReentrantLock.unlock throws IllegalMonitorStateException if the calling thread does not
		// hold the lock; the trace has already been written by then.
		this.stateLock.unlock();
	}

	/** {@inheritDoc} */
	public void destroy() {
	}

	/** {@inheritDoc} */
	public void clear() {
		// Clears only plain attributes; local attribute layers remain.
		this.stContextAttribute.clear();
	}

	/** {@inheritDoc} */
	public void update() {
	}

	/** {@inheritDoc} */
	public void withdraw() {
	}

	/** {@inheritDoc} */
	public Iterator<String> getAttributeNames() {
		// Iterates over a copy of the keys, so callers may set or remove attributes while
		// iterating.
		HashSet<String> names = new HashSet<String>(this.stContextAttribute.keySet());
		return names.iterator();
	}

	/** {@inheritDoc} */
	public Object getAttribute(String key) {
		return this.stContextAttribute.get(key);
	}

	/** {@inheritDoc} */
	public Object removeAttribute(String key) {
		boolean isContextMonitor = this.stateMachineMonitor.isContextMonitor();
		if (isContextMonitor) {
			Tracer tracer = TracerFactory.getTracer(this.stateContextId
					.getIdStr());

			AttributeAction attribute = new AttributeAction();
			attribute.setAttribute(key);
			attribute.setActionType(AttributeActionType.DELETE);
			tracer.setActionAttributeInfo(attribute);
		}
		return this.stContextAttribute.remove(key);
	}

	/** {@inheritDoc} */
	public void setAttribute(String key, Object value) {
		boolean isContextMonitor = this.stateMachineMonitor.isContextMonitor();

		if (isContextMonitor) {
			Tracer tracer = TracerFactory.getTracer(this.stateContextId
					.getIdStr());

			AttributeAction attribute = new AttributeAction();

			attribute.setAttribute(key);
			// Decided before the put, so a key already present is reported as MODIFY and a new one
			// as ADD.
			if (this.stContextAttribute.containsKey(key))
				attribute.setActionType(AttributeActionType.MODIFY);
			else {
				attribute.setActionType(AttributeActionType.ADD);
			}
			tracer.setActionAttributeInfo(attribute);
		}
		this.stContextAttribute.put(key, value);
	}

	/** {@inheritDoc} */
	public boolean isAlive() {
		// Alive means a current state is set and it reports itself transitable.
		return (this.currentState != null) && (this.currentState.isTransitable());
	}

	/** {@inheritDoc} */
	public void active() {
		this.bActive = true;
	}

	/** {@inheritDoc} */
	public void deActive() {
		this.bActive = false;
	}

	/** {@inheritDoc} */
	public AbstractState getCurrentState() {
		return this.currentState;
	}

	/** {@inheritDoc} */
	public StateContextId getStateContextId() {
		return this.stateContextId;
	}

	/** {@inheritDoc} */
	public boolean isActive() {
		return this.bActive;
	}

	/** {@inheritDoc} */
	public AbstractConversation getConversation() {
		return null;
	}

	/** {@inheritDoc} */
	public String toString() {
		StringBuffer strBuffer = new StringBuffer("StateContext ID:");
		strBuffer.append(getStateContextId().getIdStr()).append(" Started:").append(isStarted()).append(" Alive:").append(isAlive()).append(" Active:")
				.append(isActive()).append(" Current State:").append(getCurrentState())
				.append(" Lock is locked:").append(this.gLock.isLocked())
				.append(" StateLock is locked:").append(this.stateLock.isLocked());

		strBuffer.append(" Attribute Names:");
		Iterator<String> attributeNames = getAttributeNames();

		while (attributeNames.hasNext()) {
			strBuffer.append(attributeNames.next()).append(',');
		}

		strBuffer.append("Extend States:");
		for (StateId stateId : getExtendStates()) {
			strBuffer.append(stateId.getIdStr()).append(',');
		}

		strBuffer.append(" Conversation Maps<StateContextId, Conversation> is:");
		for (Map.Entry<StateContextId, AbstractConversation> entry : this.conversations.entrySet()) {
			strBuffer.append(entry.getKey().getIdStr()).append(',').append('<')
					.append(entry.getValue().toString()).append('>')
					.append(';');
		}
		return strBuffer.toString();
	}

	public boolean isLocked() {
		return this.gLock.isLocked();
	}

	/** {@inheritDoc} */
	public void clearLocal(LocalOperator localOperator) {
		if (StandardContext.log.isDebugEnable()) {
			StandardContext.log.debug("Enter fun clearLocal");
		}
		// The names come from a snapshot set, so removing inside the loop does not disturb the
		// iteration. Plain attribute names are included, so each of them also gets a null local
		// layer that hides it from getLocalAttribute.
		Iterator<String> iterKey = getLocalAttributeNames();
		while (iterKey.hasNext()) {
			removeLocalAttribute(iterKey.next(), localOperator);
		}
		if (StandardContext.log.isDebugEnable())
			StandardContext.log.debug("Exit fun clearLocal");
	}

	/** {@inheritDoc} */
	public Iterator<String> getLocalAttributeNames() {
		if (StandardContext.log.isDebugEnable()) {
			StandardContext.log.debug("Enter fun getLocalAttributeNames");
		}

		// Starts with every plain attribute name, then adds local names whose top layer is
		// non-null. Example: plain {a}, local a topped by null and local b topped by 5 give {a,
		// b}; a stays because it is a plain name.
		HashSet<String> keySet = new HashSet<String>();
		Iterator<String> attributeNames = getAttributeNames();

		while (attributeNames.hasNext()) {
			keySet.add(attributeNames.next());
		}

		Iterator<String> nameIterator = getLocalAttributes().keySet().iterator();
		while (nameIterator.hasNext()) {
			String name = nameIterator.next();
			LocalValueList localValueList = getLocalAttributes().get(name);

			// Trims before checking; a list left empty is dropped through the iterator, which
			// avoids ConcurrentModificationException.
			localValueList.trim();

			if (!localValueList.isEmpty()) {
				if (localValueList.getFirst().getValue() != null) {
					keySet.add(name);
				}

			}
			else {
				nameIterator.remove();
			}

		}

		if (StandardContext.log.isDebugEnable()) {
			StringBuffer strBuffer = new StringBuffer("Get Local Attribute Names is:");
			for (String name : keySet)
				strBuffer.append(name);
			strBuffer.append("Exit fun getLocalAttributeNames");
			StandardContext.log.debug(strBuffer.toString());
		}

		return keySet.iterator();
	}

	/** {@inheritDoc} */
	public Object getLocalAttribute(String name) {
		if (StandardContext.log.isDebugEnable()) {
			StandardContext.log.debug(new StringBuffer("Enter fun getLocalAttribute").append(" Key is:")
					.append(name).toString());
		}
		LocalValueList localValueList = getLocalAttributes().get(name);
		// Starts from the plain value, which is returned only when there is no local list or the
		// list is empty after trimming.
		Object value = getAttribute(name);

		if (localValueList != null) {
			localValueList.trim();
			// A non-empty list wins even when its top value is null: plain x = 1 with a null layer
			// pushed on x returns null.
			if (!localValueList.isEmpty())
				value = localValueList.getFirst().getValue();
			else {
				// Empty lists are pruned here too, so later lookups fall straight through to the
				// plain attribute.
				this.getLocalAttributes().remove(name);
			}
		}

		if (StandardContext.log.isDebugEnable()) {
			StandardContext.log.debug("Exit fun getLocalAttribute");
		}

		return value;
	}

	/** {@inheritDoc} */
	public Object removeLocalAttribute(String key, LocalOperator localOperator) {
		if (StandardContext.log.isDebugEnable()) {
			StandardContext.log.debug(new StringBuffer("Enter fun removeLocalAttribute").append(" Key is:")
					.append(key).toString());
		}
		// The lock spans the read and the push so no other setLocalAttribute on this map lands
		// between them; the synchronized block in setLocalAttribute reenters the same monitor.
		synchronized (getLocalAttributes()) {
			Object value = getLocalAttribute(key);

			// a null value on top of the list hides the attribute
			setLocalAttribute(key, null, localOperator);

			if (StandardContext.log.isDebugEnable()) {
				if ((value != null) && (key != null)) {
					StandardContext.log.debug(new StringBuffer("Remove Local Attribute Key is:").append(key).append(" And value is:").append(value).toString());
				}

				StandardContext.log.debug("Exit fun removeLocalAttribute");
			}

			// Returns the value that was visible before the null layer was pushed.
			return value;
		}
	}

	/** {@inheritDoc} */
	public void setLocalAttribute(String key, Object value, LocalOperator oper) {
		if (StandardContext.log.isDebugEnable()) {
			StandardContext.log.debug("Enter fun setLocalAttribute");
		}
		// Built outside the lock, since only the map and list updates are done inside it.
		ValueOper valueOper = new ValueOper(value);
		synchronized (getLocalAttributes()) {
			if (getLocalAttributes().get(key) == null) {
				// The list for a key is created on the first set and pruned by the getters once it
				// trims to empty.
				getLocalAttributes().put(key, new LocalValueList());
			}

			// addFirst makes this the top layer read by getLocalAttribute, and the same ValueOper
			// is then handed to oper, so both refer to one layer object. A null oper throws
			// NullPointerException after the layer has already been pushed.
			getLocalAttributes().get(key).addFirst(valueOper);

			oper.addOperator(valueOper);
		}

		if (StandardContext.log.isDebugEnable())
			StandardContext.log.debug("Exit fun setLocalAttribute");
	}
	
	public StateMachineId getStateMachineId() {
		return this.stateMachineId;
	}

	public void setStateMachineId(StateMachineId stateMachineId) {
		this.stateMachineId = stateMachineId;
	}
	
}
