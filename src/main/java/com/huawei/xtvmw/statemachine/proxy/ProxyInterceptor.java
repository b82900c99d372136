/*
 * Routes calls to methods marked @RunWithStateMachine through the target's state machine instead
 * of running the method body. Unmarked methods proceed as normal. For marked ones the target must
 * implement StateMachineSupport, which maps the method's alias to an event name. The call's
 * arguments go into the event, and the result is read from the execution result.
 */
package com.huawei.xtvmw.statemachine.proxy;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.statemachine.Event;
import com.huawei.xtvmw.statemachine.ExecutionResult;
import com.huawei.xtvmw.statemachine.engine.AbstractStateMachine;

import java.lang.reflect.Method;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

public class ProxyInterceptor implements MethodInterceptor
{
    private static XtvLogger log = XtvLoggerFactory.getLogger(ProxyInterceptor.class);
    
    public Object invoke(MethodInvocation mi) throws Throwable
    {
        if (log.isDebugEnable())
        {
            log.debug("Entre func [invoke]");
        }
        
        Method method = mi.getMethod();
        
        // 如果该方法没有标注@RunWithStateMachine的标注的，则直接执行该方法。
        RunWithStateMachine proxyAnno = method.getAnnotation(RunWithStateMachine.class);
        // Methods without the annotation run unchanged.
        if (null == proxyAnno)
        {
            if (log.isDebugEnable())
            {
                log.debug("Exit func [invoke]");
            }
            return mi.proceed();
        }
        
        // 检查该对象实例是否实现了StateMachineSupport接口<br>
        // 如果没有实现则抛出异常
        Object thisObj = mi.getThis();
        // A marked method on an object without StateMachineSupport fails with ClassCastException.
        if (!(thisObj instanceof StateMachineSupport))
        {
            if (log.isDebugEnable())
            {
                log.debug("Exit func [invoke]");
            }
            throw new ClassCastException();
        }
        
        StateMachineSupport sms = (StateMachineSupport) thisObj;
        AbstractStateMachine stateMachine = (AbstractStateMachine) sms.getStateMachine();
        
        String methodName = method.getName();
        String methodAlias = proxyAnno.alias();
        // A blank alias falls back to the method name, so overloaded methods share one event
        // unless given aliases.
        if (null == methodAlias || methodAlias.trim().length() == 0)
        {
            methodAlias = methodName;
        }
        
        // 获得当前方法对应的Event
        String eventStr = sms.getEvent(methodAlias);
        Event event = Event.create(eventStr);
        
        // 设置Event的值
        Object[] arguments = mi.getArguments();
        // Arguments are stored by position: foo("x", 5) sets arg0 = "x" and arg1 = 5.
        for (int i = 0; i < arguments.length; i++)
        {
            event.setAttribute("arg" + i, arguments[i]);
        }
        
        // 利用StateMachine的接口执行用户定义的flow，并按方法返回类型的名称取得结果值返回
        ExecutionResult result = stateMachine.handleEvent(event);
        
        if (log.isDebugEnable())
        {
            log.debug("Exit func [invoke]");
        }
        // The result attribute is looked up by the simple name of the return type, such as
        // "String" for String or "int" for int.
        return result.getAttribute(method.getReturnType().getSimpleName());
    }
    
}
