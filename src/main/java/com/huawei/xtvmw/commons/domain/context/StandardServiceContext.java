package com.huawei.xtvmw.commons.domain.context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 标准的StandardServiceContext实现
 */
public class StandardServiceContext implements ServiceContext
{
    
    private String token = null;
    
    private String serviceId = null;
    
    /**
     * Holds attributes only; token, serviceId and eventId live in fields and are not touched by
     * clear().
     */
    private Map<String, Object> parametersMap = new HashMap<String, Object>();
    
    private String eventId = null;
    
    /**
     * 指定name，从context中取值，如果存在，返回对应的值；
     * 取业务结果时若context中已有异常，则抛出该异常
     * <p>
     * </p>
     * 
     * @param name
     * @return Object
     */
    public Object getAttribute(String name)
    {
        // A stored exception hides any stored result: reading "service:result" throws it instead.
        // The value under "service:exception" must be a RuntimeException, or the cast fails.
        if ("service:result".equals(name) && parametersMap.containsKey("service:exception"))
        {
            throw (RuntimeException) parametersMap.get("service:exception");
        }
        else
        {
            // Returns null both for a missing name and for a name stored with a null value.
            return parametersMap.get(name);
        }
    }
    
    /**
     * 将name对应的值存入context
     * <p>
     * </p>
     * 
     * @param name
     * @param obj
     */
    public void setAttribute(String name, Object obj)
    {
        parametersMap.put(name, obj);
    }
    
    /**
     * 从context中删除name所对应的属性，返回name对应的的属性
     * <p>
     * </p>
     * 
     * @param name
     * @return Object
     */
    public Object removeAttribute(String name)
    {
        // Returns the removed value, or null if the name was absent.
        return parametersMap.remove(name);
    }
    
    /**
     * 清除掉context中的数据
     * <p>
     * </p>
     * 
     * @return void
     */
    public void clear()
    {
        parametersMap.clear();
    }
    
    /**
     * 获得业务ID号
     * <p>
     * </p>
     * 
     * @return String
     */
    public String getServiceId()
    {
        return serviceId;
    }
    
    /**
     * 设置业务ID号
     * <p>
     * </p>
     * 
     * @param serviceId
     * @return void
     */
    public void setServiceId(String serviceId)
    {
        this.serviceId = serviceId;
    }
    
    /**
     * <p>
     * getEventId
     * </p>
     * 
     * @return String
     */
    public String getEventId()
    {
        return eventId;
    }
    
    /**
     * <p>
     * setEventId
     * </p>
     * 
     * @param eventId
     *            void
     */
    public void setEventId(String eventId)
    {
        this.eventId = eventId;
    }
    
    /**
     * 创建请求origin后的Session
     * <p>
     * </p>
     * 
     * @param session
     *            void
     * @see ServiceContext#setToken(java.lang.String)
     */
    public void setToken(String session)
    {
        this.token = session;
    }
    
    /**
     * 获取request origin session
     * <p>
     * </p>
     * 
     * @return String
     * @see ServiceContext#getToken()
     */
    public String getToken()
    {
        return token;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Iterator<String> getAttributeNames()
    {
        // Iterates the live key set: calling setAttribute or removeAttribute during iteration
        // makes the iterator fail, while the iterator's own remove() deletes that attribute.
        return parametersMap.keySet().iterator();
    }
    
}
