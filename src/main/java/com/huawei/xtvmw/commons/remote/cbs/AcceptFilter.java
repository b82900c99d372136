package com.huawei.xtvmw.commons.remote.cbs;

import java.net.Socket;

/**
 * <pre>
 * Socket接收连接的过滤器
 * 
 */

public interface AcceptFilter
{
    /**
     * 检查新接收的连接
     * 
     * @param sock sock
     * @return boolean
     */
    boolean filter(Socket sock);
}
