package com.huawei.xtvmw.commons.remote.cbs;

/**
 * <pre>
 * Socket事件
 * 
 */

public interface SocketEventListener
{
    /**
     * 事件处理
     * 
     * @param sender sender
     * @return 返回值
     */
    int handler(ServerClientSocket sender);
}
