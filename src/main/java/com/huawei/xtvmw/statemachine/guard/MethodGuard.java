/*
 * Guard that delegates the transition decision by reflection to a named method on a given object.
 * The method must be public, take (State, StateContext, Event, State) and return a Boolean or
 * boolean. Its result becomes the guard's answer, and every failure is rethrown as
 * ActionThrowException.
 */
package com.huawei.xtvmw.statemachine.guard;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.statemachine.Event;
import com.huawei.xtvmw.statemachine.Guard;
import com.huawei.xtvmw.statemachine.State;
import com.huawei.xtvmw.statemachine.StateContext;
import com.huawei.xtvmw.statemachine.exception.ActionThrowException;

import java.lang.reflect.Method;

/**
 * 通过反射调用对象方法进行判决的Guard,该方法不允许改变当前状态机属性
 *
 */
public class MethodGuard implements Guard
{

    /**
     * Default method name, used when none is given.
     */
    private static String interfaceMehtod = "checkTransition";
    
    private String methodNmae = null;

    private Object guardObj = null;
    
    private static XtvLogger log= XtvLoggerFactory.getLogger(MethodGuard.class);
    
    /**
     *  初始化 {@code MethodGuard} 实例
     *  @param guardObj 调用的实例
     *  @param methodName 调用判决方法
     */
    public MethodGuard(Object guardObj, String methodName)
    {
        super();
        if(log.isInfoEnable())
        {
            log.info(new StringBuffer().append("[Initial]").append("Creating Method Gurad with methodName").append(methodName).toString());
        }
        this.guardObj = guardObj;
        this.methodNmae = methodName;
        // A null or blank name, e.g. "  ", falls back to "checkTransition".
        if(methodNmae == null || methodNmae.trim().length()==0)
        {
            methodNmae = interfaceMehtod;
        }
    }

    /**
     *  调用判决方法,检测当前迁移是否允许
     *  
     * @param state 源状态
     * @param stateContext 上下文对象
     * @param event 当前事件
     * @param target 目标状态
     * @return true 检测通过,false 检测失败
     */
    @Override
    public boolean checkTransition(State state, StateContext stateContext,
            Event event, State target)
    {
        if(log.isDebugEnable())
        {
            log.debug(new StringBuffer().append("Entre func [")
                        .append("checkTransition").append("]")
                        .append(", State= ")
                        .append(state)
                        .append(", StateContext= ")
                        .append(stateContext)
                        .append(", event= ")
                        .append(event).toString());
        }
        try
        {
            Class<?> clazz=guardObj.getClass();
            // getMethod finds only public methods, including inherited ones, whose parameter types
            // exactly match the four listed classes.
            Method method=clazz.getMethod(methodNmae, new Class[]{State.class,StateContext.class,Event.class,State.class});
            
            // A primitive boolean return is boxed by invoke; any other return type fails this cast
            // with a ClassCastException, which the catch turns into ActionThrowException.
            Boolean result=(Boolean)method.invoke(guardObj, 
                    new Object[]{state,stateContext,event,target});
            if(log.isInfoEnable())
            {
                log.info(new StringBuffer().append("[GUARD] checkTransition finished , Current Guard returns ").append(String.valueOf(result)).toString());
            }
            if(log.isDebugEnable())
                log.debug("Exit func [" + "checkTransition"
            
            +"]");
            // A null Boolean fails here on unboxing with a NullPointerException, which the catch
            // below also wraps.
            return result;
        }
        catch(Exception e)
        {
            // Every failure is wrapped the same way, so callers see an ActionThrowException with
            // handle type THROW. This covers a missing method, a null guard object, an access
            // error or an exception thrown by the target (arriving as InvocationTargetException).
            throw new ActionThrowException(e);
        }
        finally
        {
            // Runs on both return and throw paths, so the exit is logged even when the check
            // fails.
            if(log.isDebugEnable())
                log.debug("Exit Func [" + "checkTransition"+"]");
        }
    }	
}
