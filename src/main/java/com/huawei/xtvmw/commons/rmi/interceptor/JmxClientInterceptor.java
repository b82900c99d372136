/*
 * Client interceptor for jmx URLs that sends each method call as a serialized RemoteInvocation to
 * an MBean operation and deserializes the reply as the result. afterPropertiesSet must run first,
 * since it splits the URL into MBean domain and service name and picks the MBeanServer, which
 * stays null until then.
 */
package com.huawei.xtvmw.commons.rmi.interceptor;

import com.huawei.xtvmw.commons.util.CommonUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.springframework.remoting.support.RemoteInvocation;
import org.springframework.remoting.support.RemoteInvocationBasedAccessor;
import org.springframework.util.Assert;

public class JmxClientInterceptor extends RemoteInvocationBasedAccessor implements MethodInterceptor{

    private String serverName;
    private String serviceName;
    private MBeanServer mBeanServer = null;

    public Object invoke(MethodInvocation invocation) throws Throwable {
        RemoteInvocation jmxInvocation = createRemoteInvocation(invocation);
        byte[] res = CommonUtils.serialize(jmxInvocation);
        // The target MBean is named serverName:service=serviceName and the operation is
        // JMX_INVOKE, with the serialized bytes as its one argument and no signature; the cast
        // requires the reply to be a byte array.
        res = (byte[]) mBeanServer.invoke(new ObjectName(
                this.serverName + ":service=" + this.serviceName), 
                "JMX_INVOKE", new Object[]{res}, null);
        return CommonUtils.deserialize(res);
    }
    
    @Override
    public void afterPropertiesSet() {
        super.afterPropertiesSet();
        parserServiceUrl();
    }
    
    private void parserServiceUrl() {
        try {
            // A handler is passed because java.net.URL otherwise rejects the unknown jmx scheme
            // with MalformedURLException; it is only used for parsing and never opens a
            // connection.
            URL urlParser = new URL(null, getServiceUrl(), new URLStreamHandler() {
                protected URLConnection openConnection(URL u) throws IOException {
                    throw new UnsupportedOperationException();
                }
            });
            
            Assert.isTrue("jmx".equals(urlParser.getProtocol()), 
                    "service url is illegal.");
            this.serverName = urlParser.getHost();
            Assert.notNull(this.serverName, "service url is illegal.");
            
            this.serviceName = urlParser.getFile();
            Assert.notNull(this.serviceName, "service url is illegal.");
            if (this.serviceName.startsWith("/")) {
                this.serviceName = this.serviceName.substring(1);
            }
        } catch (MalformedURLException e) {
            logger.error("service url is illegal.", e);
            throw new IllegalArgumentException("service url is illegal.", e);
        }
        
        // Uses the first MBeanServer already in this JVM and creates one only when none exist.
        if(MBeanServerFactory.findMBeanServer(null).size()>0){
        	this.mBeanServer = MBeanServerFactory.findMBeanServer(null).get(0);
        }else{
        	this.mBeanServer = MBeanServerFactory.createMBeanServer();
        }


        
    }

}
