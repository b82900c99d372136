/*
 * Exports a service over HTTP invoker and acts as its own handler mapping. A request whose lookup
 * path equals serviceURL is handled by this exporter, and every request body it deserializes
 * passes through CommonUtils.REMOTE_CALL_FILTER.
 */
package com.huawei.xtvmw.commons.rmi;

import com.huawei.xtvmw.commons.util.CommonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

import javax.servlet.http.HttpServletRequest;

import org.springframework.remoting.httpinvoker.HttpInvokerServiceExporter;
import org.springframework.web.servlet.HandlerExecutionChain;
import org.springframework.web.servlet.HandlerMapping;
import org.springframework.web.util.UrlPathHelper;

/*导出基于HTTP协议的远程调用服务
 * 本类既是HttpInvoker服务导出器，也是HandlerMapping：
 * 当请求的路径与serviceURL相同时，由本对象处理该请求。
 */


public class SimpleHttpServiceExporter extends HttpInvokerServiceExporter 
    implements HandlerMapping{

    private UrlPathHelper urlPathHelper = new UrlPathHelper();
    
    //服务的URL
    private String serviceURL;
    
    public HandlerExecutionChain getHandler(HttpServletRequest request) throws Exception {
        String lookupPath = urlPathHelper.getLookupPathForRequest(request);
        // The match is exact and case-sensitive, using the path as UrlPathHelper computes it for
        // the request, and serviceURL must be set before requests arrive; returning null lets the
        // dispatcher try its other handler mappings.
        if (this.serviceURL.equals(lookupPath)) {
            return new HandlerExecutionChain(this);
        }
        return null;
    }

    /** 设置要导出的服务的URL
     * @param serviceURL The serviceURL to set.
     */
    public void setServiceURL(String serviceURL) {
        this.serviceURL = serviceURL;
    }

    /** The request body may come from any client, so only the classes a remote call carries are read. */
    @Override
    protected ObjectInputStream createObjectInputStream(InputStream is) throws IOException {
        ObjectInputStream ois = super.createObjectInputStream(is);
        // The filter is installed before any object is read, as ObjectInputStream requires.
        ois.setObjectInputFilter(CommonUtils.REMOTE_CALL_FILTER);
        return ois;
    }

}
