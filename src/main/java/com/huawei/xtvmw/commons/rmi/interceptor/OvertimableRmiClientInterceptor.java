/*
 * RMI client interceptor whose registry sockets get a read timeout from setTimeout. A registry
 * socket factory that is Overtimable receives the timeout directly. Any other factory is wrapped
 * in a class proxy whose interceptor sets the timeout on each socket it creates. If no factory is
 * given, afterPropertiesSet installs the nested timeout-aware factory before Spring's own
 * initialization.
 */
package com.huawei.xtvmw.commons.rmi.interceptor;

import com.huawei.xtvmw.commons.rmi.Overtimable;

import java.io.IOException;
import java.net.Socket;
import java.rmi.server.RMIClientSocketFactory;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.aop.target.SingletonTargetSource;
import org.springframework.remoting.rmi.RmiClientInterceptor;

public class OvertimableRmiClientInterceptor extends RmiClientInterceptor
    implements Overtimable{
    
    private SocketClientFactoryInterceptor socketInterceptor = new SocketClientFactoryInterceptor();
    
    private RMIClientSocketFactory registryClientSocketFactory = null;
    
    private int timeout = 0;
    
    public OvertimableRmiClientInterceptor() {
        // Stub lookup is deferred from initialization to the first call, so the registry is not
        // contacted at startup.
        setLookupStubOnStartup(false);
    }
    
    public void setTimeout(int timeout) {
        this.timeout = timeout;
        // The shared socketInterceptor and any Overtimable factory are both updated, so setTimeout
        // may come before or after setRegistryClientSocketFactory.
        this.socketInterceptor.setTimeout(timeout);
        
        if (null != this.registryClientSocketFactory) {
            if (this.registryClientSocketFactory instanceof Overtimable) {
                ((Overtimable) this.registryClientSocketFactory).setTimeout(timeout);
            }
        }
    }
    public void setRegistryClientSocketFactory(RMIClientSocketFactory clientSocketFactory) {
        
        if (clientSocketFactory instanceof Overtimable) {
            this.registryClientSocketFactory = clientSocketFactory;
            ((Overtimable) this.registryClientSocketFactory).setTimeout(this.timeout);
            
            super.setRegistryClientSocketFactory(this.registryClientSocketFactory);
        } else {
            ProxyFactory proxyFactory = new ProxyFactory();
            // A class-based proxy wraps the concrete factory class rather than only its
            // interfaces; socketInterceptor is shared, so later timeout changes reach it.
            proxyFactory.setProxyTargetClass(true);
            proxyFactory.setTargetSource(new SingletonTargetSource(clientSocketFactory));
            
            proxyFactory.addAdvice(this.socketInterceptor);
            
            this.registryClientSocketFactory = (RMIClientSocketFactory) proxyFactory.getProxy();
            
            super.setRegistryClientSocketFactory(this.registryClientSocketFactory);
        }
    }
    
    @Override
    public void afterPropertiesSet() {
        if (null == this.registryClientSocketFactory) {
            setRegistryClientSocketFactory(new OvertimableRmiClientSocketFactory());
        }
        
        super.afterPropertiesSet();
    }
    
    private static class OvertimableRmiClientSocketFactory implements RMIClientSocketFactory, Overtimable {
        
        private int timeout = 0;
        
        public Socket createSocket(String host, int port) throws IOException {
            Socket socket = new Socket(host, port);
            // A timeout of 0 gives setSoTimeout(0), which in Java means reads wait without limit.
            socket.setSoTimeout(this.timeout * SECOND_UNIT);
            socket.setKeepAlive(false);
            
            return socket;
        }

        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }
        
    }
    
    private static class SocketClientFactoryInterceptor implements MethodInterceptor{

        private int timeout = 0;
        
        protected void setTimeout(int timeout) {
            this.timeout = timeout;
        }
        
        public Object invoke(MethodInvocation invocation) throws Throwable {
            String methodName = invocation.getMethod().getName();
            Object[] args = invocation.getArguments();
            
            // Only createSocket(String, int) returning a Socket is altered; every other method on
            // the factory, such as equals or hashCode, passes straight through.
            if (methodName.equals("createSocket") && args.length == 2 
                    && args[0] instanceof String && (args[1]) instanceof Integer
                    && Socket.class.isAssignableFrom(invocation.getMethod().getReturnType())) {
                Socket socket = (Socket) invocation.proceed();
                socket.setSoTimeout(this.timeout * SECOND_UNIT);
                
                return socket;
            }
            
            return invocation.proceed();
        }
    }
}
