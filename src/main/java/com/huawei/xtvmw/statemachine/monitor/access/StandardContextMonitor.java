/*
 * Keeps one trace object for each state-context id in a map guarded by its own lock, and lets
 * monitoring tools drive live contexts. createStateContext creates a StandardStateContextInfo for
 * an id on first use, backed by the shared DataManager, and returns that same object on later
 * calls. getTracer returns that same object viewed as a Tracer. changeState and handleEvent find
 * the live AbstractStateContext through the manager from SpringContextHolder and forward a forced
 * jump or an event to the current state's machine. Each returns whether the call was forwarded.
 * getInstance builds the single instance, reading the trace file path from system property
 * "state.trace.file.path".
 */
package com.huawei.xtvmw.statemachine.monitor.access;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.SpringContextHolder;
import com.huawei.xtvmw.statemachine.Event;
import com.huawei.xtvmw.statemachine.EventId;
import com.huawei.xtvmw.statemachine.StateContextId;
import com.huawei.xtvmw.statemachine.StateId;
import com.huawei.xtvmw.statemachine.context.AbstractStateContext;
import com.huawei.xtvmw.statemachine.context.AbstractStateContextManager;
import com.huawei.xtvmw.statemachine.conversation.AbstractConversation;
import com.huawei.xtvmw.statemachine.conversation.ConversationId;
import com.huawei.xtvmw.statemachine.engine.AbstractStateMachine;
import com.huawei.xtvmw.statemachine.monitor.AbstractContextMonitor;
import com.huawei.xtvmw.statemachine.monitor.Tracer;
import com.huawei.xtvmw.statemachine.monitor.access.dynamic.DataManager;
import com.huawei.xtvmw.statemachine.monitor.access.dynamic.StandardStateContextInfo;
import com.huawei.xtvmw.statemachine.monitor.access.dynamic.helper.StandardDataManager;
import com.huawei.xtvmw.statemachine.state.AbstractState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 状态机引擎监控者Standard的实现类 
 *
 */
public final class StandardContextMonitor extends AbstractContextMonitor {
    
    /**
     * static StandardContextMonitor
     */
    private static StandardContextMonitor instance = null;
    
    /**
     * logger
     */
    private static XtvLogger log = XtvLoggerFactory.getLogger(StandardContextMonitor.class);
    
    /**
     * 数据管理对象
     */
    
    private DataManager dataManager = null;
    
    /**
     * state context 上下文唯一标识映射表
     */
    private Map<String, StandardStateContextInfo> contextMap = new HashMap<String, StandardStateContextInfo>();
    
    /**
     * 构造方法
     * 
     * @param dataManager
     *            数据管理对象
     */
    private StandardContextMonitor(DataManager dataManager) {
        // Every StandardStateContextInfo created by this monitor receives this same data manager.
        this.dataManager = dataManager;
        
    }
    
    @Override
    public StateContextInfo createStateContext(String id) {
        // The check and the put happen under one lock, so two threads asking for a new id together
        // get one shared object instead of two competing entries.
        synchronized (contextMap) {
            // 若 contxtMap 中包含该键值，直接返回已有对象
            if (contextMap.containsKey(id)) {
                return contextMap.get(id);
            }
            else {
                // 否则，添加操作
                
                StandardStateContextInfo stateContext = 
                        new StandardStateContextInfo(id, dataManager);
                contextMap.put(id, stateContext);
                return stateContext;
            }
        }
    }
    
    @Override
    public List<StateContextInfo> getStateContext() {
        // The values are copied while the lock is held, so callers can iterate the result without
        // the lock. Later adds or removes do not appear in the returned list.
        List<StateContextInfo> contextList = new ArrayList<StateContextInfo>();
        synchronized (contextMap) {
            contextList.addAll(contextMap.values());
        }
        return contextList;
    }
    
    @Override
    public StateContextInfo getStateContext(String id) {
        synchronized (contextMap) {
            // 判断 存储会话信息的工厂是否为空
            if (contextMap.isEmpty() == false) {
                // An unknown id also gives null from HashMap.get, so callers cannot tell an empty
                // map from a missing id.
                return contextMap.get(id);
            }
            else {
                return null;
            }
        }
    }
    
    @Override
    public void removeStateContext(String id) {
        synchronized (contextMap) {
            // Removing an id that is not present leaves the map unchanged. A later
            // createStateContext with the same id builds a new, empty info object.
            contextMap.remove(id);
        }
    }
    
    @Override
    public Tracer getTracer(String stateContextId) {
        synchronized (contextMap) {
            // This is the same object that createStateContext returned, seen through its Tracer
            // type. The result is null when the context was never created or has been removed.
            if (contextMap.containsKey(stateContextId)) {
                return contextMap.get(stateContextId);
            }
            else {
                return null;
            }
        }
    }
    
