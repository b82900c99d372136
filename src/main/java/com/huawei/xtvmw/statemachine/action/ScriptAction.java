/*
 * Runs a state-machine action by loading a class from a script file through a ScriptInterpreter
 * and calling a named method on a new instance of that class. The constructor places the script
 * file under the directory named by the system property statemachine.action.file.path. It passes
 * the same directory to the interpreter and throws UtilException when the property is missing. On
 * each call, execute asks the interpreter for the script class, instantiates it, looks up the
 * method taking (StateContext, Event) and returns the Event it produces. A monitor taken from the
 * Spring context once, when the class loads, decides whether failures are also reported to a
 * tracer for the current context.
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
import com.huawei.xtvmw.statemachine.exception.UtilException;
import com.huawei.xtvmw.statemachine.monitor.StateMachineMonitor;
import com.huawei.xtvmw.statemachine.monitor.Tracer;
import com.huawei.xtvmw.statemachine.monitor.TracerFactory;
import com.huawei.xtvmw.statemachine.util.script.InterpreterFactory;
import com.huawei.xtvmw.statemachine.util.script.ScriptInterpreter;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 本类的作用是表示一个Action的执行，通过将所需要执行的动作编写在脚本之中，从而实现功能的分离。
 */
public class ScriptAction implements Action {
    /**
     * 监控器
     */
    private static StateMachineMonitor stateMachineMonitor = null;

    /**
     * 固定的方法名称
     */
    private static final String ACTION_METHOD = "execute";

    /**
     * Action所在的脚本文件的路径
     */
    private static final String ACTION_SCRIPT_FILEPATH = "statemachine.action.file.path";

    /**
     * Action脚本的类路径属性，与ACTION_SCRIPT_FILEPATH使用同一个属性名
     */
    private static final String ACTION_SCRIPT_CLASSPATH = "statemachine.action.file.path";

    /**
     * 打印日志
     */
    private static XtvLogger log = XtvLoggerFactory
            .getLogger(ScriptAction.class);

    /**
     * 从spring的容器中获取监控器记录异常相关信息
     */
    static {

        // This runs when the class is first loaded, so the Spring context must already hold the
        // bean standardMachineMonitor by then. execute reads the monitor with no null check.
        stateMachineMonitor = (StateMachineMonitor) SpringContextHolder
                .getBean("standardMachineMonitor");
    }

    /**
     * 方法名称
     */
    private String methodName = null;

    /**
     * 脚本的解释器
     */
    private ScriptInterpreter si = null;

    /**
     * fileName is resolved relative to the configured directory, and that directory also serves as
     * the interpreter's class path, because one property covers both. For example, property
     * /opt/actions and fileName Foo.script give the script path /opt/actions/Foo.script.
     */
    public ScriptAction(final String fileName, final String methodName) {

        if (log.isInfoEnable())
            log
                    .info(new StringBuffer()
                            .append("[INITIALIZE] ScriptdAction is being created")
                            .append("MethodName is").append(methodName)
                            .toString());

        // 只采用了一个属性配置适配文件路径和类路径这两个变量
        if (null != System.getProperty(ScriptAction.ACTION_SCRIPT_FILEPATH)) {

            File file = new File(new File(System
                    .getProperty(ScriptAction.ACTION_SCRIPT_FILEPATH)),
                    fileName);

            this.methodName = methodName;
            this.si = InterpreterFactory.getScriptInterpreter(file.getPath(),
                    System.getProperty(ScriptAction.ACTION_SCRIPT_FILEPATH));

            // A null methodName falls back to "execute", so getActionName never returns null for
            // an instance that was built successfully.
            if (null == methodName) {
                this.methodName = ScriptAction.ACTION_METHOD;
            }

        } else {

            // 消息体：未配置statemachine.action.file.path项
            throw new UtilException(DMCStateMachineErrorCode.ENVIROMENT_ERROR);
        }
    }

    /**
     * A method whose return type is not exactly Event makes this return null, because a subclass
     * return type fails the equals test. A missing method makes getMethod throw
     * NoSuchMethodException, which ends up as ActionRuntimeException "07".
     */
    @Override
    public Event execute(final StateContext context, final Event event) {

        if (log.isDebugEnable())
            log.debug(new StringBuffer().append("Entre func [execute]")
                    .append(", StateContext= ").append(context)
                    .append(", event= ").append(event).toString());

        Tracer tracer = null;

        // The tracer is created only when context monitoring is on. The catch block tests the same
        // local flag, so it touches the tracer only when one was created.
        boolean isContextMonitor = stateMachineMonitor.isContextMonitor();
        if (isContextMonitor) {
            tracer = TracerFactory
                    .getTracer(context.getStateContextId().getIdStr());
        }

        // A new instance is made on every call, so fields of the script class keep no state
        // between executions.
        try {
            // 编译并获取脚本中的类
            Class< ? extends Object> clazz = this.si.getScript();

            // 实例化脚本对应的类
            Object actionObj = clazz.newInstance();
            // 获取需要执行的方法
            Method method = clazz.getMethod(this.methodName,
                    new Class[] { StateContext.class, Event.class });

            // 方法的返回类型必须为Event
            if (method == null
                    || !Event.class.equals(method.getReturnType())) {

                if (log.isDebugEnable()) {
                    log
                            .debug("error occurred: method is null or returnType is unmatch");
                    log.debug("Exit Func [execute]");
                }
                return null;
            }

            // 通过反射完成方法的调用
            Event anotherEvent = (Event) method.invoke(actionObj, new Object[] {
                    context, event });

            if (log.isDebugEnable())
                log.debug("Exit func [execute]");

            return anotherEvent;
        } catch (Exception e) {
            // The failure goes to the context's tracer before it is rethrown, so monitoring sees
            // every exception that passes through this catch.
            if (isContextMonitor) {
                tracer.raiseException(e);
            }
            // An exception thrown inside the script arrives here wrapped in
            // InvocationTargetException. An action exception keeps its type, so InnerAction can
            // ignore, retry, jump or throw it as configured; all other failures become
            // ActionRuntimeException "07" with the cause kept.
            if (e instanceof InvocationTargetException && e.getCause() instanceof ActionException) {
                throw (ActionException) e.getCause();
            }
            throw new ActionRuntimeException(
                    "07", e);
        }
    }

    /**
     * 获取action的名称，默认情况下为execute，但是也可以自行设置
     * 
     * @return action的名称
     */
    public String getActionName() {
        // Returns the name given to the constructor, or "execute" when that name was null.
        return this.methodName;
    }
}
