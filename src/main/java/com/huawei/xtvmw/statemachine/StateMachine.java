package com.huawei.xtvmw.statemachine;

/**
 * <code>StateMachine</code> 状态机接口
 */
public interface StateMachine {

    /**
     * 获取本状态机的标识符
     * 
     * @return 返回状态机的标识 StateMachineId.
     */
    StateMachineId getStateMachineId();

    /**
     * 根据<code>StateId</code>查询当前状态对应的<code>State</code> 状态.
     * 
     * @param stateId
     *            状态机当前状态标识
     * @return 返回当前状态机的状态 {@link State}对象.
     */
    State getState(StateId stateId);

    /**
     * 事件触发状态机 .
     * <p>
     * 当进入这个方法后，状态机根据ctx的当前状态，以及事件事件event进行相应的状态转移和事件处理
     * </p>
     * 
     * @param ctx
     *            状态机的一次会话上下文StateContext.
     * @param event
     *            状态机的即将处理传递的 {@link Event}.
     */
    void handleEvent(StateContext ctx, Event event);

    /**
     * 事件触发状态机 .
     * 
     * @param hostEventId
     *            触发事件.
     * @return 执行结果 {@link ExecutionResult}
     */
    ExecutionResult handleEvent(EventId hostEventId);

    /**
     * 销毁状态机。
     * 
     * 
     */
    void destroy();

}
