/*
 * Server engine that receives requests as byte buffers from the cbs SocketServer and assembles
 * them per client until a whole RemoteMethodInvocation can be read. It then looks up the exporter
 * through the ExporterProvider, runs it and sends back the serialized result. Partial requests are
 * kept per client socket and dropped once a request is decoded, on a read error, or when the
 * client disconnects. start and stop are synchronized and track the running state in active.
 */
package com.huawei.xtvmw.commons.tcprmi.engine;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.remote.cbs.ServerClientSocket;
import com.huawei.xtvmw.commons.remote.cbs.SocketEventListener;
import com.huawei.xtvmw.commons.remote.cbs.SocketReceiveHandler;
import com.huawei.xtvmw.commons.remote.cbs.SocketServer;
import com.huawei.xtvmw.commons.tcprmi.ExporterProvider;
import com.huawei.xtvmw.commons.tcprmi.RemoteInvoker;
import com.huawei.xtvmw.commons.tcprmi.RemoteMethodInvocation;
import com.huawei.xtvmw.commons.tcprmi.RemoteRegistry;
import com.huawei.xtvmw.commons.tcprmi.RmiEngine;
import com.huawei.xtvmw.commons.util.CommonUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.remoting.support.RemoteInvocationResult;

/**
 * 
 * @Description: RMI相关
 */
public class CbsEngine implements SocketReceiveHandler, RmiEngine {
    private static XtvLogger logger = XtvLoggerFactory.getLogger(CbsEngine.class);

    private ExporterProvider exporterProvider;

    private SocketServer rmiServer;

    private int port = RemoteRegistry.REGISTRY_PORT;

    /**
     * Set from startService's result, so a failed start leaves it false and a later start tries
     * again.
     */
    private boolean active = false;

    /**
     * Bytes received so far for each client whose request is not complete yet.
     */
    private final Map<ServerClientSocket, ByteArrayOutputStream> pending =
            new ConcurrentHashMap<ServerClientSocket, ByteArrayOutputStream>();
    
    public CbsEngine() {
        
    }

    public CbsEngine(int port) {
        this.port = port;
    }
    
    public CbsEngine(int port, ExporterProvider exporterProvider) {
        this.port = port;
        this.exporterProvider = exporterProvider;
    }

    public int handler(ServerClientSocket sender, ByteBuffer buffer) {
        // A request may come in several reads: its bytes are kept until they hold the whole object.
        ByteArrayOutputStream received = pending.get(sender);
        if (null == received) {
            received = new ByteArrayOutputStream();
            pending.put(sender, received);
        }
        // Only bytes up to the buffer's position are new data; the whole accumulated array is then
        // parsed from its start on every read.
        received.write(buffer.array(), 0, buffer.position());
        ByteArrayInputStream bais = new ByteArrayInputStream(received.toByteArray());
        ObjectInputStream ois = null;
        RemoteMethodInvocation rmiMethod = null;

        try {
            ois = new ObjectInputStream(bais);
            // The filter is set before any object is read, so it applies to the whole object
            // graph; a rejected class ends up in the generic failure branch.
            ois.setObjectInputFilter(CommonUtils.REMOTE_CALL_FILTER);

            rmiMethod = (RemoteMethodInvocation) ois.readObject();
        } catch (EOFException e) {
            // EOF means the request is still incomplete: the bytes stay in pending and 0 is
            // returned to wait for more. For example, a 600-byte request arriving as 400 then 200
            // bytes ends here once and decodes on the second call.
            return 0;
        } catch (Exception e) {
            // Any other error, including a wrong class in the stream, discards the partial bytes
            // and closes the client.
            pending.remove(sender);
            logger.error("read from socket failed.", e);
            sender.close();
            return -1;
        } finally {
            CommonUtils.closeQuietly(ois);
            CommonUtils.closeQuietly(bais);
        }
        // The request is decoded, so its bytes are discarded before the next request from this
        // client.
        pending.remove(sender);

        String serviceName = rmiMethod.getServiceName();
        String className = rmiMethod.getServiceInterface();
        // The name pair must match the key RemoteRegistry built from the exporter's service name
        // and interface class name.
        RemoteInvoker remoteInvoker = getExporterProvider().getRemoteInvoker(serviceName, className);
        if (null == remoteInvoker) {
            logger.error(new StringBuffer().append("unknown servive [service: ").append(serviceName)
                    .append(", class: ").append(className).append("].").toString());
            sender.close();

            return -1;
        }

        RemoteInvocationResult result = remoteInvoker.invoke(rmiMethod.getRemoteInvocation());

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos);

            oos.writeObject(result);

            sender.send(baos.toByteArray());
        } catch (IOException e) {
            logger.error("send invoke result failed.", e);
            sender.close();

            return -1;
        } finally {
            CommonUtils.closeQuietly(oos);
            CommonUtils.closeQuietly(baos);
        }

        return 0;
    }

    public boolean isRunning() {
        return active;
    }

    public synchronized void start() throws Exception {
        if (!active) {
            // Clears a server left from an earlier start before a new one is created.
            shutdown();

            rmiServer = new SocketServer(port);
            rmiServer.setReceiveHandler(this);
            rmiServer.setDisconnectListener(new SocketEventListener() {
                // Drops any half-received request when its client goes away.
                public int handler(ServerClientSocket sender) {
                    pending.remove(sender);
                    return 0;
                }
            });

            active = rmiServer.startService();
        }
    }

    public synchronized void stop() throws Exception {
        shutdown();

        active = false;
    }

    private void shutdown() {
        if (null != rmiServer) {
            rmiServer.shutdown();
            rmiServer = null;
        }
    }

    protected ExporterProvider getExporterProvider() {
        return exporterProvider;
    }
    
    public void setExporterProvider(ExporterProvider exporterProvider) {
        this.exporterProvider = exporterProvider;
    }

    public void setPort(int port) {
        this.port = port;
    }

}
