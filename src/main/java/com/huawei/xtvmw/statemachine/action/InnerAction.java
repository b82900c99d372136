/*
 * Wraps an Action with a failure policy. executeAction runs each attempt inside a new
 * transactional context built from the caller's context, state and conversation. It commits with
 * update on success and destroys the attempt's context in every case. Failures first go through
 * handleException, which rethrows throw-type and jump-type exceptions at once. Ignore-type and
 * retry-type exceptions are then handled by their type, and any other failure by the configured
 * handleType. Retries are counted against retryTimes; once they run out, the action jumps to
 * retryTarget or throws. When context monitoring is on, a tracer records entry, exit and
 * exceptions.
 */
package com.huawei.xtvmw.statemachine.action;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.SpringContextHolder;
import com.huawei.xtvmw.statemachine.Action;
import com.huawei.xtvmw.statemachine.Event;
import com.huawei.xtvmw.statemachine.StateContext;
import com.huawei.xtvmw.statemachine.context.AbstractStateContext;
import com.huawei.xtvmw.statemachine.context.transaction.TransactionalStateContext;
import com.huawei.xtvmw.statemachine.conversation.AbstractConversation;
import com.huawei.xtvmw.statemachine.exception.ActionIgnoreException;
import com.huawei.xtvmw.statemachine.exception.ActionJumpException;
import com.huawei.xtvmw.statemachine.exception.ActionRetryException;
import com.huawei.xtvmw.statemachine.exception.ActionRuntimeException;
import com.huawei.xtvmw.statemachine.exception.ActionThrowException;
import com.huawei.xtvmw.statemachine.exception.DMCStateMachineErrorCode;
import com.huawei.xtvmw.statemachine.monitor.StateMachineMonitor;
import com.huawei.xtvmw.statemachine.monitor.Tracer;
import com.huawei.xtvmw.statemachine.monitor.TracerFactory;
import com.huawei.xtvmw.statemachine.state.AbstractState;
import com.huawei.xtvmw.statemachine.util.StateContextHolder;

import java.util.List;

/**
 * 内置Action对象
 * <p>
 * 本类是状态机内部实现<code>Action</code>接口的脚本或者方法对象
 * 
 * </p>
 */
public class InnerAction implements Action {
    /**
     * 状态机监控
     */
    private static StateMachineMonitor stateMachineMonitor = null;

    /**
     * The wrapped action that execute delegates to. It is set only by the constructor.
     */
    private Action action = null;

    /**
     * State name used by the JUMP policy. When it is non-null, it also replaces the target of any
     * ActionJumpException thrown by the wrapped action.
     */
    private String jumpTarget = null;

    /**
     * State to jump to once retries are used up. When it is null, running out of retries throws
     * ActionRuntimeException instead.
     */
    private String retryTarget = null;

    /**
     * Maximum number of attempts. With the default of 1, the first retryable failure already
     * exhausts it. With 0 or less, the loop never runs.
     */
    private int retryTimes = 1;

    /**
     * Policy for exceptions that are not ignore-type, retry-type, throw-type or jump-type.
     */
    private ActionHandleType handleType = ActionHandleType.THROW;
   
    /**
     * 静态字段  LOG
     * */
    private static XtvLogger log = XtvLoggerFactory.getLogger(InnerAction.class);
    
    static {
        // Looked up once when the class loads and shared by every instance.
        stateMachineMonitor = (StateMachineMonitor) SpringContextHolder.getBean("standardMachineMonitor");
    }

   
    /**
     * 要执行的动作
     * 
     */
    public InnerAction(Action action) {
        this.action = action;
    }

    /**
     * 获取handleType
     * 
     * @return
     *         返回 handleType
     * 
     */
    public ActionHandleType getHandleType() {
        return this.handleType;
    }

    /**
     * 获取jumpTarget
     * 
     * @return
     *         返回 jumpTarget
     * 
     */
    public String getJumpTarget() {
        return this.jumpTarget;
    }

    /**
     * 获取retryTimes
     * 
     * @return
     *         返回 retryTimes
     * 
     */
    public int getRetryTimes() {
        return this.retryTimes;
    }

