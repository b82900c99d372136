/*
 * Spreads accepted client channels over a growing pool of SocketSelector instances, each with its
 * own listener thread, and keeps a running count of registered connections. register asks
 * getSocketSelector for the least loaded selector. That method adds a selector when the count
 * nears the square of the pool size, retires an empty one when the count falls below the square of
 * one fewer, and refuses once the count reaches the square of the configured maximum. The count
 * rises after each registration and falls through keyCloser, which every selector created here
 * calls when a connection's key is closed.
 */
package com.huawei.xtvmw.commons.remote.cbs;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;

import java.io.IOException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * <pre>
 * 管理多路复用器的工具类
 * 
 */

class SelectorManager
{
    /**
     * Log
     */
    private static XtvLogger logger = XtvLoggerFactory.getLogger(SelectorManager.class);

    /**
     * 多路复用器列表
     */
    private List<SocketSelector> selectors = Collections.synchronizedList(new LinkedList<SocketSelector>());

    /**
     * 连接数量
     */
    private int keyNumber = 0;

    /**
     * 多路复用器数量
     */
    private int selectorNumber = 0;

    /**
     * 同步对象
     */
    private Object syncObj = new Object();
    
    /**
     * 接收数据处理
     */
    private SocketReceiveAdapter receiveHandler = new SocketReceiveAdapter();

    /**
     * 连接动作处理
     */
    private SocketEventAdapter connectListener = new SocketEventAdapter();

    /**
     * 断连处理
     */
    private SocketEventAdapter disconnectListener = new SocketEventAdapter();
    
    /**
     * 配置信息
     */
    private final SocketConfig config;
    
    /**
     * 构造函数
     * 
     * @param cfg cfg
     * @param iReceiveHandler iReceiveHandler
     * @param iConnectListener iConnectListener
     * @param iDisconnectListener iDisconnectListener
     */
    SelectorManager(SocketConfig cfg, SocketReceiveHandler iReceiveHandler, 
            SocketEventListener iConnectListener,
            SocketEventListener iDisconnectListener)
    {
        // config is kept by reference and shared with every selector, so later changes to the
        // maximum capability or receive buffer size are read on the next registration or read.
        config = cfg;
        setConnectListener(iConnectListener);
        setDisconnectListener(iDisconnectListener);
        setReceiveHandler(iReceiveHandler);
    }
    
    /**
     * 关闭连接
     */
    private KeyCloser keyCloser = new KeyCloser()
    {
        @Override
        public void close(SelectionKey key)
        {
            synchronized (syncObj)
            {
                // The floor keeps the count from going below zero even if more keys are closed
                // than were counted.
                if (keyNumber > 0)
                {
                    keyNumber--;
                }
            }
        }
    };
    
    /**
     * 创建新的多路复用器
     * 
     * @return 多路复用器
     */
    private SocketSelector newSocketSelector()
    {
        SocketSelector localSelector = null;
        
        try
        {
            // The SocketSelector constructor opens an NIO selector and starts its listener thread;
            // an IOException from the open leaves selectorNumber unchanged and yields null.
            localSelector = new SocketSelector(config,
                    keyCloser, 
                    receiveHandler, 
                    connectListener,
                    disconnectListener);
            // selectorNumber counts only selectors that opened; the caller adds the returned one
            // to the list.
            selectorNumber++;
            return localSelector;
        }
        catch (IOException e)
        {
            if (logger.isWarnEnable())
            {
                logger.warn(new StringBuffer("open selector failed : ")
                        .append(e.getMessage()).toString());
            }
            return null;
        }
    }
    
