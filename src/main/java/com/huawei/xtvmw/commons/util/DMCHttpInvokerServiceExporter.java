/*
 * Exports a service over Spring's HTTP invoker, but answers each call with an exception result
 * until notifySuccess has been called, except for methods listed in
 * DMCConstants.DIRECT_CALL_METHODS. handleRequest logs the caller's address at debug level and
 * passes the request to the Spring exporter. That exporter reads the invocation body through
 * createObjectInputStream, so the class filter applies to every request, and then reaches
 * invokeAndCreateResult.
 */
package com.huawei.xtvmw.commons.util;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.remoting.httpinvoker.HttpInvokerServiceExporter;
import org.springframework.remoting.support.RemoteInvocation;
import org.springframework.remoting.support.RemoteInvocationResult;

/**
 * 
 * 1.判断dmc服务是否初始化成功 2.允许非spring 客户端调用的特殊方法 移除非spring客户端同池管理时创建对象时调用的服务
 */
public class DMCHttpInvokerServiceExporter extends HttpInvokerServiceExporter
        implements Initialization
{
    
    private static XtvLogger logger =
            XtvLoggerFactory.getLogger(DMCHttpInvokerServiceExporter.class);
    
    /** 初始化标志位 */
    private boolean isInitialized = false;
    
    private String remoteAddr = null;
    
    protected RemoteInvocationResult invokeAndCreateResult(
            RemoteInvocation invocation, Object targetObject)
    {
        // The method name is lower-cased with a fixed locale before the lookup. Keys in
        // DIRECT_CALL_METHODS therefore match only if they are lower case, and the match does not
        // depend on the server's default locale.
        if (DMCConstants.DIRECT_CALL_METHODS.containsKey(invocation.getMethodName()
                .toLowerCase(Locale.US)))
        {
            return super.invokeAndCreateResult(invocation, targetObject);
        }
        
        // The failure goes back to the client as a result object instead of being thrown on the
        // server.
        if (!isInitialized)
        {
            //如果不可用返回一个异常结果
            return new RemoteInvocationResult(new Exception("Service is initializing."));
        }
        else
        {
            return super.invokeAndCreateResult(invocation, targetObject);
        }
    }
    
    @Override
    public void notifySuccess()
    {
        // Opens the gate once; nothing here sets it back to false.
        isInitialized = true;
    }
    
    public void handleRequest(HttpServletRequest request,
            HttpServletResponse response) throws ServletException, IOException
    {
        String remoteAddr = request.getRemoteAddr();
        if (logger.isDebugEnable())
            logger.debug(new StringBuffer().append("Received http Message from ")
                    .append(remoteAddr).toString());
        super.handleRequest(request, response);
    }
    
    /** The request body may come from any client, so only the classes a remote call carries are read. */
    @Override
    protected ObjectInputStream createObjectInputStream(InputStream is) throws IOException
    {
        ObjectInputStream ois = super.createObjectInputStream(is);
        // The filter has to be in place before the first object is read from the stream, which is
        // why it is set as the stream is created.
        ois.setObjectInputFilter(CommonUtils.REMOTE_CALL_FILTER);
        return ois;
    }
}
