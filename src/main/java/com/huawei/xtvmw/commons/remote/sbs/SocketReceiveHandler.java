package com.huawei.xtvmw.commons.remote.sbs;

import java.io.InputStream;

/**
 * Socket数据接收处理器
 *
 */
public interface SocketReceiveHandler {
    /**
     * 数据接收处理器
     *
     * @param sender 数据来自的Socket对象
     * @param dataStream 包含有数据的输入流
     * @return 处理结果
     */
    int handler(ServerClientSocket sender, InputStream dataStream);
}
