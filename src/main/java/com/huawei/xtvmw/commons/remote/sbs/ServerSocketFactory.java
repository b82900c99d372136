/*
 * Default factory shared through getDefault: createSocket opens a plain ServerSocket bound to the
 * port, acceptSocket blocks in accept, and initSocket leaves new sockets unchanged. Subclasses can
 * override any step.
 */
package com.huawei.xtvmw.commons.remote.sbs;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * SocketServer用来创建监听socket、接受连接的工厂
 */
public class ServerSocketFactory {

    private static final ServerSocketFactory DEFAULT = new ServerSocketFactory();

    public static ServerSocketFactory getDefault() {
        return DEFAULT;
    }

    public ServerSocket createSocket(int port) throws IOException {
        return new ServerSocket(port);
    }

    public Socket acceptSocket(ServerSocket socket) throws IOException {
        return socket.accept();
    }

    /**
     * 对新接受的连接做初始设置；默认保持socket原有设置，子类可覆盖
     */
    public void initSocket(Socket socket) {
    }
}
