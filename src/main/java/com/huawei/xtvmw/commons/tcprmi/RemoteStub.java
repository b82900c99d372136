/*
 * Client side of the protocol. It holds one Apache Commons Net socket to a host and port, connects
 * on first use, writes each call as a RemoteMethodInvocation and reads back a
 * RemoteInvocationResult. invoke is synchronized so calls sharing one stub never interleave on the
 * socket, and close disconnects it.
 */
package com.huawei.xtvmw.commons.tcprmi;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

import org.apache.commons.net.SocketClient;
import org.springframework.remoting.support.RemoteInvocation;
import org.springframework.remoting.support.RemoteInvocationResult;

/**
 * 
 * @Description: RMI相关
 */
public class RemoteStub extends SocketClient implements Closeable {

    private static XtvLogger logger = XtvLoggerFactory.getLogger(RemoteStub.class);

    private String hostName = null;

    private int port = RemoteRegistry.REGISTRY_PORT;

    /**
     * 构造函数
     * 
     * @param hostName
     * @param port
     */
    public RemoteStub(String hostName, int port) {
        this.hostName = hostName;
        this.port = port;
    }

    /**
     * _input_ and _output_ are the SocketClient streams set up by connect, so these are only
     * usable after connecting.
     */
    private InputStream getInputStream() {
        return _input_;
    }

    private OutputStream getOutputStream() {
        return _output_;
    }

    private RemoteInvocationResult remoteInvoke(String serviceName, String serviceInterface,
            RemoteInvocation invocation) throws Exception {
        if (!isConnected()) {
            connect(hostName, port);
            if (logger.isDebugEnable()) {
                logger.debug("The Client Socket has connected to Server !");
            }
        }
        // A fresh object stream per call writes its own stream header, matching the servers, which
        // open a new ObjectInputStream for each request.
        ObjectOutputStream out = new ObjectOutputStream(getOutputStream());
        RemoteMethodInvocation rmiMethod = new RemoteMethodInvocation(serviceName, serviceInterface,
                invocation);
        out.writeObject(rmiMethod);

        ObjectInputStream in = new ObjectInputStream(getInputStream());
        return (RemoteInvocationResult) in.readObject();
    }

    /**
     * 调用
     * 
     * @param serviceName
     * @param serviceInterface
     * @param invocation
     * @return
     * @throws Throwable
     */
    public synchronized Object invoke(String serviceName, String serviceInterface,
            RemoteInvocation invocation) throws Throwable {
        RemoteInvocationResult result = null;
        result = remoteInvoke(serviceName, serviceInterface, invocation);

        // recreate returns the remote return value or throws the exception raised on the server.
        return null == result ? null : result.recreate();
    }

    @Override
    public void close() throws IOException {
        // Disconnects only an open, connected socket, so closing a stub that never connected does
        // nothing.
        if (null != _socket_ && !_socket_.isClosed() && _socket_.isConnected()) {
            disconnect();
        }
    }
}
