/*
 * Forwards received data to a replaceable target handler and returns 0 when none is set. An owner
 * can share one adapter instance and change the real handler afterwards; the holders then see the
 * new handler.
 */
package com.huawei.xtvmw.commons.remote.sbs;

import java.io.InputStream;

/**
 * Socket接收处理适配器
 * 
 */
public class SocketReceiveAdapter implements SocketReceiveHandler {
    /**
     * 实际的处理器
     */
    private SocketReceiveHandler truelyHandler = null;

    public SocketReceiveAdapter() {
    }

    public SocketReceiveAdapter(SocketReceiveHandler truelyHandler) {
        this.truelyHandler = truelyHandler;
    }

    /**
     * @see com.huawei.xtvmw.commons.remote.sbs.SocketReceiveHandler#handler(com.huawei.xtvmw.commons.remote.sbs.ServerClientSocket,
     *      java.io.InputStream)
     */
    @Override
    public int handler(ServerClientSocket sender, InputStream dataStream) {
        if (null != this.truelyHandler) {
            // The stream is passed on untouched, so the target decides how much of it to read.
            return this.truelyHandler.handler(sender, dataStream);
        }
        return 0;
    }

    /**
     * 设置实际的处理器
     * 
     * @param trueHandler 实际的处理器
     */
    public void setSocketReceiveHandler(SocketReceiveHandler trueHandler) {
        this.truelyHandler = trueHandler;
    }

}
