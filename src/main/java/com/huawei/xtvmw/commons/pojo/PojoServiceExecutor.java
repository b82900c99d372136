/*
 * Answers pojoInvoke calls on the server side. It reads the single XML string argument back into a
 * Spring RemoteInvocation with XStream, runs that invocation on the target object, and returns the
 * result as XML. Any call that is not pojoInvoke(String), or whose target is not of the service
 * type, goes on down the interceptor chain unchanged.
 */
package com.huawei.xtvmw.commons.pojo;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.thoughtworks.xstream.XStream;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.springframework.remoting.support.RemoteInvocation;

/**
 * 
 * <p>Title: PojoServiceExecutor</p>
 * <p>
 * Description: <br>
 * 处理PojoMI对象的Interceptor <br>
 * <p>
 * 
 *
 */
class PojoServiceExecutor implements MethodInterceptor {
    private static XtvLogger logger = XtvLoggerFactory.getLogger(PojoServiceExecutor.class);
    
    private XStream xstream;
    private Class serviceType;
    /**
     * The object the decoded invocation runs on, kept apart from the proxy that carries this
     * interceptor.
     */
    private Object target;
    
    PojoServiceExecutor(Class serviceType, XStream xstream, Object target) {
        this.serviceType = serviceType;
        this.xstream = xstream;
        this.target = target;
    }

    public Object invoke(MethodInvocation mi) throws Throwable {
        String methodName = mi.getMethod().getName();
        Object [] args = mi.getArguments();
        
        // Requires the method name, exactly one argument and a String type to all match.
        if(!methodName.equals(PojoService.POJO_ACTION)
                || args.length != 1
                || !(args[0] instanceof String)) {
            return mi.proceed();
        }
        
        if(!this.serviceType.isAssignableFrom(target.getClass())) {
            return mi.proceed();
        }
        
        // If the XML holds anything other than a RemoteInvocation, this cast throws
        // ClassCastException.
        RemoteInvocation invocation = (RemoteInvocation) xstream.fromXML((String)args[0]);
        // 只允许调用服务接口声明的方法
        this.serviceType.getMethod(invocation.getMethodName(), invocation.getParameterTypes());
        if(logger.isDebugEnable()) { logger.debug(new StringBuffer().append("POJO invoked - ").append(invocation).toString()); }
        // Exceptions thrown by the target propagate out of invoke rather than being returned as
        // XML.
        Object result = invocation.invoke(this.target);
        
        // Whatever type the result has, it goes back as an XML string, which the client's
        // PojoInterceptor reads with the same XStream mapping.
        return xstream.toXML(result);
    }

}
