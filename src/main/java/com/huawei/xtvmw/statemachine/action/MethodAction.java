/*
 * Adapts any object into an Action by reflection. On each call it looks up a public method by name
 * that takes (StateContext, Event), invokes it, and casts the result to Event. An ActionException
 * thrown by that method is rethrown as is. Any other failure, including a failed lookup, access
 * error or bad return type, is wrapped in ActionRuntimeException with METHOD_ACTION_ERROR, and
 * traced when monitoring is on.
 */
package com.huawei.xtvmw.statemachine.action;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.SpringContextHolder;
import com.huawei.xtvmw.statemachine.Action;
import com.huawei.xtvmw.statemachine.Event;
import com.huawei.xtvmw.statemachine.StateContext;
import com.huawei.xtvmw.statemachine.exception.ActionException;
import com.huawei.xtvmw.statemachine.exception.ActionRuntimeException;
import com.huawei.xtvmw.statemachine.exception.DMCStateMachineErrorCode;
import com.huawei.xtvmw.statemachine.monitor.StateMachineMonitor;
import com.huawei.xtvmw.statemachine.monitor.Tracer;
import com.huawei.xtvmw.statemachine.monitor.TracerFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * <code>MethodAction</code>是方法执行类 ,通过反射调用对象上签名为
 * <code>Event methodName(StateContext context, Event event)</code>的方法，
 * 未指定方法名时调用<code>execute</code>。
 * <p>
 * 本类的<code>execute(StateContext context, Event event)</code>实现对
 * <code>Action</code>接口的实现。
 * 
 * 
 * 
 */
public class MethodAction implements Action {

    /**
     * Fetched once in the static block and shared by all instances.
     */
    private static StateMachineMonitor stateMachineMonitor = null;

    private Object actionObj = null;

    private String methodName = null;
    
    /**
     * Method name used when the constructor receives null.
     */
    private String actionMethod = "execute";
    
    static {
        // Assigning a static field declared further down is legal here. That declaration has no
        // initializer, so it does not reset the logger afterwards.
        log = XtvLoggerFactory.getLogger(MethodAction.class);
        stateMachineMonitor = (StateMachineMonitor)SpringContextHolder.getBean("standardMachineMonitor");
    }

    /**
     * 用actionObj 和methodName构建MethodAction对象.
     * 
     * @param actionObj
     *            执行方法的对象
     * @param methodName
     *            方法名，为null时使用execute
     */
    public MethodAction(Object actionObj, String methodName) {
        if (log.isInfoEnable()) {
            StringBuffer strb = new StringBuffer();
            strb.append("[INITIALIZE]");
            strb.append("MethodAction is being created with methodName:");
            strb.append(methodName);
            log.info(strb.toString());
        }
        this.actionObj = actionObj;
        this.methodName = methodName;
        // Only null is replaced by the default name; any other value is used as given.
        if (null == methodName) {
            this.methodName = this.actionMethod;
        }
    }

    /**
     * @param context
     *            ~context 状态机上下文
     * @param event
     *            ~event 触发事件
     * @return 事件 event
     */
    public Event execute(StateContext context, Event event) {
        if (log.isDebugEnable()) {

            StringBuffer strb = new StringBuffer();
            strb.append("Entre func [execute]").append(", StateContext= ")
                    .append(context).append(", event= ").append(event);
            log.debug(strb.toString());
        }
        Tracer tracer = null;
        boolean isContextMonitor = stateMachineMonitor.isContextMonitor();
        if (isContextMonitor) {
            tracer = TracerFactory.getTracer(
                    context.getStateContextId().getIdStr());
        }
        try {
            // The lookup runs on every call. getMethod finds only public methods, inherited ones
            // included, and the parameter types must be exactly StateContext and Event. A method
            // declared with AbstractStateContext, for example, is not found, which leads to
            // ActionRuntimeException.
            Class<?> clazz = this.actionObj.getClass();
            Method method = clazz.getMethod(this.methodName, StateContext.class,
                    Event.class);
            // A void method yields null. A non-Event return raises ClassCastException inside the
            // try, which is then wrapped as METHOD_ACTION_ERROR.
            return (Event) method.invoke(this.actionObj, context,
                    event);
        } catch (Exception e) {
            if (isContextMonitor) {
                tracer.raiseException(e);
            }
            // An action exception thrown by the method keeps its type, so InnerAction can ignore,
            // retry, jump or throw it as configured.
            if (e instanceof InvocationTargetException && e.getCause() instanceof ActionException) {
                throw (ActionException) e.getCause();
            }
            // Other exceptions from the target method arrive wrapped in InvocationTargetException
            // and are wrapped again here.
            throw new ActionRuntimeException(DMCStateMachineErrorCode.METHOD_ACTION_ERROR, e);
        } finally {
            if (log.isDebugEnable()) {                
                log.debug("Exit func [execute]");
            }
        }
    }

    /**
     * 静态字段  LOG
     * */
    private static XtvLogger log;
    
    /**
     * Names the target object's class, not the method that is invoked.
     */
    public String getActionName() {
        return actionObj.getClass().getName();
    }
}
