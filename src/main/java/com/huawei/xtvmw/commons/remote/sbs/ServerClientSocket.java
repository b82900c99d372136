/*
 * Wraps one accepted client socket as a Runnable read loop. run waits until one byte or end of
 * stream arrives, puts the byte back, and passes the buffered stream to the receive adapter. On
 * end of stream or any throwable it fires the disconnect adapter and then close. close fires the
 * close adapter and then closes both streams and the socket. send writes and flushes through the
 * shared output stream and turns an IOException into -1. Listeners given to the constructor sit
 * behind adapters, so a null listener is skipped.
 */
package com.huawei.xtvmw.commons.remote.sbs;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.CommonUtils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * 对accept生成的客户端socket进行包装，利用该类可以方便地向对方发送数据或者关闭连接。
 * 该类替代了对java.net.Socket的直接使用，请尽量完全离开java.net.Socket。
 *
 */
public class ServerClientSocket implements Runnable {
    /**
     * 默认日志对象
     */
    private static XtvLogger logger = XtvLoggerFactory.getLogger(ServerClientSocket.class);

    /**
     * 客户端Socket对象
     */
    private Socket ssocket;

    /**
     * 到客户端Socket的输出流
     */
    private DataOutputStream txStream;

    /**
     * 来自客户端Socket的输入流
     */
    private DataInputStream rxStream;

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
     * 运行标志，当该标志为真的时候才运行，否则停止处理该客户端请求
     */
    private boolean blRunning = true;

    /**
     * 运行过程参数，每一个ServerClientSocket对象可以与一个针对该连接的专有对象绑定
     */
    private Object data;

    /**
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // One-byte probe buffer. Its content is never used; only whether the read returns data or
        // -1 matters.
        byte[] rxTest = new byte[1];
        while (blRunning) {
            try {
                // mark(1) followed by reset puts the probed byte back, so the handler reads from
                // the first unread byte. The BufferedInputStream under the DataInputStream is what
                // makes the reset possible.
                rxStream.mark(1);
                if (rxStream.read(rxTest) != -1) {
                    rxStream.reset();
                    // The handler must consume what it is given. Bytes it leaves unread are peeked
                    // again on the next pass and handed to it again.
                    receiveHandler.handler(this, rxStream);
                    continue;
                }
                if (logger.isDebugEnable()) {
                    logger.debug(new StringBuffer().append("the stream from :").append(ssocket).append("is ended.")
                            .toString());
                }
                // Disconnect fires before close, so a listener registered for both events sees the
                // disconnect first and the close second.
                disconnectListener.handler(this);
                close();
                break;
            } catch (Throwable t) {
                // 连接处理过程中出现异常，记录后按断开处理并关闭连接。
                logger.error(new StringBuffer().append("socket :").append(ssocket)
                                                     .append("Operator occur IOException").toString(), t);
                // Exceptions thrown by the receive handler also land here, so a failing handler
                // ends the connection just as a broken socket does.
                disconnectListener.handler(this);
                close();
                break;
            }
        }
        // This is the only place the flag changes, so a second run on the same object skips the
        // loop.
        blRunning = false;
    }

    protected ServerClientSocket(Socket ssocket, SocketEventListener disconnectListener,
            SocketEventListener closeListener, SocketReceiveHandler receiveHandler) throws IOException {
        this.ssocket = ssocket;
        this.disconnectListener.setSocketEventListener(disconnectListener);
        this.closeListener.setSocketEventListener(closeListener);
        this.receiveHandler.setSocketReceiveHandler(receiveHandler);
        // Both streams are opened once here and shared by run, send and close. An IOException from
        // either call propagates out of the constructor.
        this.txStream = new DataOutputStream(ssocket.getOutputStream());
        this.rxStream = new DataInputStream(new BufferedInputStream(ssocket.getInputStream()));
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Socket socket() {
        return this.ssocket;
    }

    /**
     * 关闭该客户端连接。该方法不检查连接是否已经断开，先触发关闭事件，再主动关闭连接。关闭事件处理器的异常只做记录。
     */
    public void close() {
        try {
            this.closeListener.handler(this);
        } catch (Exception e) {
            logger.error("close socket failed.", e);
        }
        // The input stream, the output stream and the socket are closed quietly, in that order,
        // after the close listener has run.
        CommonUtils.closeQuietly(rxStream);
        CommonUtils.closeQuietly(txStream);
        CommonUtils.closeQuietly(this.ssocket);
    }

    /**
     * 向对方发送数据，成功发送data的所有数据返回0；否则返回-1。
     *
     * @param data 待发送的数据
     * @return 成功时返回0；否则返回-1。
     */
    public int send(byte[] data) {
        try {
            // Only IOException is mapped to -1. A null array fails with NullPointerException
            // before anything is written.
            txStream.write(data, 0, data.length);
            txStream.flush();
            return 0;
        } catch (IOException e) {
            logger.error(new StringBuffer().append("send to (").append(ssocket).append(") failed.").toString(), e);
            return -1;
        }
    }

    /**
     * 向对方发送数据，成功发送data的所有数据返回0；否则返回-1。
     *
     * @param data 待发送的数据
     * @param offset 数据在data中的偏移量
     * @param size 待发送数据的长度
     * @return 成功时返回0；否则返回-1。
     */
    public int send(byte[] data, int offset, int size) {
        try {
            txStream.write(data, offset, size);
            txStream.flush();
            return 0;
        } catch (IOException e) {
            logger.error(new StringBuffer().append("send to (").append(ssocket).append(") failed.").toString(), e);
            return -1;
        }
    }

    /**
     * 设置Socket被关闭时的通知事件处理器，为了保证Socket资源释放，该事件不允许被修改
     *
     * @param listener 关闭事件处理器
     */
    void setCloseListener(SocketEventListener listener) {
        // Package-private, so only code in this package can change where the close event goes.
        this.closeListener.setSocketEventListener(listener);
    }

    @Override
    public String toString() {
        if (null != this.ssocket) {
            return this.ssocket.toString();
        }
        return "(unknown socket)";
    }
}
