package com.huawei.xtvmw.commons.remote.cbs;

import java.nio.ByteBuffer;

/**
 * <pre>
 * 报文接收处理接口
 * 
 */

public interface SocketReceiveHandler
{
    /**
     * 处理接收报文
     * 
     * @param sender sender
     * @param buffer buffer
     * @return 处理结果
     */
    int handler(ServerClientSocket sender, ByteBuffer buffer);
}
