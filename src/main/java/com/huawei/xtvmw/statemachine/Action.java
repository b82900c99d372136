package com.huawei.xtvmw.statemachine;

/**
 * Defines the interface for state events which changes state machine's context.
 * <p>
 * When a state of a state machine will execute a interaction, the
 * <code>execute</code> method will be called.
 * </p>
 * 
 */
public interface Action {
 
    /**
     *执行状态机Action，可以是一个脚本，也可以是一个处理方法。
     * 
     * @param context
     *            当前执行的状态机上下文StateContext
     * @param event
     *            触发该Action的事件：Event
     * 
     * 
     */
    Event execute(StateContext context, Event event);

}