    /**
     * 获取一个用于产生新连接的多路复用器
     * 
     * @return null时，说明连接已满
     */
    synchronized SocketSelector getSocketSelector()
    {
        // With the default maximum of 256 the limit is 256 * 256 = 65536 connections; at that
        // count null is returned and register rejects the channel.
        if (keyNumber >= getCapability(config.getMaxSelectorCapability()))
        {
            if (logger.isWarnEnable())
            {
                logger.warn(new StringBuffer("connection fulled with capability : ")
                        .append(keyNumber).toString());
            }
            
            return null;
        }
        
        // Idle selectors are retired here, under the lock that hands them out: retired from a
        // closing selector's thread, the one just handed out could stop before its channel registers.
        if (!selectors.isEmpty())
        {
            checkClose();
        }
        
        // 如果现存连接数达到当前多路复用器总容量减一
        // 或当前没有激活的多路复用器，则添加新的多路复用器
        if (keyNumber >= getCapability(selectorNumber) - 1)
        {
            SocketSelector selector = newSocketSelector();
            if (null != selector)
            {
                selectors.add(selector);
            }
        }
        
        if (!selectors.isEmpty())
        {
            // COMPARATOR orders by registered key count ascending, so index 0 is the selector with
            // the fewest keys.
            Collections.sort(selectors, SocketSelector.COMPARATOR);
            return selectors.get(0);
        }
        else
        {
            // 由于没有空闲的多路复用器，则新建一个
            SocketSelector selector = newSocketSelector();
            // Reached when the list is still empty, for instance because the open above failed;
            // null is returned if this open fails as well.
            if (null != selector)
            {
                selectors.add(selector);
            }
            return selector;
        }        
    }
    
    /**
     * 根据多选择器数量来计算当前支持的连接数
     * 
     * @param number number
     * @return number
     */
    protected synchronized int getCapability(int number)
    {
        // Capacity grows with the square: 1 selector supports 1 connection, 4 support 16, 256
        // support 65536.
        return number * number;
    }
    
    /**
     * 关闭全部连接和多路复用器
     */
    synchronized void close()
    {
        // Each selector's listener loop is told to end before the list is emptied.
        for (int i = 0; i < selectors.size(); i++)
        {
            selectors.get(i).shutdown();
        }
        selectors.clear();
    }
    
    /**
     * 检查多路复用器是否满足需要关闭的条件，多选择器的能力最低且没有连接，则关闭该多路复用器（满足条件：连接数小于（选择器数量-1）的平方）
     */
    private void checkClose()
    {
        // Worked example: 2 selectors and 0 connections gives 0 < 1 * 1, so the emptiest selector
        // is a candidate; with 3 connections nothing is retired. At most one selector is retired
        // per call, and only if it has no registered keys.
        if (keyNumber < getCapability(selectorNumber - 1))
        {
            // 允许关闭一个
            Collections.sort(selectors, SocketSelector.COMPARATOR);
            
            SocketSelector selector = selectors.get(0);
            
            // The key set counted here still holds cancelled keys until that selector's next
            // select, so a selector whose connections just closed may not yet read as empty.
            if (0 == selector.getCapability())
            {
                closeSelector(selector);
            }
        }
    }
    
    /**
     * 关闭多路复用器
     * 
     * @param selector selector
     */
    private void closeSelector(SocketSelector selector)
    {
        // Removing it first keeps it from being handed out again, and the lower selectorNumber
        // makes the growth threshold follow the smaller pool.
        selectors.remove(selector);
        selectorNumber--;
        
        selector.shutdown();
    }
    
    /**
     * 将接收后续数据的socket注册到多路复用器  
     * 
     * @param socketChannel socketChannel
     * @return ServerClientSocket
     * @throws ClosedChannelException ClosedChannelException
     */
    ServerClientSocket register(SocketChannel socketChannel) throws ClosedChannelException
    {
        SocketSelector selector = getSocketSelector();
        
        if (null != selector)
        {
            // A ClosedChannelException from the channel propagates before the count is raised, so
            // a failed registration leaves keyNumber unchanged.
            ServerClientSocket socket = selector.register(socketChannel);
            
            synchronized (syncObj)
            {
                keyNumber++;
            }
            
            return socket;
        }
        else
        {
            return null;
        }
    }

    /**
     * 修改 connectListener
     * @param listener 要设置的 connectListener
     *
     */
    public void setConnectListener(SocketEventListener listener)
    {
        // Only the delegate inside the manager's adapter changes; every selector forwards to that
        // same adapter, so the new listener also applies to connections already open.
        this.connectListener.setSocketEventListener(listener);
    }

    /**
     * 修改 disconnectListener
     * @param listener 要设置的 disconnectListener
     *
     */
    public void setDisconnectListener(SocketEventListener listener)
    {
        this.disconnectListener.setSocketEventListener(listener);
    }
    
    /**
     * 修改 receiveHandler
     * @param handler 要设置的 receiveHandler
     *
     */
    public void setReceiveHandler(SocketReceiveHandler handler)
    {
        this.receiveHandler.setSocketReceiveHandler(handler);
    }
}
