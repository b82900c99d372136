package com.huawei.xtvmw.commons.remote.cbs;

import java.nio.ByteBuffer;

/**
 * <pre>
 * 报文接收处理器的适配器，用于设置真实的报文处理器的实现
 * 
 */

public class SocketReceiveAdapter implements SocketReceiveHandler
{
    /**
     * truelyHandler
     */
    private SocketReceiveHandler truelyHandler = null;

    /**
     * 构造函数
     */
    public SocketReceiveAdapter()
    {
        
    }
    
    /**
     * 构造函数
     * 
     * @param handler handler
     */
    public SocketReceiveAdapter(SocketReceiveHandler handler)
    {
        truelyHandler = handler;
    }
    
    /**
     * 处理接收报文
     * @param sender sender
     * @param buffer buffer
     * @return int
     */
    @Override
    public int handler(ServerClientSocket sender, ByteBuffer buffer)
    {
        // With no real handler set, the received data is dropped and 0 is returned. The handler
        // may be replaced at any time.
        if (null != truelyHandler)
        {
            return truelyHandler.handler(sender, buffer);
        }
        
        return 0;
    }

    /**
     * 设置处理器实现
     * 
     * @param handler handler
     */
    public void setSocketReceiveHandler(SocketReceiveHandler handler)
    {
        truelyHandler = handler;
    }
}