    /**
     * 设置handletype
     * 
     * @param type
     *            handletype
     */
    public void setHandletype(ActionHandleType type) {
        // Writes the same field as setHandleType.
        this.handleType = type;
    }

    /**
     * 设置jumpTarget
     * 
     * @param target
     *            jumpTarget
     */
    public void setJumpTarget(String target) {
        this.jumpTarget = target;
    }

    /**
     * 设置retryTimes
     * 
     * @param times
     *            retryTimes
     */
    public void setRetryTimes(int times) {
        this.retryTimes = times;
    }

    /**
     * @param context
     *            ~context -
     * @param event
     *            ~event -
     * @return the event
     */
    public Event execute(StateContext context, Event event) {
        if (log.isDebugEnable()) {
            log.debug("Enter func [execute]");
            log.debug("ContextID is :"
                    + context.getStateContextId().getIdStr() + "EventId is:"
                    + event.getEventId().getIdStr());
        }
        // The context is published to StateContextHolder only while the wrapped action runs. The
        // finally block calls removeServiceContext on every exit path, including exceptions.
        try {
            StateContextHolder.setStateContext(context);
            return this.action.execute(context, event);
        } finally {
            if (log.isDebugEnable()) {
                log.debug("Exit func [excute]");
            }
            StateContextHolder.removeServiceContext();
        }
    }

    /**
     * 执行内部动作
     * 
     * @param context
     * @param event
     * @param state
     * @param conversation
     * @return
     * 
     */
    public Event executeAction(AbstractStateContext context, Event event,
            AbstractState state,AbstractConversation conversation) {
        // retEvent stays null unless the action returned and the later update threw. An IGNORE
        // result is therefore either null or the event the action produced before update failed.
        int tryTimes = 0;
        AbstractStateContext stateContext = null;
        Event retEvent = null;
        Tracer tracer = null;
        long key = 0L;
        // Read once per call, so every attempt of the call uses the same tracing decision.
        boolean isContextMonitor = stateMachineMonitor.isContextMonitor();
        if (isContextMonitor) {
            tracer = TracerFactory.getTracer(
                    context.getStateContextId().getIdStr());
        }
        while (tryTimes < this.retryTimes) {
            // Reset so that if beginTransaction throws, the finally block has no context to
            // destroy.
            stateContext = null;
            try {
                // Each attempt runs against its own transactional context, not the caller's
                // context.
                stateContext =
                    TransactionalStateContext.beginTransaction(context, state,conversation);
                if (isContextMonitor) {
                    key = tracer.entryAction(this.getActionName());
                }
                retEvent = this.execute(stateContext, event);
                // Runs only after the action returns. If update throws, the exception takes the
                // same path as an action failure.
                stateContext.update();
                return retEvent;
            } catch (Exception e) {
                // Exits by throwing for throw-type and jump-type exceptions. Any other exception
                // returns here and continues below.
                this.handleException(e, retEvent, context, isContextMonitor,
                        tracer);
                // An ignore-type exception overrides the configured policy.
                if (e instanceof ActionIgnoreException) {
                    return retEvent;
                } else if (e instanceof ActionRetryException) {
                    // A retry-type exception counts an attempt even when the configured policy is
                    // THROW. For example, with retryTimes 3, the first two failures continue the
                    // loop and the third throws or jumps.
                    tryTimes++;
                    this.handleRetryjumpException(this.retryTarget, tryTimes,
                            this.retryTimes);
                    continue;
                }
                ActionHandleType type = getHandleType();
                switch (type) {
                case RETRY:
                    tryTimes++;
                    this.handleRetryjumpException(this.retryTarget, tryTimes,
                            this.retryTimes);
                    // Leaves the switch so the loop tries again, after the finally block has
                    // destroyed this attempt's context.
                    break;
                case IGNORE:
                    return retEvent;
                // A jump skips the state's exit actions, so when the state has a timeout the last
                // one (the timeout monitor's, which cancels a pending timeout) is run here on the
                // original context. It stays in the state's list, which every context of the
                // machine shares.
                case JUMP:
                    ActionJumpException jumpException = new ActionJumpException(
                            e);
                    runTimeoutExitAction(context, retEvent);
                    jumpException.setState(this.jumpTarget);
                    throw jumpException;
                default:
                    // The THROW policy rethrows runtime exceptions unchanged and wraps checked
                    // ones with the ACTION_ERROR_OTHER code.
                    throw e instanceof RuntimeException ? (RuntimeException) e
                            : new ActionRuntimeException(DMCStateMachineErrorCode.ACTION_ERROR_OTHER, e);
                }
            } finally {
                // Runs after every attempt, including ones that return or throw, so each
                // entryAction is matched by exitAction.
                if (isContextMonitor) {
                    tracer.exitAction(key);
                }
                // Destroys the attempt's context whether the attempt committed or failed.
                if (null != stateContext) {
                    stateContext.destroy();
                    stateContext = null;
                }
            }
        }
        // Reached only when retryTimes is 0 or less, because an exhausted retry throws inside the
        // loop. In that case the method returns null without running the action.
        return retEvent;
    }

