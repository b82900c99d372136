/*
 * Watches client channels for readable data on its own daemon thread and passes each read to a
 * receive handler. register maps the new key to a ServerClientSocket and fires the connect event,
 * holding the select loop back through the event lock meanwhile. The listener thread reads ready
 * channels, closes a socket at end of stream or on a read error, and exits once shutdown clears
 * the running flag. The key-to-socket map is shared by the registering and listener threads.
 * Closing a socket goes through keyCloser, which drops the mapping, cancels the key and then
 * notifies the closer passed in by the owner.
 */
package com.huawei.xtvmw.commons.remote.cbs;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.EventLock;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <pre>
 * socket多路复用器
 * 
 */

class SocketSelector
{
    /**
     * 比较法
     */
    public static final Comparator<SocketSelector> COMPARATOR = new Comparator<SocketSelector>()
    {
        // Null entries sort first; otherwise the order is by registered key count, ascending, so a
        // sort puts the least loaded selector at the front. The subtraction cannot overflow
        // because both counts are non-negative set sizes.
        @Override
        public int compare(SocketSelector selector1, SocketSelector selector2)
        {
            if (null == selector1 && null == selector2)
            {
                return 0;
            }
            else if (null == selector1)
            {
                return -1;
            }
            else if (null == selector2)
            {
                return 1;
            }
            
            return selector1.getCapability() - selector2.getCapability();
        }
    };
    
    /**
     * Log
     */
    private static XtvLogger logger = XtvLoggerFactory.getLogger(SocketSelector.class);

    /**
     * 多路复用器
     */
    private Selector selector = null;

    /**
     * socket对应的状态
     */
    private Map<SelectionKey, ServerClientSocket> channelMap = new ConcurrentHashMap<SelectionKey, ServerClientSocket>();

    /**
     * 是否允许运行
     */
    private volatile boolean blRunning = true;

    /**
     * 像线程止水器，[运行状态]和[非运行状态]之间的锁
     */
    private EventLock<Object> event = new EventLock<Object>();

    /**
     * 外部提供的关闭SelectionKey的方法
     */
    private KeyCloser selectorKeyCloser = null;

    /**
     * 报文接收处理器的适配器，用于设置真实的报文处理器的实现
     */
    private SocketReceiveAdapter receiveHandler = new SocketReceiveAdapter();

    /**
     * 连接动作处理器的适配器，用于设置真实的连接动作处理器的实现
     */
    private SocketEventAdapter connectListener = new SocketEventAdapter();

    /**
     * 断连动作处理器的适配器，用于设置真实的断连处理器的实现
     */
    private SocketEventAdapter disconnectListener = new SocketEventAdapter();

    /**
     * 配置数据
     */
    private final SocketConfig config;
    
    /**
     * 构造函数
     * 
     * @param cfg 配置数据
     * @param iSelectorKeyCloser iSelectorKeyCloser
     * @param iReceiveHandler iReceiveHandler
     * @param iConnectListener iConnectListener
     * @param iDisconnectListener iDisconnectListener
     * @throws IOException IOException
     */
    SocketSelector(SocketConfig cfg,
            KeyCloser iSelectorKeyCloser, 
            SocketReceiveHandler iReceiveHandler,
            SocketEventListener iConnectListener, 
            SocketEventListener iDisconnectListener) throws IOException
    {
        config = cfg;
        
        selector = Selector.open();
        // The gate the listener thread waits on is opened before that thread starts, matching the
        // setEvent that register issues when it finishes.
        event.setEvent();

        selectorKeyCloser = iSelectorKeyCloser;

        setConnectListener(iConnectListener);
        setDisconnectListener(iDisconnectListener);
        setReceiveHandler(iReceiveHandler);

        // The thread starts last, after the closer and all three handlers are set, so the first
        // ready key already has somewhere to go.
        new SelectorListener().start();
    }

    /**
     * 获取对应的多路复用器
     * 
     * @return selector
     */
    Selector getSelector()
    {
        return selector;
    }
    
    /**
     * 获取能力值
     * 
     * @return int
     */
    int getCapability()
    {
        // The key set includes cancelled keys until the next select removes them, so the count can
        // briefly include closed connections.
        return selector.keys().size();
    }

    /**
     * 负责监听socket多路复用器的事件
     */
    class SelectorListener extends Thread
    {
        /**
         * 构造函数
         */
        SelectorListener()
        {
            setDaemon(true);
        }

