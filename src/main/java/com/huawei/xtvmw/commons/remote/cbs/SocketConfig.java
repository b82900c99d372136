package com.huawei.xtvmw.commons.remote.cbs;

/**
 * <pre>
 * Socket配置数据
 */

public class SocketConfig
{
    /**
     * 每个selector的最大能力（一般应设置为2的整数次幂）
     */
    private static final int MAX_CAPABILITY = 256;

    /**
     * 缓存默认值20k
     */
    private static final int DEFAULT_BUFFER_SIZE = 10 * 1024 * 2;

    /**
     * 用于配置每个多路复用器处理连接的数量（最多同时处理的连接为该数字的平方）
     */
    private int maxSelectorCapability = MAX_CAPABILITY;

    /**
     * 接收报文的缓存大小
     */
    private int receiveBufferSize = DEFAULT_BUFFER_SIZE;
    
    /**
     * 构造函数
     */
    public SocketConfig()
    {
        
    }
    
    /**
     * 获取maxCapability
     * @return maxCapability maxCapability
     */
    public int getMaxSelectorCapability()
    {
        // The overall connection limit is the square of this value: the default 256 allows 65536
        // connections. It is read on every accept, so changes apply at once.
        return maxSelectorCapability;
    }

    /**
     * 设置 maxCapability
     * 
     * @param cap maxCapability
     */
    public void setMaxSelectorCapability(int cap)
    {
        this.maxSelectorCapability = cap;
    }

    /**
     * 获取接收缓存大小
     * @return 接收缓存大小
     */
    public int getReceiveBufferSize()
    {
        return receiveBufferSize;
    }

    /**
     * 设置接收缓存大小
     * @param size 要设置的 接收缓存大小
     *
     */
    public void setReceiveBufferSize(int size)
    {
        // Every read allocates a new buffer of this size, 20480 bytes by default. A longer message
        // arrives across several reads.
        this.receiveBufferSize = size;
    }
    
    
}
