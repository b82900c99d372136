/*
 * Forwards socket events to a replaceable listener, so holders of the adapter keep one reference
 * while the real listener can be swapped or left unset.
 */
package com.huawei.xtvmw.commons.remote.cbs;

/**
 * <pre>
 * Socket事件处理适配器
 * 
 */

public class SocketEventAdapter implements SocketEventListener
{
    /**
     * socketEventListener
     */
    private SocketEventListener socketEventListener = null;

    /**
     * 构造方法
     */
    public SocketEventAdapter()
    {
        
    }
    
    /**
     * 
     * 构造函数
     * 
     * @param listener listener
     */
    public SocketEventAdapter(SocketEventListener listener)
    {
        socketEventListener = listener;
    }
    
    /**
     * 处理
     * 
     * @param sender sender
     * @return int
     */
    @Override
    public int handler(ServerClientSocket sender)
    {
        // With no listener set the event is dropped and 0 is returned, so events can be fired
        // before any listener is installed.
        if (null != socketEventListener)
        {
            return socketEventListener.handler(sender);
        }
        
        return 0;
    }

    /**
     * 设置事件处理
     * 
     * @param listener listener
     */
    public void setSocketEventListener(SocketEventListener listener)
    {
        socketEventListener = listener;
    }
}
