/*
 * Runs one state machine: an incoming event is bound to a conversation, the conversation is
 * locked, and the state context is either started from the start state or dispatched through the
 * current state's transitions. Each step runs the exit actions of the old state, enters the new
 * state and runs its do action, whose returned event drives the next step. An ActionJumpException
 * from any action sends the machine to the state it names. Tracing goes through a Tracer only when
 * the shared monitor reports context monitoring. After each call, a started context whose current
 * state cannot transition further is removed from the context manager.
 */
package com.huawei.xtvmw.statemachine.engine;

import com.huawei.xtvmw.commons.domain.context.ServiceContext;
import com.huawei.xtvmw.commons.domain.context.ServiceContextHolder;
import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.SpringContextHolder;
import com.huawei.xtvmw.statemachine.Event;
import com.huawei.xtvmw.statemachine.EventId;
import com.huawei.xtvmw.statemachine.ExecutionResult;
import com.huawei.xtvmw.statemachine.State;
import com.huawei.xtvmw.statemachine.StateContext;
import com.huawei.xtvmw.statemachine.StateId;
import com.huawei.xtvmw.statemachine.StateMachineId;
import com.huawei.xtvmw.statemachine.context.AbstractStateContext;
import com.huawei.xtvmw.statemachine.context.AbstractStateContextManager;
import com.huawei.xtvmw.statemachine.conversation.AbstractConversation;
import com.huawei.xtvmw.statemachine.exception.ActionJumpException;
import com.huawei.xtvmw.statemachine.monitor.StateMachineMonitor;
import com.huawei.xtvmw.statemachine.monitor.TimeoutMonitor;
import com.huawei.xtvmw.statemachine.monitor.Tracer;
import com.huawei.xtvmw.statemachine.monitor.TracerFactory;
import com.huawei.xtvmw.statemachine.state.AbstractState;
import com.huawei.xtvmw.statemachine.util.StateContextHolder;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StandardStateMachine extends AbstractStateMachine {
	
	private AttributeAccesser accesser;
	/**
	 * States keyed by id; every jump name is resolved through getState on this map, so a name with
	 * no entry gives a null target.
	 */
	private Map<StateId,AbstractState> stateMap;
	private AbstractState startState;
	private StateMachineId stateMachineid;
	/**
	 * Volatile, so a value written by setNotify is seen by threads that later call isNotify.
	 */
	private volatile boolean isNotifyable = true;
	/**
	 * Event id that starts the machine explicitly; while it is null, a context that has not
	 * started can only be started by an event that the start state has a transition for.
	 */
	private EventId startEvent = null;
	private TransactionLevel level = null;
	private static StateMachineMonitor stateMachineMonitor = null;
	
	static {
		// Shared by all instances and fetched from Spring once, when the class is initialised, so
		// the bean named standardMachineMonitor must be available by then; its isContextMonitor
		// flag decides whether each call traces.
		stateMachineMonitor = (StateMachineMonitor) SpringContextHolder.getBean("standardMachineMonitor");
	}

	private static XtvLogger log = XtvLoggerFactory.getLogger(StandardStateMachine.class);
	

	/**
	 * Standard状态机的构造函数<br>
	 * 
	 * @param statemachineid 状态机ID
	 */
	public StandardStateMachine(StateMachineId statemachineid) {
		stateMachineid = statemachineid;
	}

	/**
	 * 设置自定义属性访问器
	 */
	public void setAttribueAccesser(AttributeAccesser access) {
		// A null argument is ignored and the previous accesser is kept; setStartState, setStates
		// and setTransactionLevel follow the same rule.
		if (access != null) {
			accesser = access;
		}
	}

	/**
	 * 获取状态机下面的开始的状态。
	 * 
	 * @return 开始状态。
	 */
	@Override
	public AbstractState getStartState() {
		return startState;
	}

	/**
	 * 设置状态机开始的状态。
	 * @param state
	 */
	public void setStartState(AbstractState state) {
		if (state != null) {
			startState = state;
		}
	}

	/**
	 * 获得状态机下面的所有状态。
	 * 
	 * @return 状态机下所有状态的集合。
	 */
	@Override
	public Map<StateId,AbstractState> getStates() {
		return stateMap;
	}

	/**
	 * 设置状态机下所有的状态。
	 * @param map
	 */
	@Override
	public void setStates(Map<StateId,AbstractState> map) {
		if (null != map) {
			stateMap = map;
		}
	}

	/**
	 * 获取执行transaction的级别。
	 */
	@Override
	public TransactionLevel getTransactionLevel() {
		return level;
	}

	/**
	 * 设置执行transaction的级别。
	 */
	public void setTransactionLevel(TransactionLevel transactionLevel) {
		if (null != transactionLevel) {
			level = transactionLevel;
		}
	}

	/**
	 * 获取状态机下某个状态id的状态实例。
	 * 
	 * @param stateId 需要获得的某个状态的id。
	 */
	@Override
	public AbstractState getState(StateId stateId) {
		AbstractState state = null;
		// Returns null when the map is empty, the id is not a key, or the id is null.
		if (!stateMap.isEmpty() && stateMap.containsKey(stateId)) {
			if (stateId != null)
				state = stateMap.get(stateId);
		}
		return state;
	}

	/**
	 * 获取状态机的ID。
	 */
	@Override
	public StateMachineId getStateMachineId() {
		return stateMachineid;
	}

	/**
	 * 事件消息处理方法，状态机的入口方法。主要功能为创建Conversation，并将Event和创建的Conversation
	 * 转交后续处理方法执行。
	 * 
	 * @param context 状态上下文
	 * @param event   待处理事件
	 */
	@Override
	public void handleEvent(StateContext context, Event event) {
		if (log.isDebugEnable()) {
			log.debug(new StringBuffer().append("Entre func [handleEvent]")
					.append(", context= ")
					.append(context)
					.append(", event= ")
					.append(event)
					.toString());
		}
		AbstractConversation conversation = null;
		// The cast requires the caller to pass an AbstractStateContext.
		AbstractStateContext stateContext = (AbstractStateContext) context;
		// 从状态上下文信息中得到Conversation，存在服务上下文时使用与服务上下文对应的Conversation
		AbstractStateContext servicecontext = StateContextHolder.getServiceContext();
		// With a service context, the conversation is keyed by the service context id; if it is
		// missing, a conversation is created on each side, the service context's keyed by this
		// context id and this context's keyed by the service context id.
		if (servicecontext != null) {
			conversation = stateContext.getConversation(servicecontext.getStateContextId());
			if (conversation == null) {
				servicecontext.createCoversation(stateContext.getStateContextId());
				conversation = stateContext.createCoversation(servicecontext.getStateContextId());
			}
		}
		else {
			// Without a service context, the root conversation is used and is created on first
			// use.
			conversation = stateContext.getConversation(AbstractStateContext.ROOT_STATE_CONTEXT_ID);
			if (null == conversation) {
				conversation = stateContext.createCoversation();
			}

		}
		
		// 消息分发执行
		handleEvent(stateContext, conversation, event);
		if (log.isDebugEnable()) {
			log.debug("Exit func [handleEvent]");
		}
	}

	/**
	 * 消息分发执行方法。消息每传递一个事件，会进入该方法进行分发执行<br>
	 * 主要是解决事件消息不断的切换不同State时的分发处理<br>
	 * 关键流程：1. 从context中获取当前状态<br>
	 * 2. 当前状态执行方法处理消息<br>
	 * 3. 在状态切换点进行跳转异常的分发处理<br>
	 * 
	 * @param statecontext 状态上下文
	 * @param event        事件
	 * @param conversation 会话上下文
	 */
	private void eventDispatch(AbstractStateContext statecontext, Event event, AbstractConversation conversation) {
		if (log.isDebugEnable()) {
			log.debug(new StringBuffer().append("Entre func [eventDispatch]").toString());
		}
		AbstractState currentState = null;
		Event newEvent = event;
		AbstractState jumptarget = null;
		Tracer tracer = null;
		// The monitor flag is read once per call, so a change during dispatch does not affect the
		// running loop.
		boolean isContextMonitor = stateMachineMonitor.isContextMonitor();
		if (isContextMonitor) {
			tracer = TracerFactory.getTracer(statecontext.getStateContextId().getIdStr());
		}
		// 消息分发执行处理
		while (newEvent != null || jumptarget != null) {
			try {
				if (isContextMonitor) {
					tracer.handleEvent(newEvent.getEventId().getIdStr(), conversation.getStateContextId().getIdStr());
				}

				// While the context's handle-jump flag is set, the current state is not asked for
				// a transition, so only a pending jump target can move the machine; handleJump
				// clears this flag when it finishes.
				if (statecontext.isHandleJumpEnable() == false) {
					currentState = statecontext.getCurrentState().handleEvent(statecontext, newEvent, conversation);
				}

				// The state stays locked across exit and entry so that the change of current state
				// and its actions run as one step; the finally block unlocks only if the lock is
				// still held.
				statecontext.lockState();
				// A jump target overrides whatever the current state returned and skips the exit
				// actions of the state being left.
				if (jumptarget != null) {
					// 如果有跳转异常事件, 则直接转移到跳转指向的状态
					currentState = jumptarget;
					currentState = entryState(currentState, statecontext, newEvent, conversation);
					jumptarget = null;
				} else if (currentState != null) {
					// 如果是正常流程, 需要状态进行切换
					currentState = exitState(currentState, statecontext, newEvent, conversation);
					currentState = entryState(currentState, statecontext, newEvent, conversation);
				} else {
					// 状态不进行切换, 也没有跳转任务, 则结束分发
					return;
				}
			} finally {
				if (statecontext.isStateLocked() == true) {
					statecontext.unlockState();
				}
			}
			try {
				// The event returned by the do action feeds the next pass; currentState is cleared
				// so that a following pass without a transition ends the loop.
				newEvent = currentState.getDoAction().executeAction(statecontext, newEvent, currentState, conversation);
				currentState = null;
			} catch (ActionJumpException jumpException) {
				if (isContextMonitor) {
					tracer.exitState();

					tracer.raiseException(jumpException);
				}
				String state = jumpException.getState();
				// The jump name is resolved through the machine that owns the state just entered;
				// newEvent keeps its previous value for the next pass.
				jumptarget = currentState.getStateMachine().getState(new StateId(state));
			} finally {
				// Logged once per pass, not once per call.
				if (log.isDebugEnable()) {
					log.debug("Exit func [eventDispatch]");
				}
			}
		}
	}

	/**
	 * 结束状态处理方法<br>
	 * 状态机已启动且当前状态不可转移时, 从状态上下文管理器中移除该状态上下文<br>
	 * 
	 * @param context 状态上下文
	 */
	private void handleEndState(AbstractStateContext context) {
		AbstractStateContextManager stateContextManager = null;
		// Only a started context whose current state reports it is not transitable counts as
		// finished and is removed from the manager.
		if (context.isStarted() && !context.getCurrentState().isTransitable()) {
			stateContextManager = (AbstractStateContextManager) SpringContextHolder.getStateContextManager();
			stateContextManager.removeStateContext(context.getStateContextId());
		}
	}

	/**
	 * 状态退出处理方法<br>
	 * 主要流程:执行当前状态的退出动作, 发生跳转异常时返回跳转指向的状态<br>
	 * 
	 * @param currentState 下一个状态
	 * @param statecontext 状态上下文
	 * @param event        事件
	 * @param conversation 会话上下文
	 */
	private AbstractState exitState(AbstractState currentState, AbstractStateContext statecontext, Event event,
			AbstractConversation conversation) {
		if (log.isInfoEnable()) {
			log.info(new StringBuffer().append("[ExitState]").append(statecontext.getCurrentState()).toString());
		}
		
		Tracer tracer = null;
		boolean isContextMonitor = stateMachineMonitor.isContextMonitor();
		if (isContextMonitor) {
			tracer = TracerFactory.getTracer(statecontext.getStateContextId().getIdStr());
		}

		try {
			// The exit actions belong to the context's current state, not to the parameter; the
			// parameter is the state about to be entered and is returned unchanged when no jump
			// happens.
			statecontext.getCurrentState().getExitActions().execute(statecontext, event, conversation);
			if (isContextMonitor)
				tracer.exitTransition(true);
		} catch (ActionJumpException jumpException) {
			if (isContextMonitor) {
				tracer.exitTransition(false);

				tracer.raiseException(jumpException);
			}
			// 捕获ActionJumpException异常则直接返回跳转指向的状态
			if (log.isWarnEnable()) {
				log.warn(new StringBuffer().append("[ActionJumpException]")
						.append("While do")
						.append(statecontext.getCurrentState())
						.append(": ExitActions")
						.toString());
			}
			String state = jumpException.getState();
			// A jump during exit replaces the next state with the named state from the current
			// state's machine; the finally block still records the exit in the tracer.
			return statecontext.getCurrentState().getStateMachine().getState(new StateId(state));
		} finally {
			if (isContextMonitor)
				tracer.exitState();
		}
		return currentState;
	}

	/**
	 * 状态进入处理方法<br>
	 * 主要流程:1.立即变更当前状态 2.记录状态切换的细节 3.执行进入动作, 发生跳转异常时进入跳转指向的状态<br>
	 * 
	 * @param currentState 待进入的状态
	 * @param statecontext 状态上下文
	 * @param event        事件
	 * @param conversation 会话上下文
	 */
	private AbstractState entryState(AbstractState currentState, AbstractStateContext statecontext, Event event,
			AbstractConversation conversation) {
		if (log.isInfoEnable()) {
			log.info(new StringBuffer().append("[EntrState]").append(currentState).toString());
		}
		
		Tracer tracer = null;
		AbstractState nextState = currentState;
		boolean isContextMonitor = stateMachineMonitor.isContextMonitor();
		if (isContextMonitor) {
			tracer = TracerFactory.getTracer(statecontext.getStateContextId().getIdStr());
		}
		
		// Repeats until a state's entry actions finish without a jump; each jump makes the named
		// state the new candidate, so a chain of jumps from A to B to C leaves C as the current
		// state.
		do {
			try {
				if (isContextMonitor) {
					tracer.entryState(nextState.getStateId().getIdStr());

					// The transition is traced from the previous current state, or from Start when
					// the context has none, before the current state is replaced.
					State beforeState = statecontext.getCurrentState();
					if (beforeState != null) {
						tracer.entryTransition(beforeState.getStateId().getIdStr(),
								event.getEventId().getIdStr(),
								nextState.getStateId().getIdStr());
					}
					else {
						tracer.entryTransition("Start",
								event.getEventId().getIdStr(),
								nextState.getStateId().getIdStr());
					}
				}
				// The current state is set before the entry actions run, so the actions see the
				// new state and a jump from them is resolved through that state's machine.
				statecontext.setCurrentState(nextState);

				nextState.getEntryActions().execute(statecontext, event, conversation);
				break;
			} catch (ActionJumpException jumpException) {
				// 捕获ActionJumpException异常则转而进入跳转指向的状态
				if (log.isWarnEnable()) {
					log.warn(new StringBuffer().append("[ActionJumpException]")
							.append("While do")
							.append(currentState)
							.append(": EntryActions")
							.toString());
				}
                if (isContextMonitor) {
                	tracer.exitState();
                	tracer.exitTransition(false);
                	tracer.raiseException(jumpException);
                }
				String state = jumpException.getState();
				nextState = statecontext.getCurrentState().getStateMachine().getState(new StateId(state));
			}
		} while (true);
		return nextState;
	}

	/**
	 * 处理状态机开始信息
	 * 
	 * @param statecontext    状态上下文
	 * @param event           事件
	 * @param conversation    会话信息
	 * @return 开始状态执行动作后返回的事件
	 */
	public Event startStateMachine(AbstractStateContext statecontext, Event event, AbstractConversation conversation) {
		if (log.isDebugEnable()) {
			log.debug(new StringBuffer().append("Entre func [startStateMachine]").toString());
		}

		Event newEvent = event;
		AbstractState currentState = null;
		AbstractState jumptarget = null;
		// The state entered first; a jump replaces it for this context only, not the machine's
		// start state.
		AbstractState targetState = startState;
		Tracer tracer = null;
		boolean isContextMonitor = stateMachineMonitor.isContextMonitor();
		if (isContextMonitor) {
			tracer = TracerFactory.getTracer(statecontext.getStateContextId().getIdStr());
			tracer.handleEvent(event.getEventId().getIdStr(), conversation.getStateContextId().getIdStr());
		}

		// Unlike eventDispatch, this loop stops after the first do action that completes; only a
		// jump causes another pass, and the returned event is left for the caller to dispatch.
		while (newEvent != null || jumptarget != null) {
			try {
				statecontext.lockState();
				if (jumptarget != null) {
					// 如果有跳转异常事件, 则直接转移到跳转指向的状态
					targetState = jumptarget;
				}
				currentState = entryState(targetState, statecontext, newEvent, conversation);
				// Marking the context started here is what routes later events for it to
				// eventDispatch instead of the start path.
				statecontext.setStateMachineId(stateMachineid);
				statecontext.start();
			} finally {
				// Unlocked without a check here, whereas eventDispatch first checks isStateLocked.
				statecontext.unlockState();
			}

			try {
				newEvent = currentState.getDoAction().executeAction(statecontext, newEvent, currentState, conversation);
				break;
			} catch (ActionJumpException jumpException) {
				if (isContextMonitor) {
					tracer.exitState();

					tracer.raiseException(jumpException);
				}
				String state = jumpException.getState();
				jumptarget = currentState.getStateMachine().getState(new StateId(state));
			}
		}
		return newEvent;
	}

	/**
	 * 事件消息处理方法，状态机的入口方法。
	 *
	 * <br>
	 * 
	 * @param stateContext 状态上下文
	 * @param conversation 会话信息
	 * @param event        待处理事件
	 */
	@Override
	public ExecutionResult handleEvent(AbstractStateContext stateContext, AbstractConversation conversation,
			Event event) {
		if (log.isDebugEnable()) {
			log.debug(new StringBuffer().append("Entre func [handleEvent]").toString());
		}

		try {
			// The conversation lock is held across both starting and dispatching; it is released
			// before handleEndState, which may remove the context.
			conversation.lock();
			if (!stateContext.isStarted()) {
				// A context that has not started takes the start path; startEvent may be null
				// there.
				return handleStartEvent(startEvent, event, stateContext, conversation);
			} else {
				eventDispatch(stateContext, event, conversation);
				
			}
			return new ExecutionResult(conversation.getExecutionResult());
		} finally {
			log.debug("Exit func [handleEvent]");
			conversation.unlock();
			// 处理结束事件
			handleEndState(stateContext);
		}
	}

	/**
	 * 状态机未启动时的事件处理方法。
	 * 
	 * @param starEvent       状态机的开始事件ID
	 * @param currentEvent    待处理事件
	 * @param context         状态上下文
	 * @param conversation    会话
	 */
	private ExecutionResult handleStartEvent(EventId starEvent, Event currentEvent, AbstractStateContext context,
			AbstractConversation conversation) {
		// Example: with startEvent set to X, event X always starts the machine; event Y also
		// starts it if the start state has a transition for Y; event Z without such a transition
		// is ignored, and the context stays unstarted.
		if (starEvent != null && starEvent.equals(currentEvent.getEventId())) {
			Event startevent = startStateMachine(context, currentEvent, conversation);
			// A null event from the start state's do action means there is nothing more to
			// dispatch.
			if (startevent == null) {
				return new ExecutionResult(conversation.getExecutionResult());
			} else {
				eventDispatch(context, startevent, conversation);
			}
		} else if (currentEvent == null) {
			return new ExecutionResult(conversation.getExecutionResult());
		} else if (!getStartState().getTransition().containsKey(currentEvent.getEventId())) {
			// 开始状态不处理该事件
			return new ExecutionResult(conversation.getExecutionResult());
		} else {
			// 默认开始处理
			Event event = startStateMachine(context, currentEvent, conversation);
			if (null != event) {
				eventDispatch(context, event, conversation);
			}
		}
		return new ExecutionResult(conversation.getExecutionResult());
	}

	/**
	 * 开始处理一个事件消息。本方法会根据事件ID创建Event事件, 由上下文中对Event进行初步处理,
	 * 进入StateMachine进行流转。
	 * 
	 * @param eventId 事件ID
	 */
	@Override
	public ExecutionResult handleEvent(EventId eventId) {
		if (log.isDebugEnable()) {
			log.debug(new StringBuffer().append("Entre func [handleEvent]").append(", eventId= ").append(eventId).toString());
		}
		ServiceContext sevicecontext = ServiceContextHolder.getServiceContext();
		// The token of the service context is the key under which the state context is looked up.
		String externalId = sevicecontext.getToken();
		
		AbstractStateContextManager statecontextmanager = (AbstractStateContextManager) SpringContextHolder.getStateContextManager();
		AbstractStateContext statecontext = statecontextmanager.getStateContext(externalId);
		Event event = Event.create(eventId);
		
		// The service context goes with the event under the attribute name ServiceContext, where
		// actions can read it.
		event.setAttribute("ServiceContext", sevicecontext);
		// Events that arrive by id always use the root conversation.
		AbstractConversation conversation = statecontext.getConversation(AbstractStateContext.ROOT_STATE_CONTEXT_ID);
		if (log.isDebugEnable()) {
			log.debug("Exit func [handleEvent]");
		}

		return handleEvent(statecontext, conversation, event);
	}

	/**
	 * 开始处理一个事件消息。由上下文中对Event进行初步处理,
	 * 进入StateMachine进行流转。
	 * 
	 * @param event
	 */
	@Override
	public ExecutionResult handleEvent(Event event) {
		if (log.isDebugEnable()) {
			log.debug(new StringBuffer().append("Entre func [handleEvent]").append(", event= ").append(event).toString());
		}
		
		StateContext servicecontext = StateContextHolder.getServiceContext();
		AbstractStateContextManager statecontextmanager = (AbstractStateContextManager) SpringContextHolder.getStateContextManager();
		// The context is looked up by the parent service context together with this machine, and
		// the conversation by the parent's id, which matches how handleEvent(StateContext, Event)
		// keys conversations.
		AbstractStateContext statecontext = statecontextmanager.getStateContext(servicecontext, this);

		// The parent context goes with the event under the attribute name parentStateContext.
		event.setAttribute("parentStateContext", servicecontext);
		AbstractConversation conversation = statecontext.getConversation(servicecontext.getStateContextId());
		if (log.isDebugEnable()) {
			log.debug("Exit func [handleEvent]");
		}

		return handleEvent(statecontext, conversation, event);
	}

	/**
	 * 获取自定义属性访问器
	 * 
	 * @return AttributeAccesser
	 */
	@Override
	public AttributeAccesser getAttributeAccesser() {
		return accesser;
	}

	@Override
	public boolean isNotify() {
		return isNotifyable;
	}

	/**
	 * Unlike the null-checked setters, this accepts null, which turns off the explicit start-event
	 * match.
	 */
	public void setStartEvent(EventId startEvent) {
		this.startEvent = startEvent;
	}

	/**
	 * Accepts either value with no check.
	 */
	public void setNotify(boolean isNotify) {
		this.isNotifyable = isNotify;
	}

	/**
	 * 触发状态机进行跳转处理<br>
	 * 
	 * @param stateContext 状态上下文
	 * @param conversation 会话, 为空时使用根会话
	 * @param jumpTarget 跳转到的状态
	 */
	@Override
	public void handleJump(AbstractStateContext stateContext, AbstractConversation conversation, AbstractState jumpTarget) {
		if (log.isDebugEnable()) {
			log.debug(new StringBuffer().append("Entre func [handleJump]")
					.append(", stateContext=")
					.append(stateContext)
					.append(", conversation= ")
					.append(conversation)
					.append(", jumpTarget=")
					.append(jumpTarget)
					.toString());
		}
		AbstractConversation conv = null;		
		Event event = Event.create("JumpState");
		AbstractState currentState = null;

		Tracer tracer = null;
		boolean isContextMonitor = stateMachineMonitor.isContextMonitor();
		if (isContextMonitor) {
			tracer = TracerFactory.getTracer(stateContext.getStateContextId().getIdStr());
		}

		// 获取会话
		if (conversation == null) {
			conv = stateContext.getConversation(AbstractStateContext.ROOT_STATE_CONTEXT_ID);
		}
		else {
			conv = conversation;
		}

		// 锁定会话并处理状态流转
		try {
			conv.lock();
			do {
				try {
					
					// The synthetic JumpState event is offered to the current state; its result is
					// discarded whenever a jump target is pending.
					currentState = stateContext.getCurrentState().handleEvent(stateContext, event, conv);

					stateContext.lockState();
					// Unlike eventDispatch, a jump here runs the exit actions of the state being
					// left before the target is entered.
					if (jumpTarget != null) {
						// 如果有跳转异常事件, 则直接转移到跳转指向的状态
						currentState = jumpTarget;
						currentState = exitState(currentState, stateContext, event, conv);
						currentState = entryState(currentState, stateContext, event, conv);
						jumpTarget = null;
					} else if (currentState != null) {
						// 如果是正常流程, 需要状态进行切换
						currentState = exitState(currentState, stateContext, event, conv);
						currentState = entryState(currentState, stateContext, event, conv);
					} else {
						// 状态不进行切换, 也没有跳转任务, 则结束处理
						return;
					}
				} finally {
					if (stateContext.isStateLocked() == true) {
						stateContext.unlockState();
					}
				}
				try {
					// The returned event is the input for the next pass; a null event with no
					// pending jump ends the loop.
					event = currentState.getDoAction().executeAction(stateContext, event, currentState, conv);
				} catch (ActionJumpException jumpException) {
					if (isContextMonitor) {
						tracer.raiseException(jumpException);
					}
					String state = jumpException.getState();
					jumpTarget = currentState.getStateMachine().getState(new StateId(state));
				}
			} while (jumpTarget != null || event != null);
		} finally {
			if (log.isDebugEnable()) {
				log.debug("Exit func [handleJump]");
			}
			
			// Clearing the handle-jump flag lets later eventDispatch calls ask the current state
			// for transitions again; the conversation is unlocked before handleEndState may remove
			// the context.
			stateContext.setHandleJumpEnable(false);
			conv.unlock();
			handleEndState(stateContext);
		}
	}

	/**
	 * Destroy 操作<br>
	 * 主要处理流程:1.从TimeoutMonitor中注销自身 2.根据状态机ID获取上下文以后进行删除<br>
	 */
	@Override
	public void destroy() {
		if (log.isWarnEnable()) {
			log.warn(new StringBuffer().append("[Destroy] operator is begining ...").toString());
		}

		// 1.从TimeoutMonitor中注销自身
		TimeoutMonitor.getInstance().unregister(this);

		// 2.根据状态机ID获取上下文以后进行删除
		AbstractStateContextManager statecontextmanager = (AbstractStateContextManager) SpringContextHolder.getStateContextManager();
		List<StateContext> statecontexts = statecontextmanager.getStateContexts();

		Iterator<StateContext> Iter = statecontexts.iterator();
		while (Iter.hasNext()) {
			// 状态上下文
			StateContext statecontext = Iter.next();
			// 状态机Id
			StateMachineId statemachineid = statecontext.getStateMachineId();
			// Every context bound to this machine's id is removed; contexts with no machine id are
			// skipped.
			if (statemachineid != null && statemachineid.equals(getStateMachineId())) {
				statecontextmanager.removeStateContext(statecontext.getStateContextId());
			}
		}
	}
}
