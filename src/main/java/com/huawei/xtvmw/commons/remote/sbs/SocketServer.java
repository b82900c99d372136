package com.huawei.xtvmw.commons.remote.sbs;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.CommonUtils;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 服务器端监听socket，该类启动后建立一个服务器端的Socket并等待连接，当对端连接后将会产生一个对应于该连接的对象。 请注意，由于该类产生的对象中没有保存对应的连接通道，请不要在第三方应用中象调用Socket类一样使用ServerSocket。
 *
 */
public class SocketServer {
    /**
     * 默认日志句柄
     */
    private static XtvLogger logger = XtvLoggerFactory.getLogger(SocketServer.class);

    /**
     * 监听的本地端口
     */
    private int port;

    /**
     * 服务器Socket对象
     */
    private ServerSocket srvSocket;

    /**
     * ServerSocket工厂对象
     */
    protected ServerSocketFactory serverSocketFactory = ServerSocketFactory.getDefault();

    /**
     * 连接事件处理器
     */
    private SocketEventAdapter connectListener = new SocketEventAdapter();

    /**
     * 断开事件处理器
     */
    private SocketEventAdapter disconnectListener = new SocketEventAdapter();

    /**
     * 数据接收处理器
     */
    private SocketReceiveAdapter receiveHandler = new SocketReceiveAdapter();

    /**
     * 关闭事件处理器
     */
    private SocketEventAdapter closeListener = new SocketEventAdapter();

    /**
     * 默认的线程池基础线程数量
     */
    private static final int DEFAULT_CORE_SIZE = 10;

    /**
     * 默认的线程池最大线程数量
     */
    private static final int DEFAULT_MAX_SIZE = 20;

    /**
     * 默认的线程超时时长(单位:秒)
     */
    private static final int DEFAULT_KEEP_ALIVE_TIME = 2 * 60;

    /**
     * 默认的监听线程数量
     */
    private static final int DEFAULT_ACCEPTOR_NUM = 2;

    /**
     * 通知任务执行线池
     */
    private ExecutorService executorService = null;

    /**
     * 线程池基础线程数量
     */
    private int coreSize = DEFAULT_CORE_SIZE;

    /**
     * 线程池最大线程数量
     */
    private int maxSize = DEFAULT_MAX_SIZE;

    /**
     * 线程的存活时长(单位：秒)
     */
    private long keepAliveTime = DEFAULT_KEEP_ALIVE_TIME;

    /**
     * 监听线程的数量
     */
    private int acceptorNumber = DEFAULT_ACCEPTOR_NUM;

    /**
     * 运行标志，当该标志为真的时候才运行，否则停止处理该客户端请求
     */
    private volatile boolean blRunning = true;

    /**
     * 工作任务队列使用的比较器，所有任务视为相同优先级
     */
    public static final Comparator<Runnable> SOCKET_WORKER_COMPARATOR = new Comparator<Runnable>() {
        public int compare(Runnable o1, Runnable o2) {
            // Every task compares equal, and PriorityBlockingQueue keeps no insertion order among
            // equal elements, so queued tasks run in no guaranteed order.
            return 0;
        }
    };

    /**
     * Socket连接的监听线程
     *
     */
    protected class Acceptor implements Runnable {
        /**
         * @see java.lang.Runnable#run()
         */
        public void run() {
            // The flag is checked only between accepts; shutdown() closes the server socket so a
            // blocked accept ends with an exception and the loop reads the flag again.
            for (; blRunning;) {
                Socket psocket = null;
                try {
                    psocket = serverSocketFactory.acceptSocket(srvSocket);
                    // initSocket is applied before the socket reaches a worker.
                    serverSocketFactory.initSocket(psocket);
                    if (!processSocket(psocket)) {
                    	// A socket that could not be handed to a worker is closed here, not in
                    	// processSocket.
                    	CommonUtils.closeQuietly(psocket);
                    }
                } catch (Throwable t) {
                    // Accept errors are logged and the loop goes on while the flag is true.
                    if (null != psocket) {
                        CommonUtils.closeQuietly(psocket);
                    }
                    logger.error("listen socket failed." + srvSocket, t);
                }
            }
        }
    }

    /**
     * 任务处理
     * 
     * @param socket 接入的客户端连接
     * @return 成功提交处理时返回真，否则返回假
     */
    protected boolean processSocket(Socket socket) {
        try {
            // A failure building the connection object (IOException from the streams) or a
            // rejection by the pool both give false. The connect listener runs before the worker
            // starts reading.
            ServerClientSocket client = new ServerClientSocket(socket, disconnectListener, closeListener, receiveHandler);
            connectListener.handler(client);
            executorService.execute(client);
            return true;
        } catch (Throwable t) {
            // 无法提交处理时放弃该连接，由调用方关闭socket
            return false;
        }
    }

