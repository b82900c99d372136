/*
 * Extends the write-off level so that the wrapped context stays locked for the whole life of this
 * wrapper. The constructor locks it and destroy unlocks it. When context monitoring is on, the
 * tracer for the context id records the attribute lock and unlock. destroy must be called to
 * release the lock taken by the constructor.
 */
package com.huawei.xtvmw.statemachine.context.transaction;

import com.huawei.xtvmw.commons.util.SpringContextHolder;
import com.huawei.xtvmw.statemachine.context.AbstractStateContext;
import com.huawei.xtvmw.statemachine.conversation.AbstractConversation;
import com.huawei.xtvmw.statemachine.monitor.StateMachineMonitor;
import com.huawei.xtvmw.statemachine.monitor.Tracer;
import com.huawei.xtvmw.statemachine.monitor.TracerFactory;

class ReadOffLevelStateContext extends WriteOffLevelStateContext {
    /**
     * Looked up once from the Spring context when the class loads, and shared by every instance.
     */
    private static StateMachineMonitor stateMachineMonitor = null;
    static {
        stateMachineMonitor = (StateMachineMonitor)SpringContextHolder.getBean("standardMachineMonitor");
    }
    
    public ReadOffLevelStateContext(AbstractStateContext stateContext,
            AbstractConversation conversation) {
        super(stateContext, conversation);
        Tracer tracer = null;
        boolean isContextMonitor = stateMachineMonitor.isContextMonitor();
        if(isContextMonitor){
            tracer = TracerFactory.getTracer(stateContext.getStateContextId().getIdStr());
            tracer.lockAttribute();
        }
        // Locks the wrapped context, which stays locked until destroy.
        super.getStateContext().lock();
        
    }

    public void destroy() {
        Tracer tracer = null;
        // The monitoring flag is read again here. It is a separate read from the one in the
        // constructor.
        boolean isContextMonitor = stateMachineMonitor.isContextMonitor();
        if(isContextMonitor){
            tracer = TracerFactory.getTracer(super.getStateContext().getStateContextId().getIdStr());
            tracer.unlockAttribute();
        }
        // Unlocks before the parent destroy runs, releasing the lock taken in the constructor.
        super.getStateContext().unlock();
        super.destroy();
    }
}
