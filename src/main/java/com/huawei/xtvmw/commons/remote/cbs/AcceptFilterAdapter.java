package com.huawei.xtvmw.commons.remote.cbs;

import java.net.Socket;

/**
 * <pre>
 * 接受连接过滤器适配器
 * 
 */

public class AcceptFilterAdapter implements AcceptFilter
{
    /**
     * acceptFilter
     */
    private AcceptFilter acceptFilter = null;

    /**
     * 构造函数
     */
    public AcceptFilterAdapter()
    {
        
    }
    
    /**
     * 构造函数
     * 
     * @param filter filter
     */
    public AcceptFilterAdapter(AcceptFilter filter)
    {
        // May be null; filter then accepts every socket.
        this.acceptFilter = filter;
    }
        
    /**
     * 检查新接收的连接
     * 
     * @param sock sock
     * @return 返回true放行，返回false拒绝
     */
    @Override
    public boolean filter(Socket sock)
    {
        // With no delegate set, every connection is let through. The delegate can be replaced or
        // cleared at any time through setAcceptFilter.
        if (null != acceptFilter)
        {
            return acceptFilter.filter(sock);
        }
        
        return true;
    }
    
    /**
     * 修改 acceptFilter
     * @param filter 要设置的 acceptFilter
     *
     */
    public void setAcceptFilter(AcceptFilter filter)
    {
        this.acceptFilter = filter;
    }
}
