/*
 * Runs a TCP accept loop on its own thread and hands each accepted, filter-approved client channel
 * to a SelectorManager, which registers it on one of several read selectors. startService binds
 * the port, registers for accepts, creates the manager and starts the thread. shutdown closes
 * every tracked connection, ends the accept loop, stops the read selectors and closes the
 * listening socket. Accepted sockets are kept in a list guarded by syncObj so that
 * closeAllConnections can reach them. Handlers and the accept filter sit in adapters owned by the
 * server, so they can be set before or after the service starts.
 */
package com.huawei.xtvmw.commons.remote.cbs;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * <pre>
 * Socket服务
 * 
 */

public class SocketServer
{
    /**
     * logger
     */
    private static XtvLogger logger = XtvLoggerFactory.getLogger(SocketServer.class);

    /**
     * 可监听socket
     */
    private ServerSocketChannel serverSocketChannel;

    /**
     * 用于接收连接的多路复用器
     */
    private Selector selector = Selector.open();

    /**
     * 端口
     */
    private int port;

    /**
     * 是否允许运行
     */
    private volatile boolean blRunning = false;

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
     * 多路复用器管理，负责根据连接数量创建多路复用器
     */
    private SelectorManager selectorMgr = null;

    /**
     * 同步对象
     */
    private Object syncObj = new Object();

    /**
     * 连接
     */
    private List<ServerClientSocket> connections = Collections.synchronizedList(new LinkedList<ServerClientSocket>());

    /**
     * SocketConfig配置
     */
    private SocketConfig config = new SocketConfig();
    
    /**
     * 接收连接的过滤器的适配器
     */
    private AcceptFilterAdapter acceptFilter = new AcceptFilterAdapter();
    
    /**
     * 构造函数
     * 
     * @param iPort iPort
     * @throws IOException IOException
     */
    public SocketServer(int iPort) throws IOException
    {
        // The port is only stored here; binding happens in startService.
        port = iPort;

        serverSocketChannel = ServerSocketChannel.open();
        // The channel must be non-blocking before startService can register it with the accept
        // selector.
        serverSocketChannel.configureBlocking(false);
    }

    /**
     * 启动服务
     * 
     * @return boolean
     */
    public boolean startService()
    {
        // A second start while running does nothing and reports success.
        if (blRunning)
        {
            return true;
        }
        
        try
        {
            InetSocketAddress netAddress = new InetSocketAddress(port);
            
            ServerSocket serverSocket = serverSocketChannel.socket();
            // Binds on all local addresses with the default backlog; a port already in use
            // surfaces as an IOException and the method returns false.
            serverSocket.bind(netAddress);
            serverSocketChannel.register(selector, SelectionKey.OP_ACCEPT);

            // The flag is set before the thread starts so that its loop condition holds on the
            // first check.
            blRunning = true;
            
            synchronized (syncObj)
            {
                // The manager wraps the server's own adapters, so listeners set on the server
                // later still reach every connection; config is shared by reference in the same
                // way.
                selectorMgr = new SelectorManager(config,
                        receiveHandler, 
                        connectListener, 
                        disconnectListener);
            }
            
            new SocketListenThread().start();
            return true;
        }
        catch (IOException e)
        {
            logger.error("start socket service failed.", e);
            return false;
        }
    }

    /**
     * 关闭服务
     */
    public void shutdown()
    {
        // Connections are closed while the manager still exists, so each disconnect listener fires
        // and the manager's count drops before the read selectors are stopped.
        closeAllConnections();
        blRunning = false;
        // Wakes the listen thread so that it sees the cleared flag and ends.
        selector.wakeup();

        if (null != selectorMgr)
        {
            selectorMgr.close();
        }
        // With the manager cleared, any accept that still follows takes the error path in
        // acceptConnection instead of registering.
        selectorMgr = null;
        
        try
        {
            serverSocketChannel.socket().close();
            serverSocketChannel.close();
        }
        catch (IOException e)
        {
            logger.error("close server socket failed.", e);
        }
        
    }

