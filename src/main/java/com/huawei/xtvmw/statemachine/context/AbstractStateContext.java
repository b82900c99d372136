package com.huawei.xtvmw.statemachine.context;

import com.huawei.xtvmw.statemachine.Conversation;
import com.huawei.xtvmw.statemachine.StateContext;
import com.huawei.xtvmw.statemachine.StateContextId;
import com.huawei.xtvmw.statemachine.StateId;
import com.huawei.xtvmw.statemachine.StateMachineId;
import com.huawei.xtvmw.statemachine.conversation.AbstractConversation;
import com.huawei.xtvmw.statemachine.conversation.ConversationId;
import com.huawei.xtvmw.statemachine.state.AbstractState;
import com.huawei.xtvmw.statemachine.util.LocalOperator;
import com.huawei.xtvmw.statemachine.util.LocalValueList;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * StateContext抽象实现类
 */
public abstract class AbstractStateContext implements StateContext

{
	/**
	 * Key of the root conversation: createCoversation() with no argument files its conversation
	 * under this id. Context ids handed out by the manager's counter start at "0", so looking up
	 * "-1" in the manager finds no context.
	 */
	public static final StateContextId ROOT_STATE_CONTEXT_ID = new StateContextId("-1");
	
	/**
	 * Per-name stack of local values whose first element is the current one. StandardContext drops
	 * empty lists when reading. Writers in StandardContext synchronize on this map.
	 */
	private Map<String, LocalValueList> localAttributes = new HashMap<String, LocalValueList>();
	
	/**
	 * Only stored here; false until set.
	 */
	private boolean handleJumpEnable = false;
	
	public boolean isHandleJumpEnable() {
		return handleJumpEnable;
	}

	public void setHandleJumpEnable(boolean handleJumpEnable) {
		this.handleJumpEnable = handleJumpEnable;
	}

	/**
	 * 结束
	 */
	public abstract void destroy();

	/**
	 * 激活
	 */
	public abstract void active();

	/**
	 * 停止
	 */
	public abstract void deActive();

	/**
	 * 获取当前状态
	 *  
	 * @return {@link com.huawei.xtvmw.statemachine.state.AbstractState}
	 */
	public abstract AbstractState getCurrentState();

	/**
	 * 当前上下文是否是激活状态
	 * @return true或false
	 */
	public abstract boolean isActive();

	/**
	 * 以根上下文ID创建会话
	 *  
	 * @return {@link com.huawei.xtvmw.statemachine.conversation.AbstractConversation}
	 */
	public abstract AbstractConversation createCoversation();

	/**
	 * 删除会话
	 * 
	 * @param stateContextId {@link com.huawei.xtvmw.statemachine.StateContextId}
	 */
	public abstract void removeConversation(StateContextId stateContextId);

	/**
	 * In StandardContext this also asks each peer context to drop its conversation keyed by this
	 * context's id, then empties this context's map.
	 */
	public abstract void removeAllConversation();

	/**
	 * 通过ConversationId删除会话
	 *  
	 * @param id {@link com.huawei.xtvmw.statemachine.conversation.ConversationId}
	 */
	public abstract void removeConversation(ConversationId id);

	/**
	 * 为指定的StateContextId创建会话
	 * 
	 * @param stateContextId {@link com.huawei.xtvmw.statemachine.StateContextId}
	 * @return {@link com.huawei.xtvmw.statemachine.conversation.AbstractConversation}
	 */
	public abstract AbstractConversation createCoversation(StateContextId stateContextId);

	/**
	 * 通过StateContextId获取会话
	 * 
	 * @param stateContextId {@link com.huawei.xtvmw.statemachine.StateContextId}
	 * @return {@link com.huawei.xtvmw.statemachine.conversation.AbstractConversation}
	 *
	 */
	public abstract AbstractConversation getConversation(StateContextId stateContextId);

	/** 
	 * 激活会话
	 * @param stateContextId {@link com.huawei.xtvmw.statemachine.StateContextId}
	 * @return {@link com.huawei.xtvmw.statemachine.conversation.AbstractConversation}
	 */
	public abstract AbstractConversation activeConversation(StateContextId stateContextId);

	/** 
	 * 通过ConversationId获取会话
	 * @param conversationId {@link com.huawei.xtvmw.statemachine.conversation.ConversationId}
	 * @return {@link com.huawei.xtvmw.statemachine.conversation.AbstractConversation}
	 */
	public abstract AbstractConversation getConversation(ConversationId conversationId);

	/** 
	 * 挂起会话
	 * @param stateContextId {@link com.huawei.xtvmw.statemachine.StateContextId}
	 * @return {@link com.huawei.xtvmw.statemachine.Conversation}
	 */
	public abstract Conversation suspendConversation(StateContextId stateContextId);

	/** 
	 * 获取会话
	 * @return {@link com.huawei.xtvmw.statemachine.conversation.AbstractConversation}
	 */
	public abstract AbstractConversation getConversation();

	/**
	 * 判断是否已启动
	 *  
	 * @return true或false
	 */
	public abstract boolean isStarted();

	/**
	 * 判断当前状态是否加锁
	 *  
	 * @return true或false
	 */
	public abstract boolean isStateLocked();

	/**
	 * 加锁
	 */
	public abstract void lock();

	/**
	 * 状态加锁
	 */
	public abstract void lockState();

	/**
	 * 设置当前状态
	 *  
	 * @param state {@link com.huawei.xtvmw.statemachine.state.AbstractState}
	 */
	public abstract void setCurrentState(AbstractState state);

	/**
	 * 当前上下文状态开始
	 */
	public abstract void start();

	/**
	 * 解锁
	 */
	public abstract void unlock();

	/** 
	 * 状态解锁
	 */
	public abstract void unlockState();

	/** 
	 * 获取扩展状态列表
	 * @return List<StateId>
	 */
	public abstract List<StateId> getExtendStates();

	/**
	 * 清除所有本地属性
	 *
	 * @param localOperator {@link com.huawei.xtvmw.statemachine.util.LocalOperator}
	 */
	public abstract void clearLocal(LocalOperator localOperator);

	/**
	 * 获取本地属性名称
	 *
	 * @return {@link java.util.Iterator<String>}
	 */
	public abstract Iterator<String> getLocalAttributeNames();

	/**
	 * 通过名称获取本地属性
	 *
	 * @param name {@link java.lang.String}
	 * @return {@link java.lang.Object}
	 */
	public abstract Object getLocalAttribute(String name);

	/**
	 * 删除本地属性
	 *
	 * @param key {@link java.lang.String}
	 * @param localOperator {@link com.huawei.xtvmw.statemachine.util.LocalOperator}
	 * @return {@link java.lang.Object}
	 */
	public abstract Object removeLocalAttribute(String key, LocalOperator localOperator);

	/**
	 * 设置本地属性
	 *
	 * @param key {@link java.lang.String}
	 * @param value {@link java.lang.Object}
	 * @param localOperator {@link com.huawei.xtvmw.statemachine.util.LocalOperator}
	 */
	public abstract void setLocalAttribute(String key, Object value, LocalOperator localOperator);

	/**
	 * Returns the live map, not a copy. Callers that change it should hold its monitor, as
	 * setLocalAttribute and removeLocalAttribute do.
	 */
	public Map<String, LocalValueList> getLocalAttributes() {
		return localAttributes;
	}
	
	public abstract void setStateMachineId(StateMachineId stateMachineId);
}
