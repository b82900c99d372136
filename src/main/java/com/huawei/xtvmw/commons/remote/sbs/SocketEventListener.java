package com.huawei.xtvmw.commons.remote.sbs;

/**
 * Socket事件处理器
 *
 */
public interface SocketEventListener {
    /**
     * 事件处理方法
     *
     * @param sender 事件来自的Socket对象
     * @return 事件的处理结果
     */
    int handler(ServerClientSocket sender);
}
