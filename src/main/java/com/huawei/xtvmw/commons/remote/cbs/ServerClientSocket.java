package com.huawei.xtvmw.commons.remote.cbs;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;

import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;

/**
 * <pre>
 * 服务器端与客户端连接的socket
 * 
 */

public class ServerClientSocket
{
    /**
     * Log
     */
    private static XtvLogger logger = XtvLoggerFactory.getLogger(ServerClientSocket.class);

    /**
     * 通道
     */
    private SocketChannel channel;

    /**
     * 可读Key
     */
    private SelectionKey readableKey;
    
    /**
     * keyCloser
     */
    private KeyCloser keyCloser;

    /**
     * 断连响应事件
     */
    private SocketEventAdapter disconnectListener = new SocketEventAdapter();

    /**
     * 构造函数
     * 
     * @param channel channel
     * @param disconnectEvent disconnectEvent
     */
    ServerClientSocket(SocketChannel channel, SocketEventListener disconnectEvent)
    {
        this.channel = channel;
        setDisconnectListener(disconnectEvent);
    }

    /**
     * 发送数据
     * 
     * @param buffer buffer
     * @throws IOException IOException
     */
    public void send(ByteBuffer buffer) throws IOException
    {
        // Writes until the buffer is drained; the buffer's position advances by the bytes written.
        while (buffer.hasRemaining())
        {
            channel.write(buffer);
        }
    }

    /**
     * 发送数据
     * 
     * @param sBuffer sBuffer
     * @throws IOException IOException
     */
    public void send(byte[] sBuffer) throws IOException
    {
        send(ByteBuffer.wrap(sBuffer));
    }

    /**
     * 关闭连接
     */
    public void close()
    {
        // The disconnect listener runs first, while the channel is still open.
        disconnectListener.handler(this);
        
        // The key is null until SocketSelector.register calls setReadableKey. The closer then
        // removes the mapping, cancels the key and lowers the manager's connection count.
        if (null != readableKey)
        {
            // 把key从对应的selector中清除
            
            keyCloser.close(readableKey);
        }
        
        // The socket is fetched before the channel is closed, and both are then closed. A failure
        // is only logged, so close never throws.
        Socket socket = channel.socket();
        
        try
        {
            channel.close();
            
            if (null != socket)
            {
                socket.close();
            }
        }
        catch (IOException e)
        {
            logger.error("close socket failed.", e);
        }
    }

    /**
     * 获取通道对应的socket
     * 
     * @return Socket
     */
    public Socket socket()
    {
        return channel.socket();
    }

    /**
     * 设置通道关闭器
     * 
     * @param rKey rKey
     * @param closer closer
     */
    void setReadableKey(SelectionKey rKey, KeyCloser closer)
    {
        // Set by SocketSelector.register right after the channel is registered for reading.
        this.readableKey = rKey;
        this.keyCloser = closer;
    }

    /**
     * 设置断连事件处理
     * 
     * @param listener
     *            SocketEventListener
     */
    private void setDisconnectListener(SocketEventListener listener)
    {
        this.disconnectListener.setSocketEventListener(listener);
    }
}
