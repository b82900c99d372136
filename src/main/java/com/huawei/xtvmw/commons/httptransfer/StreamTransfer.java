package com.huawei.xtvmw.commons.httptransfer;

import java.io.OutputStream;

/**
 * 以流的形式传递数据
 * 
 */
public interface StreamTransfer
{
    /**
     * 获取数据概括
     * 
     * @param requestPath
     *            请求参数
     * @return 数据概括
     */
    public String getSummary(String requestPath);

    /**
     * 传递数据
     * 
     * @param out
     *            out
     * @param requestPath
     *            请求参数
     * @param offset
     *            偏移
     * @param length
     *            长度
     * @return 数据大小
     */
    public long transfer(OutputStream out, String requestPath, long offset, long length);

    /**
     * 获取数据大小
     * 
     * @param requestPath
     *            请求参数
     * @return 数据大小
     */
    public long getContentLength(String requestPath);
}
