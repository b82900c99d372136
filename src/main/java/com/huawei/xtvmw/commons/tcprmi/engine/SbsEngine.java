/*
 * Server engine for the sbs SocketServer, which hands each request over as an InputStream. The
 * handler reads one RemoteMethodInvocation from it, finds the exporter through the
 * ExporterProvider, runs the call and sends the serialized RemoteInvocationResult back. Unlike
 * CbsEngine, it keeps no partial data between calls. RemoteRegistry starts ports with this engine
 * and swaps to CbsEngine once enough exporters share a port.
 */
package com.huawei.xtvmw.commons.tcprmi.engine;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.remote.sbs.ServerClientSocket;
import com.huawei.xtvmw.commons.remote.sbs.SocketReceiveHandler;
import com.huawei.xtvmw.commons.remote.sbs.SocketServer;
import com.huawei.xtvmw.commons.tcprmi.ExporterProvider;
import com.huawei.xtvmw.commons.tcprmi.RemoteInvoker;
import com.huawei.xtvmw.commons.tcprmi.RemoteMethodInvocation;
import com.huawei.xtvmw.commons.tcprmi.RemoteRegistry;
import com.huawei.xtvmw.commons.tcprmi.RmiEngine;
import com.huawei.xtvmw.commons.util.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.springframework.remoting.support.RemoteInvocationResult;

/**
 * 
 * @Description: RMI相关
 */
public class SbsEngine implements SocketReceiveHandler, RmiEngine {
    private static XtvLogger logger = XtvLoggerFactory.getLogger(SbsEngine.class);

    private ExporterProvider exporterProvider;

    private SocketServer rmiServer;

    private int port = RemoteRegistry.REGISTRY_PORT;

    /**
     * True only after startService reported success; stop resets it so start can run again.
     */
    private boolean active = false;

    public SbsEngine() {

    }

    public SbsEngine(int port, ExporterProvider exporterProvider) {
        this.port = port;
        this.exporterProvider = exporterProvider;
    }

    public SbsEngine(int port) {
        this.port = port;
    }

    public boolean isRunning() {
        return active;
    }

    public synchronized void start() throws Exception {
        if (!active) {
            // Discards any server left from an earlier start before a new one is created on the
            // same port.
            shutdown();

            rmiServer = new SocketServer(port);
            rmiServer.setReceiveHandler(this);
            try {

                active = rmiServer.startService();
            } catch (Exception e) {
                logger.error("start socket error,port[" + port + "].");
                throw e;

            }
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

    public int handler(ServerClientSocket sender, InputStream data) {
        ObjectInputStream ois = null;
        RemoteMethodInvocation rmiMethod = null;
        try {
            ois = new ObjectInputStream(data);
            // The filter is set before readObject so every class in the request graph is checked
            // by it.
            ois.setObjectInputFilter(CommonUtils.REMOTE_CALL_FILTER);
            rmiMethod = (RemoteMethodInvocation) ois.readObject();
        } catch (Exception e) {
            logger.error(
                    new StringBuffer().append("read from socket ").append(sender).append(" failed.")
                            .toString(), e);
            CommonUtils.closeQuietly(data);
            sender.close();

            return -1;
        }

        String serviceName = rmiMethod.getServiceName();
        String className = rmiMethod.getServiceInterface();
        // Lookup uses the same service name and interface name key that RemoteRegistry stored the
        // exporter under.
        RemoteInvoker remoteInvoker = getExporterProvider().getRemoteInvoker(serviceName, className);
        if (null == remoteInvoker) {
            logger.error(new StringBuffer().append("unknown servive [service: ").append(serviceName)
                    .append(", class: ").append(className).append("].").toString());
            CommonUtils.closeQuietly(data);
            sender.close();

            return -1;
        }

        // With RemoteInvocationExporter, exceptions from the service method come back inside the
        // result rather than being thrown here.
        RemoteInvocationResult result = remoteInvoker.invoke(rmiMethod.getRemoteInvocation());

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos);

            oos.writeObject(result);

            // The result is fully serialized into memory first, so it goes out in one send.
            sender.send(baos.toByteArray());
        } catch (IOException e) {
            logger.error(new StringBuffer().append("send invoke result to ").append(sender)
                    .append(" failed.").toString(), e);
            CommonUtils.closeQuietly(data);
            sender.close();

            return -1;
        } finally {
            CommonUtils.closeQuietly(oos);
            CommonUtils.closeQuietly(baos);
        }

        return 0;
    }

    public ExporterProvider getExporterProvider() {
        return exporterProvider;
    }

    public void setExporterProvider(ExporterProvider exporterProvider) {
        this.exporterProvider = exporterProvider;
    }

}