    /**
     * 类构造函数
     * 
     * @param port 本地的服务端口号
     */
    public SocketServer(int port) {
        this.port = port;
    }

    /**
     * 启动ServerSocket的服务，启动成功则返回真
     * 
     * @throws IOException
     */
    public boolean startService() throws IOException {
        // Repeated calls reuse the socket and pool already created, but each call starts
        // acceptorNumber more acceptors.
        if (null == srvSocket) {
            try {
                // RuntimeException is logged and rethrown; IOException propagates without logging.
                srvSocket = serverSocketFactory.createSocket(port);
            } catch (RuntimeException e) {
                logger.error("start socket error," + "port[" + port + "].");
                throw e;
            }
        }

        if (null == executorService) {
            // The PriorityBlockingQueue is unbounded, so ThreadPoolExecutor never starts more than
            // its core threads: the core is therefore maxSize, and idle threads end after
            // keepAliveTime as non-core ones would. DEFAULT_MAX_SIZE here is only the queue's
            // initial capacity.
            ThreadPoolExecutor pool = new ThreadPoolExecutor(maxSize, maxSize, keepAliveTime, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(DEFAULT_MAX_SIZE, SOCKET_WORKER_COMPARATOR));
            pool.allowCoreThreadTimeOut(true);
            executorService = pool;
        }

        blRunning = true;

        // Acceptors run in the same pool and each keeps a thread: with the defaults, 20 threads
        // minus 2 acceptors leaves 18 for connections, and each connection holds its thread until
        // its read loop ends.
        for (int i = 0; i < acceptorNumber; i++) {
            this.executorService.execute(new Acceptor());
        }
        return true;

    }

    /**
     * 关闭本对象所有操作
     */
    public void shutdown() {
        // The flag is cleared before the server socket is closed, so an acceptor woken by the
        // close exits instead of accepting again.
        this.blRunning = false;

        if (null != this.executorService) {
            try {
                // shutdownNow interrupts running tasks; queued tasks are not run.
                this.executorService.shutdownNow();
                // Closing only pre-closes a socket an acceptor is blocked on: the port is free once
                // that acceptor leaves accept, so wait for it (connection workers may run on).
                CommonUtils.closeQuietly(this.srvSocket);
                this.executorService.awaitTermination(1, TimeUnit.SECONDS);
            } catch (Exception e) {
                logger.error("#exception#", e);
            }
        }
        // Nulling both fields lets a later startService() create a new socket and pool.
        this.executorService = null;
        CommonUtils.closeQuietly(this.srvSocket);
        this.srvSocket = null;
    }

    /**
     * 服务监听的本地端口
     * 
     * @return 本地端口
     */
    public int getPort() {
        return this.port;
    }

    public void setPort(int port) {
        // Takes effect only when startService() creates a new server socket, that is after
        // shutdown().
        this.port = port;
    }

    /**
     * @return Returns the socket.
     */
    public ServerSocket socket() {
        return this.srvSocket;
    }

    /**
     * 设置Socket被关闭时的通知事件处理器
     *
     * @param closeListener 关闭事件处理器
     */
    public void setCloseListener(SocketEventListener closeListener) {
        this.closeListener.setSocketEventListener(closeListener);
    }

    /**
     * 设置Socket断开时的断开事件处理器.建议使用setCloseListener替换
     *
     * @param l 断开事件处理器
     */
    public void setDisconnectListener(SocketEventListener l) {
        this.disconnectListener.setSocketEventListener(l);
    }

    /**
     * 设置数据接收处理器。在本类中的处理器设置方法改变的不是最终的处理器，而是为该处理器的一个适配器设置实际的处理。这样的设计，是当子类在函数内部调用了本函数之后，
     * 其内部（子类设置的）处理器会生效，而不在受到重设动作的影响。
     *
     * @param h 数据接收处理器
     */
    public void setReceiveHandler(SocketReceiveHandler h) {
        this.receiveHandler.setSocketReceiveHandler(h);
    }

    /**
     * 设置连接成功的事件处理器。该处理器同样通过处理适配器设置。
     *
     * @param l 连接事件处理器
     */
    public void setConnectListener(SocketEventListener l) {
        this.connectListener.setSocketEventListener(l);
    }

    public void setServerSocketFactory(ServerSocketFactory ssFactory) {
        // null is ignored and the current factory is kept.
        if (null != ssFactory) {
            this.serverSocketFactory = ssFactory;
        }
    }

    public ServerSocketFactory getServerSocketFactory() {
        return this.serverSocketFactory;
    }

}