    /**
     * 异常状态转换
     * 
     * @param target
     * @param tryTimes
     * @param retryTime
     * @throws ActionJumpException
     * @throws ActionRuntimeException
     * 
     */
    private void handleRetryjumpException(String target, int tryTimes,
            int retryTime) {
        // Does nothing while attempts remain. When tryTimes reaches retryTime, it jumps to the
        // target with an ActionRetryException as the cause, or throws if no target is set.
        if (tryTimes >= retryTime) {
            ActionJumpException retryJumpException = new ActionJumpException(
                    new ActionRetryException());
            if (target != null) {
                retryJumpException.setState(target);
                throw retryJumpException;
            } else {
                throw new ActionRuntimeException(DMCStateMachineErrorCode.ACTION_ERROR_OTHER);
            }
        }
    }

    /**
     * Runs the state's last exit action (the timeout monitor's, which cancels a pending timeout)
     * when the state has a timeout.
     */
    private static void runTimeoutExitAction(AbstractStateContext context, Event retEvent) {
        // Reads the current state from the caller's context, not the transactional one. It calls
        // execute directly, so no transaction, retry or exception policy wraps that exit action.
        if (context.getCurrentState().getTimeout() > 0) {
            List<InnerAction> exitActions = context.getCurrentState().getExitActions().getActionList();
            exitActions.get(exitActions.size() - 1).execute(context, retEvent);
        }
    }

    /**
     * 异常处理
     * @param e
     * @param retEvent
     * @param context
     * @param isContextMonitor
     * @param tracer
     * 
     */
    private void handleException(Exception e, Event retEvent,
            AbstractStateContext context, boolean isContextMonitor, Tracer tracer) {
        // Always traces and logs first, then rethrows the two exception types that bypass the
        // policy. For every other exception it returns normally.
        if (isContextMonitor) {
            tracer.raiseException(e);
        }
        log.error("[Exception]", e);
        if (e instanceof ActionThrowException) {
            throw (ActionThrowException) e;
        } else if (e instanceof ActionJumpException) {
            // When the state has a timeout, its last exit action is run first (it stays in the
            // list). The jump target set on the exception is then replaced by this action's
            // jumpTarget when one is configured.
            runTimeoutExitAction(context, retEvent);
            if (this.jumpTarget != null) {
                ((ActionJumpException) e).setState(this.jumpTarget);
            }
            throw (ActionJumpException) e;
        }
    }

    public String getRetryTarget() {
        return retryTarget;
    }

    public void setRetryTarget(String retryTarget) {
        this.retryTarget = retryTarget;
    }

    public void setHandleType(ActionHandleType handleType) {
        this.handleType = handleType;
    }
    
    /**
     * Supplies the tracer label. ScriptAction and MethodAction give their own names, and any other
     * action is labeled with its class name.
     */
    public String getActionName() {
        if (this.action instanceof ScriptAction) {
            return ((ScriptAction) action).getActionName();
        } else if (this.action instanceof MethodAction) {
            return ((MethodAction) action).getActionName();
        }
        return action.getClass().getName();
    }
}
