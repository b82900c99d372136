package com.huawei.xtvmw.commons.remote.cbs;

import java.nio.channels.SelectionKey;

/**
 * <pre>
 * 关闭SelectorKey的接口
 * 
 */

interface KeyCloser
{
    /**
     * 关闭SelectorKey
     * 
     * @param key key
     */
    void close(SelectionKey key);
}
