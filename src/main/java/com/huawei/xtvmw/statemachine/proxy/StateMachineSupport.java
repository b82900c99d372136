/*
 * Methods a proxied object provides so ProxyInterceptor can find its state machine and the event
 * for each method alias.
 */
package com.huawei.xtvmw.statemachine.proxy;

import com.huawei.xtvmw.statemachine.StateMachine;

import java.util.Map;

public interface StateMachineSupport
{
    StateMachine getStateMachine();
    
    void setStateMachine(StateMachine stateMachine);
    
    /**
     * Returns the event name for a method alias; the interceptor passes the result to
     * Event.create.
     */
    String getEvent(String methodAlias);
    
    void setMethodEventMap(Map<String, String> methodEventMap);
}
