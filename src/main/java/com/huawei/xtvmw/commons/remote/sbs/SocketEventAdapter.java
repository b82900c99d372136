/*
 * Forwards a socket event to a replaceable target listener and returns 0 when none is set. An
 * owner can keep one adapter instance, hand it out, and change the target later without touching
 * the objects that hold it.
 */
package com.huawei.xtvmw.commons.remote.sbs;

/**
 * 事件处理器适配器
 *
 */
public class SocketEventAdapter implements SocketEventListener {
    /**
     * 实际的处理器
     */
    private SocketEventListener socketEventListener = null;

    public SocketEventAdapter() {
    }

    public SocketEventAdapter(SocketEventListener socketEventListener) {
        this.socketEventListener = socketEventListener;
    }

    /**
     * @see com.huawei.xtvmw.commons.remote.sbs.SocketEventListener#handler(com.huawei.xtvmw.commons.remote.sbs.ServerClientSocket)
     */
    @Override
    public int handler(ServerClientSocket sender) {
        // With no target set, the event is dropped and 0 is reported as the result.
        if (null != this.socketEventListener) {
            return this.socketEventListener.handler(sender);
        }
        return 0;
    }

    /**
     * 设置实际的处理器
     *
     * @param trueListener 实际的处理器
     */
    public void setSocketEventListener(SocketEventListener trueListener) {
        this.socketEventListener = trueListener;
    }
}
