/*
 * Guard that loads a script class from a directory given by a system property and calls a boolean
 * check method on it. The constructor resolves the script file and builds an interpreter through
 * InterpreterFactory. Each checkTransition creates a fresh instance of the script class and
 * invokes the method with (State, StateContext, Event, State). A failure during the check is
 * rethrown as ActionThrowException.
 */
package com.huawei.xtvmw.statemachine.guard;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.statemachine.Event;
import com.huawei.xtvmw.statemachine.Guard;
import com.huawei.xtvmw.statemachine.State;
import com.huawei.xtvmw.statemachine.StateContext;
import com.huawei.xtvmw.statemachine.exception.ActionThrowException;
import com.huawei.xtvmw.statemachine.exception.DMCStateMachineErrorCode;
import com.huawei.xtvmw.statemachine.exception.UtilException;
import com.huawei.xtvmw.statemachine.util.script.InterpreterFactory;
import com.huawei.xtvmw.statemachine.util.script.ScriptInterpreter;

import java.io.File;
import java.lang.reflect.Method;

/**
 * 脚本Guard的实现.
 * 需要在系统属性中设置脚本所在的目录的值,即key=statemachine.guard.file.path,value=脚本路径
 * 该Guard不允许改变当前的状态机的属性值
 */
public class ScriptGuard implements Guard
{

	/**
	 * GUARD 脚本路径
	 */
	public static final String GUARD_SCRIPT_FILE_PATH="statemachine.guard.file.path";
	
	
	/**
	 * GUARD 脚本的类路径属性
	 */
	public static final String GUARD_SCRIPT_CLASS_PATH="statemachine.guard.class.path";

	/**
	 * GUARD 脚本默认调用方法
	 */
	private static final String GUARD_METHOD = "checkTransition";
	
	private String methodName = null;
	
	private ScriptInterpreter si = null;
	
	private static XtvLogger log= XtvLoggerFactory.getLogger(ScriptGuard.class);
	/**
	 * @param fileName
	 * @param methodName
	 * @throws UtilException 没有查询到脚本路径的信息时,会出现该异常
	 */
	public ScriptGuard(String fileName, String methodName)
	{
		super();
		if(log.isInfoEnable())
		{
			log.info(new StringBuffer().append("[Initial]").append("Creating Script Gurad with fileName").append(fileName).toString());
		}
		// The script directory property must be set before construction; otherwise the constructor
		// throws UtilException with code "0005".
		if(System.getProperty(GUARD_SCRIPT_FILE_PATH)!=null)
		{
			// The file name is resolved against the configured directory, e.g. directory
			// /opt/guards and "a.groovy" give /opt/guards/a.groovy.
			File newPath = new File(new File(System.getProperty(GUARD_SCRIPT_FILE_PATH)), fileName);
			this.methodName = methodName;
			// A null or blank method name falls back to "checkTransition".
			if(methodName == null || methodName.trim().length()==0)
			{
				this.methodName = GUARD_METHOD;
			}
			// The class path property may be unset, in which case null is passed to the factory.
			si = InterpreterFactory.getScriptInterpreter(newPath.getPath(),(System.getProperty(GUARD_SCRIPT_CLASS_PATH)));
		}
		else
		{
			throw new UtilException(DMCStateMachineErrorCode.ENVIROMENT_ERROR);
		}
	}

   
    /**
     *  调用脚本中的判决方法,检测当前迁移是否允许
     *  
     * @param state 源状态
     * @param stateContext 上下文对象
     * @param event 当前事件
     * @param target 目标状态
     * @return true 检测通过,false 检测失败
     */
	@Override
	public boolean checkTransition(State state, StateContext stateContext, Event event, State target)
	{
		if(log.isDebugEnable())
    	{
    		log.debug(new StringBuffer().append("Entre func [")
        					.append("checkTransition").append("]")
        					.append(", State= ").append(state)
        					.append(", StateContext= ").append(stateContext)
        					.append(", event= ").append(event).toString());
    	}
		try
		{
			// The class comes from the interpreter on every call.
			Class<?> clazz = si.getScript();
			// A new instance is created per check through the no-argument constructor, so no
			// script object state carries over from one check to the next.
			Object guardObj = clazz.newInstance();
			Method method = clazz.getMethod(methodName,new Class[]{State.class,StateContext.class,Event.class,State.class});
			// Only a primitive boolean return type is accepted; a method returning Boolean or
			// anything else makes the guard answer false with a warning instead of invoking it.
			if(null==method||!method.getReturnType().equals(boolean.class))
			{
				if(log.isWarnEnable())
				{
					log.warn(new StringBuffer().append("[WARN]: Exit func [")
							.append("checkTransition").append("] with ").append("null").append(" method or wrong return").toString());
				}
				return false;
			}
			boolean result = (Boolean)method.invoke(guardObj, new Object[]{state,stateContext,event,target});
			if(log.isInfoEnable())
			{
				log.info(new StringBuffer().append("[GUARD] ").append("checkTransition").append(" finished , Current Guard returns ").append(String.valueOf(result)).toString());
			}
			if(log.isDebugEnable())
	        	log.debug("Exit func [" + "checkTransition"
	        	+"]");
			return result;
		}catch(Exception e){
			// Instantiation, lookup or invocation failures (including exceptions thrown by the
			// script) are all wrapped as ActionThrowException with handle type THROW.
			throw new ActionThrowException(e);
		}
		finally
		{
			if(log.isDebugEnable())
				log.debug("Exit Func [" + "checkTransition"+"]");
		}	
	}	
}