    /**
     * 创建单例化StandContectMonitor对象
     * 
     * @return StandContectMonitor对象的单例对象
     */
    public static synchronized StandardContextMonitor getInstance() {
        // The class-level lock makes creation happen once. If the system property is unset,
        // System.getProperty returns null and that null becomes the path.
        if (instance == null) {
            DataManager dataManager = new StandardDataManager(System.getProperty("state.trace.file.path"));
            instance = new StandardContextMonitor(dataManager);
        }
        return instance;
    }

	/**
	 * Moves the live context straight to state nextSateId without dispatching an event. It returns
	 * false when the context, its current state, that state's machine or the target state is
	 * missing. It returns true once handleJump has been called.
	 */
	@Override
	public boolean changeState(String stateContextId, String conversationId, String nextSateId) {
		if (log.isDebugEnable()) {
			log.debug(new StringBuffer("Enter fun changeState").append("The stateContextId is:").append(stateContextId)
					.append(" conversationId is:").append(conversationId).append(" nextSateId is:").append(nextSateId)
					.toString());
		}
		// 初始化状态机
		AbstractStateMachine sm = null;
		// 实例化状态机上下文管理器
		AbstractStateContextManager contextManager = (AbstractStateContextManager) SpringContextHolder
				.getStateContextManager();
		// 从上下文管理器中获取状态机上下文
		AbstractStateContext sc = contextManager.getStateContext(new StateContextId(stateContextId));
		// No live context is registered under this id, so the handle-jump flag is never set.
		if (null == sc) {
			return false;
		}
		// 设置允许状态跳转
		sc.setHandleJumpEnable(true);
		// 从状态上下文中获取当前状态
		AbstractState state = sc.getCurrentState();
		// 从状态机上下文中获取会话信息
		AbstractConversation conversation = sc.getConversation(new ConversationId(conversationId));
		// 当前状态或状态机存在时，跳转到下一状态
		if (state != null) {
			// The machine is reached only through the current state, so a context with no current
			// state cannot be moved.
			sm = state.getStateMachine();
		}
		if (state != null && sm != null) {
			// 获取下一状态信息
			AbstractState nextState = sm.getState(new StateId(nextSateId));
			// 状态跳转
			if (nextState != null) {
				// The conversation is passed exactly as the lookup returned it. This path does not
				// check it for null, unlike handleEvent.
				sm.handleJump(sc, conversation, nextState);
				if (log.isDebugEnable()) {
					log.debug("Exit fun changeState");
				}
				return true;
			}
		}
		if (log.isDebugEnable()) {
			log.debug("NextState OR StateContext OR CurrentState is Null and Exit fun changeState");
		}
		// The handle-jump flag set earlier stays enabled on this path, because nothing resets it.
		return false;
	}

	/**
	 * Wraps eventStr in an Event and hands it to the current state's machine for the named
	 * conversation. It returns true only when the context, current state, conversation and machine
	 * all exist.
	 */
	@Override
	public boolean handleEvent(String stateContextId, String conversationId, String eventStr) {
		if (log.isDebugEnable()) {
			log.debug(new StringBuffer("Enter fun handleEvent").append(" StateContext is:").append(stateContextId)
					.append(" Conversation is:").append(conversationId).append(" event is:").append(eventStr)
					.toString());
		}
		// 初始化状态机
		AbstractStateMachine sm = null;
		// 实例化状态机上下文管理器
		AbstractStateContextManager contextManager = (AbstractStateContextManager) SpringContextHolder
				.getStateContextManager();
		// 从上下文管理器中获取状态机上下文
		AbstractStateContext sc = contextManager.getStateContext(new StateContextId(stateContextId));
		AbstractState state = null;
		AbstractConversation conversation = null;
		// When there is no context, the state and conversation stay null, so the single check
		// below covers every missing piece.
		if (null != sc) {
			state = sc.getCurrentState();
			conversation = sc.getConversation(new ConversationId(conversationId));
		}

		if (sc != null && state != null && conversation != null) {
			sm = state.getStateMachine();
			if (sm != null) {
				// Example: handleEvent("c1", "5", "timeout") dispatches EventId "timeout" to
				// conversation "5" of context "c1". A true result means the event was handed over,
				// not that any transition fired.
				sm.handleEvent(sc, conversation, Event.create(new EventId(eventStr)));
				if (log.isDebugEnable()) {
					log.debug("Exit fun handleEvent");
				}
				return true;
			}
		}
		if (log.isDebugEnable()) {
			log.debug("StateContext OR CurrentState OR Conversation is NULL and Exit fun handleEvent");
		}
		return false;
	}

}
