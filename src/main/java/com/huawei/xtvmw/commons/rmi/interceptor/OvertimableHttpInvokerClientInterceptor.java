/*
 * HTTP invoker client interceptor that makes sure its request executor is Overtimable, so the
 * timeout set here reaches each HTTP connection.
 */
package com.huawei.xtvmw.commons.rmi.interceptor;

import com.huawei.xtvmw.commons.rmi.Overtimable;

import org.springframework.remoting.httpinvoker.HttpInvokerClientInterceptor;
import org.springframework.remoting.httpinvoker.HttpInvokerRequestExecutor;

public class OvertimableHttpInvokerClientInterceptor extends HttpInvokerClientInterceptor 
          implements Overtimable{

    private int timeout = 0;
    
    private OvertimableHttpInvokerRequestExecutor requestExecutor = null;
    
    /**
     * Setter method for the property <tt>timeout</tt>.
     * the unit of timeout is second.
     * @param timeout the new value for the property
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
        
        HttpInvokerRequestExecutor httpInvokerRequestExecutor = getHttpInvokerRequestExecutor();
        // An executor that already takes a timeout is updated in place; any other executor is
        // replaced by a new OvertimableHttpInvokerRequestExecutor, which is kept in
        // requestExecutor for reuse.
        if (httpInvokerRequestExecutor instanceof Overtimable) {
            ((Overtimable) httpInvokerRequestExecutor).setTimeout(timeout);
        } else {
            this.requestExecutor = new OvertimableHttpInvokerRequestExecutor();
            this.requestExecutor.setTimeout(timeout);
            
            setHttpInvokerRequestExecutor(this.requestExecutor);
        }
    }
    
    @Override
    public void afterPropertiesSet() {
        // Runs before super so initialization sees the timeout-aware executor. The one created by
        // setTimeout is reused so its timeout is not lost; otherwise a new one with timeout 0
        // leaves connection timeouts at their defaults.
        if (!(getHttpInvokerRequestExecutor() instanceof Overtimable)) {
            setHttpInvokerRequestExecutor(
                    (null == this.requestExecutor) 
                        ? new OvertimableHttpInvokerRequestExecutor()
                        : this.requestExecutor);
        }
        
        super.afterPropertiesSet();
    }

}
