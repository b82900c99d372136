package com.huawei.xtvmw.commons.rmi.interceptor;

import com.huawei.xtvmw.commons.rmi.Overtimable;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.springframework.remoting.httpinvoker.SimpleHttpInvokerRequestExecutor;

public class OvertimableHttpInvokerRequestExecutor extends SimpleHttpInvokerRequestExecutor
    implements Overtimable{

    private int timeout = 0;

    /**
     * Setter method for the property <tt>timeout</tt>.
     * the unit of timeout is second.
     * @param timeout the new value for the property
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
    
    /**
     * Getter method for the property <tt>timeout</tt>.
     * @return the property value of <tt>timeout</tt>
     */
    protected int getTimeout() {
        return timeout;
    }
    
    @Override
    protected void prepareConnection(HttpURLConnection con, int contentLength)
            throws IOException {
        if (this.timeout > 0) {
            con.setReadTimeout(this.timeout * SECOND_UNIT);
            con.setConnectTimeout(this.timeout * SECOND_UNIT);
        }
        super.prepareConnection(con, contentLength);
        if (this.timeout > 0) {
            con.setConnectTimeout(this.timeout * SECOND_UNIT);
            con.setReadTimeout(this.timeout * SECOND_UNIT);
        }
    }
}
