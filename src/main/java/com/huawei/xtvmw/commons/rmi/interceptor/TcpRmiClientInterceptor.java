/*
 * Client interceptor for tcp URLs that sends each call as a RemoteInvocation through a RemoteStub
 * to the host and port taken from the URL, naming the target by service name and interface name.
 * afterPropertiesSet must run first to parse the URL. A new stub is opened for each call and
 * closed afterwards, whether the call returns or throws.
 */
package com.huawei.xtvmw.commons.rmi.interceptor;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.rmi.Overtimable;
import com.huawei.xtvmw.commons.tcprmi.RemoteRegistry;
import com.huawei.xtvmw.commons.tcprmi.RemoteStub;
import com.huawei.xtvmw.commons.util.CommonUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.springframework.remoting.support.RemoteInvocation;
import org.springframework.remoting.support.RemoteInvocationBasedAccessor;
import org.springframework.util.Assert;

public class TcpRmiClientInterceptor extends RemoteInvocationBasedAccessor
    implements MethodInterceptor, Overtimable {

    private static XtvLogger logger =
        XtvLoggerFactory.getLogger(TcpRmiClientInterceptor.class);
    
    private String remoteHost = null;
    
    private String serviceName = null;
    
    /**
     * Used when the URL gives no port.
     */
    private int port = RemoteRegistry.REGISTRY_PORT;
    
    private int readTimeout = 0;
    
    public Object invoke(MethodInvocation invocation) throws Throwable {
        RemoteInvocation remoteInvocation = createRemoteInvocation(invocation);
        // Runs before the stub is created, so subclasses can adjust the invocation that is sent.
        prepareRemoteInvoke(remoteInvocation);
        RemoteStub stub = getStub();
        try {
            return stub.invoke(this.serviceName, getServiceInterface().getName(),
                    remoteInvocation);
        } finally {
            returnStub(stub);
        }
    }

    // 子类可在远程调用发出前处理调用对象
    protected void prepareRemoteInvoke(RemoteInvocation remoteInvocation) {}
    
    @Override
    public void afterPropertiesSet() {
        super.afterPropertiesSet();
        parserServiceUrl();
    }
    
    protected RemoteStub getStub() {
        RemoteStub stub = new RemoteStub(this.remoteHost, this.port);
        // The value from setTimeout is scaled by SECOND_UNIT; with no timeout set the stub gets 0.
        stub.setDefaultTimeout(this.readTimeout * SECOND_UNIT);
        
        return stub;
    }
    
    private void returnStub(RemoteStub stub) {
        CommonUtils.closeQuietly(stub);
    }
    
    private void parserServiceUrl() {
        try {
            URL urlParser = new URL(null, getServiceUrl(), new DummyURLStreamHandler());
            Assert.isTrue("tcp".equals(urlParser.getProtocol()), 
                    "service url is illegal.");
            
            this.remoteHost = urlParser.getHost();
            if (urlParser.getPort() > 0) {
                this.port = urlParser.getPort();
            }
            
            this.serviceName = urlParser.getFile();
            Assert.notNull(this.serviceName, "service url is illegal.");
            if (this.serviceName.startsWith("/")) {
                this.serviceName = this.serviceName.substring(1);
            }
            
        } catch (MalformedURLException e) {
            logger.error("service url is illegal.", e);
            throw new IllegalArgumentException("service url is illegal.", e);
        }
    }

    /** 超时时间以秒为单位
     * @param timeout int
     */
    public void setTimeout(int timeout) {
        this.readTimeout = timeout;
    }
    
    /**
     * Lets java.net.URL accept the tcp scheme, which it would otherwise reject with
     * MalformedURLException; only parsing is needed, so opening a connection is unsupported.
     */
    private static class DummyURLStreamHandler extends URLStreamHandler {
        protected URLConnection openConnection(URL u) throws IOException {
            throw new UnsupportedOperationException();
        }
    }

}
