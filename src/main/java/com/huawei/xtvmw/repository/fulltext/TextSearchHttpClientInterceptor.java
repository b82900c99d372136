/*
 * Acts as an AOP method interceptor that answers a call by sending an HTTP GET to serviceURL and
 * returning the response body as a String. The first four call arguments become the proto, start,
 * length and text query parameters, and a fifth becomes order_type when exactly five are passed. A
 * 403 reply raises IllegalStateException carrying the error body, any other non-200 status raises
 * IOException, and the connection is disconnected in every case.
 */
package com.huawei.xtvmw.repository.fulltext;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.commons.util.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * 使用HTTP作为客户端，以模拟WebServiceClient的远程调用
 * 
 */
public class TextSearchHttpClientInterceptor implements MethodInterceptor
{
    private static XtvLogger logger = XtvLoggerFactory.getLogger( TextSearchHttpClientInterceptor.class);
    
    private String serviceURL;
    
    /**
     * Timeout in seconds applied to both connect and read; zero or negative leaves the connection
     * defaults.
     */
    private int timeout;
    
    private static final int MS_PER_SECOND = 1000;
    
    private static final int PARM_LENGTH = 5;
    
    private static final int BUFFER_SIZE = 4096;
    
    /**
     * 
     * @param serviceURL
     *            服务地址
     * @param timeout
     *            超时 单位：秒
     */
    
    public TextSearchHttpClientInterceptor(String serviceURL, int timeout)
    {
        this.serviceURL = serviceURL;
        this.timeout = timeout;
    }
    
    public Object invoke(
            MethodInvocation invocation) throws Throwable
    {
        StringBuilder sb = new StringBuilder();
        
        sb.append(serviceURL).append('?');
        
        // Arguments are read by index 0 to 3, so the intercepted method needs at least four
        // parameters; values are appended in their string form without URL encoding.
        Object[] args = invocation.getArguments();
        
        if (null != args[0])
        {
            sb.append("proto=").append(args[0]).append('&');
        }
        
        if (null != args[1])
        {
            sb.append("start=").append(args[1]).append('&');
        }
        
        if (null != args[2])
        {
            sb.append("length=").append(args[2]).append('&');
        }
        
        if (null != args[3])
        {
            sb.append("text=").append(args[3]).append('&');
        }
        
        if (PARM_LENGTH ==args.length)
        {
            if (null != args[4])
            {
                sb.append("order_type=").append(args[4]).append('&');
            }
        }
        
        // Drops the trailing '&', or the '?' when every argument is null; e.g. ("p", 0, 10, null)
        // gives serviceURL?proto=p&start=0&length=10.
        sb.setLength(sb.length() - 1);
        
        URLConnection con = new URL(sb.toString()).openConnection();
        
        if (!(con instanceof HttpURLConnection))
        {
            throw new IOException("Service URL [" + serviceURL
                    + "] is not an HTTP URL");
        }
        
        HttpURLConnection conn = (HttpURLConnection) con;
        
        try
        {
            conn.setDoOutput(true);
            conn.setRequestMethod("GET");
            
            if (timeout > 0)
            {
                // e.g. a timeout of 30 becomes 30000 ms.
                conn.setConnectTimeout(timeout * MS_PER_SECOND);
            }
            
            conn.connect();
            
            if (timeout > 0)
            {
                // The read timeout is set after connect but before getResponseCode, which is where
                // the response is first read.
                conn.setReadTimeout(timeout * MS_PER_SECOND);
            }
            
            int retCode = conn.getResponseCode();

            if (HttpURLConnection.HTTP_OK != retCode)
            {
                
                if (HttpURLConnection.HTTP_FORBIDDEN == retCode)
                {
                    String errorMsg = readResponseBody(conn.getErrorStream(),
                            conn.getContentLength());

                    throw new IllegalStateException(errorMsg);
                }

                throw new IOException(
                        "Did not receive successful HTTP response: status code = "
                                + retCode + ", status message = ["
                                + conn.getResponseMessage() + "]");
            }
            
            // 读取返回的结果
            return readResponseBody(conn.getInputStream(),
                    conn.getContentLength());
        }
        finally
        {
            try
            {
                // Disconnect failures are only debug-logged, so they never replace the result or
                // an exception already in flight.
                conn.disconnect();
            }
            catch (Throwable e)
            {
                // 打印debug日志
                if (logger.isDebugEnable())
                {
                    logger.debug("disconnect error.", e);
                }
            }
        }
    }
    
    /**
     * Read the given {@code InputStream} into a String Object.
     * 
     * @param in
     *            InputStream
     * @param length
     *            int
     * @return String
     */
    private String readResponseBody(InputStream in, int length)
            throws IOException
    {
        DataInputStream dis = new DataInputStream(in);
        
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int remaining = length;
            // A known length reads exactly that many bytes in 4096-byte chunks, e.g. 10000 as
            // 4096, 4096 and 1808, and throws EOFException if the stream ends early; a negative
            // length reads until end of stream, and 0 returns an empty string.
            while (length < 0 || remaining > 0)
            {
                int toRead = length < 0 ? buffer.length : Math.min(buffer.length, remaining);
                int read = dis.read(buffer, 0, toRead);
                if (read < 0)
                {
                    if (length >= 0)
                    {
                        throw new EOFException();
                    }
                    break;
                }
                out.write(buffer, 0, read);
                remaining -= read;
            }
            // Bytes are decoded with the platform default charset.
            return new String(out.toByteArray());
        }
        finally
        {
            
            // 关闭流
            CommonUtils.closeQuietly(dis);
        }
    }
}
