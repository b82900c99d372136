package com.huawei.xtvmw.statemachine.util;

import com.huawei.xtvmw.statemachine.StateContext;
import com.huawei.xtvmw.statemachine.context.AbstractStateContext;

import java.util.Stack;

/**
 * thread local to hold the state context
 */
public abstract class StateContextHolder {

    /**
     * state context holder
     */
    private final static ThreadLocal<Stack<StateContext>> CONTEXTHOLDER = new ThreadLocal<Stack<StateContext>>();

    /**
     * set the state context 
     * 
     * @param stateContext state context
     */
    public static void setStateContext(StateContext stateContext) {
        // Contexts nest per thread: each set pushes, so every set needs a matching
        // removeServiceContext.
        if (null == CONTEXTHOLDER.get()) {
            CONTEXTHOLDER.set(new Stack<StateContext>());
        }
        CONTEXTHOLDER.get().push(stateContext);
    }

    /**
     * the state context on top of the current thread's stack
     * 
     * @return abstract state context
     */
    public static AbstractStateContext getServiceContext() {

        if (null == CONTEXTHOLDER.get() || CONTEXTHOLDER.get().isEmpty()) {
            return null;
        }
        // The cast throws ClassCastException if the pushed StateContext is not an
        // AbstractStateContext.
        return (AbstractStateContext) CONTEXTHOLDER.get().peek();
    }

    /**
     * remove the service context
     */
    public static void removeServiceContext() {
        if (null == CONTEXTHOLDER.get() || CONTEXTHOLDER.get().isEmpty()) {
            return;
        }
        CONTEXTHOLDER.get().pop();
        // Once the stack is empty the thread-local entry is dropped, so the next set starts a new
        // stack.
        if (CONTEXTHOLDER.get().isEmpty()) {
            CONTEXTHOLDER.remove(); // 释放资源
        }
    }

}