    /**
     * 接受连接
     * 
     * @throws IOException IOException
     */
    private synchronized void acceptConnection() throws IOException
    {
        // The manager is null before startService and after shutdown; in that case the service is
        // shut down instead of accepting.
        if (null == selectorMgr)
        {
            logger.error("selector initialize failed, socket service can not accept connection, try shutdown service.");
            shutdown();
            return;
        }

        SocketChannel socketChannel = serverSocketChannel.accept();
        // The client channel must be non-blocking before the manager can register it with a read
        // selector.
        socketChannel.configureBlocking(false);

        Socket sock = socketChannel.socket();
        
        //检查接收连接的过滤器
        if (!acceptFilter.filter(sock))
        {
            if (logger.isInfoEnable())
            {
               logger.info(new StringBuffer().append("a connection from ")
                       .append(sock.getRemoteSocketAddress())
                       .append(" refused.").toString());
            }
            
           // Closing the socket also closes its channel; it was never registered, so no connect or
           // disconnect event fires for it.
           sock.close();
           return;
        }
        
        // Returns null when the connection limit is reached or no read selector could be opened; a
        // ClosedChannelException propagates to the listen loop, which then shuts the service down.
        ServerClientSocket socket = selectorMgr.register(socketChannel);
        
        if (null != socket)
        {
            // Guarded by the same lock as closeAllConnections, so a socket is not added while the
            // list is being closed and cleared. Connections closed since the last accept leave it.
            synchronized (syncObj)
            {
                connections.removeIf(connection -> connection.socket().isClosed());
                connections.add(socket);
            }
        }
        else
        {
            logger.error(new StringBuffer().append("a socket: ")
                        .append(sock.getRemoteSocketAddress())
                        .append(" register to selector failed.").toString());
            
            sock.close();
        }
    }
    
    /**
     * 关闭全部连接
     */
    public void closeAllConnections()
    {
        synchronized (syncObj)
        {
            for (ServerClientSocket socket : connections)
            {
                // Each close fires that connection's disconnect listener and lowers the manager's
                // connection count.
                socket.close();
            }
    
            connections.clear();
        }
    }
    
    /**
     * 监听接收连接的内部类
     */
    class SocketListenThread extends Thread
    {
        @Override
        public void run()
        {
            int numKeys;

            while (blRunning)
            {
                try
                {
                    // Blocks until a connection is pending or shutdown calls wakeup.
                    numKeys = SocketServer.this.selector.select();

                    if (numKeys > 0)
                    {
                        SelectionKey key;
                        Set<SelectionKey> eventKeys = SocketServer.this.selector.selectedKeys();
                        Iterator<SelectionKey> keyCycler = eventKeys.iterator();

                        while (keyCycler.hasNext())
                        {
                            key = keyCycler.next();
                            // The selector never clears its selected set, so without this removal
                            // the key would be reported again on every select.
                            SocketServer.this.selector.selectedKeys().remove(key);

                            if (key.isAcceptable())
                            {
                                // One connection is accepted per ready event; further pending
                                // connections leave the key ready for the next select.
                                SocketServer.this.acceptConnection();
                            }
                        }
                    }
                }
                catch (IOException e)
                {
                    logger.error("accept connection raised an exception, shutdown service.", e);
                    
                    // shutdown clears the running flag, so the loop exits after this pass and the
                    // accept selector is closed below.
                    SocketServer.this.shutdown();
                }
            }

            try
            {
                // The accept selector is closed only after the loop has ended, so this thread
                // never calls select on a closed selector.
                SocketServer.this.selector.close();
            }
            catch (IOException e)
            {
                logger.error("close selector failed.", e);
            }
        }
    }

    /**
     * 获取命令SERVER端口
     * 
     * @return port
     */
    public int getPort()
    {
        return port;
    }

    /**
     * 设置服务器端口号
     * 
     * @param iPort iPort
     */
    public void setPort(int iPort)
    {
        // Takes effect only on a later startService, since binding reads the port there.
        port = iPort;
    }

    /**
     * 设置接收连接的过滤器
     * 
     * @param pAcceptFilter pAcceptFilter
     */
    public void setAcceptFilter(AcceptFilter pAcceptFilter)
    {
        // With no filter set, or after setting null, the adapter passes every connection.
        acceptFilter.setAcceptFilter(pAcceptFilter);
    }

    /**
     * 获取本地ServerSocket
     * 
     * @return ServerSocket
     */
    public ServerSocket socket()
    {
        return serverSocketChannel.socket();
    }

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

    /**
     * 获取Socket配置
     * @return config
     */
    public SocketConfig getConfig()
    {
        // The returned object is the live config that the manager and its selectors share, so
        // changes are seen whether made before or after startService.
        return config;
    }
}