        @Override
        public void run()
        {
            int numKeys;

            while (blRunning)
            {
                try
                {
                    // register resets this gate and wakes the selector before adding a channel,
                    // then sets it again, so this is where the loop is held while a key is being
                    // added.
                    event.waitEvent();

                    // select blocks until a key is ready or wakeup is called; a wakeup returns 0
                    // and the loop goes round to check blRunning and the gate.
                    numKeys = selector.select();

                    if (numKeys > 0)
                    {
                        SelectionKey key;
                        Set<SelectionKey> eventKeys = selector.selectedKeys();
                        Iterator<SelectionKey> keyCycler = eventKeys.iterator();

                        while (keyCycler.hasNext())
                        {
                            key = keyCycler.next();
                            // The selector never clears its selected set, so without this removal
                            // the same key would be reported again on later selects.
                            keyCycler.remove();

                            // 如果该键对应的通道中有数据可以读，那么读取它.
                            if (key.isReadable())
                            {
                                try
                                {
                                    acceptData(key);
                                }
                                catch (IOException e)
                                {
                                    logger.error("read data from socket except an error.", e);

                                    // Closing the socket fires its disconnect listener and cancels
                                    // the key; the mapping may already be gone if the socket was
                                    // closed elsewhere.
                                    ServerClientSocket failedSocket = getServerClientSocket(key);
                                    if (null != failedSocket)
                                    {
                                        failedSocket.close();
                                    }
                                }
                            }
                        }
                    }
                }
                catch (IOException e)
                {
                    logger.error("listening socket except an error.", e);
                    
                    // A failed select clears the running flag, so the loop ends after this pass.
                    SocketSelector.this.shutdown();
                }
            }
        }
    }

    /**
     * 停止工作
     */
    void shutdown()
    {
        blRunning = false;

        // setEvent releases a thread held in waitEvent and wakeup releases one blocked in select,
        // so the loop reaches its flag check whichever call it is in.
        event.setEvent();
        selector.wakeup();
    }

    /**
     * 处理接收数据
     * 
     * @param key key
     * @throws IOException IOException
     */
    private synchronized void acceptData(SelectionKey key) throws IOException
    {
        // A new buffer of the configured size is allocated for every read event, so the handler
        // may keep it; one read takes at most that many bytes, and the rest stays in the channel
        // for the next select.
        ByteBuffer buffer = ByteBuffer.allocate(config.getReceiveBufferSize());
        SocketChannel socketChannel = (SocketChannel) key.channel();

        buffer.clear(); // read buffer_

        // read returns -1 at end of stream and may return 0. The buffer is passed without a flip,
        // so after reading 300 bytes into a 20480-byte buffer its position is 300 and its limit
        // 20480.
        int numBytes = socketChannel.read(buffer);
        ServerClientSocket clientSocket = getServerClientSocket(key);
        
        // A key with no mapping belongs to a socket already closed, and the bytes read for it are
        // discarded.
        if (null != clientSocket)
        {
            if (-1 == numBytes)
            {
                if (logger.isDebugEnable())
                {
                    logger.debug("connection closed.");
                }
                
                // -1 means the peer closed its side; closing here fires the disconnect listener
                // and removes the key.
                clientSocket.close();
            }
            else
            {
                receiveHandler.handler(clientSocket, buffer);
            }
        }
    }

    /**
     * 获取socket对应的状态
     * 
     * @param key key
     * @return channelMap
     */
    private synchronized ServerClientSocket getServerClientSocket(SelectionKey key)
    {
        return channelMap.get(key);
    }

    /**
     * 将接收后续数据的socket注册到多路复用器
     * 
     * @param socketChannel socketChannel
     * @return ServerClientSocket
     * @throws ClosedChannelException ClosedChannelException
     */
    synchronized ServerClientSocket register(SocketChannel socketChannel) throws ClosedChannelException
    {
        // The wakeup is needed because SocketChannel.register blocks while the selector is inside
        // select; the reset before it keeps the listener thread from re-entering select until
        // registration is done.
        event.reset();
        selector.wakeup();

        SelectionKey ioKey = null;
        ioKey = socketChannel.register(selector, SelectionKey.OP_READ);

        ServerClientSocket scSocket = new ServerClientSocket(socketChannel, disconnectListener);
        // The key is mapped and the closer attached before the connect listener runs, so a
        // listener that closes the socket reaches keyCloser and the map entry.
        channelMap.put(ioKey, scSocket);
        scSocket.setReadableKey(ioKey, keyCloser);

        connectListener.handler(scSocket);
        // The gate reopens only after the connect listener returns, so no data for the new socket
        // is read before its connect event.
        event.setEvent();
        
        return scSocket;
    }

    /**
     * 关闭连接
     */
    private KeyCloser keyCloser = new KeyCloser()
    {
        @Override
        public void close(SelectionKey key)
        {
            // Removing the mapping first means a read already in progress for this key finds no
            // socket; the cancel takes effect at the next select, and the owner's closer then
            // lowers its connection count.
            channelMap.remove(key);
            key.cancel();
            
            if (null != selectorKeyCloser)
            {
                selectorKeyCloser.close(key);
            }
        }
    };

    /**
     * 修改 connectListener
     * @param listener 要设置的 connectListener
     *
     */
    public void setConnectListener(SocketEventListener listener)
    {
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
