package com.huawei.xtvmw.commons.domain.context;

import java.util.Iterator;

/**
 * 保存在处理每个业务请求时需要的OnTVServer的内部运行参数和业务请求处理结果数据
 */
public interface ServiceContext
{
    /**
     * 从context中删除name所对应的属性，返回name对应的的属性
     * <p>
     * </p>
     * 
     * @param name
     * @return Object
     */
    Object removeAttribute(String name);
    
    /**
     * 指定name，从context中取值，如果存在，返回对应的值
     * <p>
     * </p>
     * 
     * @param name
     * @return Object
     */
    Object getAttribute(String name);
    
    /**
     * 将name对应的值存入context
     * <p>
     * </p>
     * 
     * @param name
     * @param obj
     */
    void setAttribute(String name, Object obj);
    
    /**
     * 清除掉context中的数据
     * <p>
     * </p>
     * 
     * @return void
     */
    void clear();
    
    /**
     * 获得业务ID号
     * <p>
     * </p>
     * 
     * @return String
     */
    String getServiceId();
    
    /**
     * 设置业务ID号
     * <p>
     * </p>
     * 
     * @param serviceId
     * @return void
     */
    void setServiceId(String serviceId);
    
    /**
     * <p>
     * getEventId
     * </p>
     * 
     * @return String
     */
    String getEventId();
    
    /**
     * <p>
     * setEventId
     * </p>
     * 
     * @param eventId
     *            void
     */
    void setEventId(String eventId);
    
    /**
     * 创建请求origin后的Session
     * <p>
     * </p>
     * 
     * @param token
     *            void
     */
    void setToken(String token);
    
    /**
     * 获取request origin session
     * <p>
     * </p>
     * 
     * @return String
     */
    String getToken();
    
    /**
     * Returns an <code>Iterator</code> over the attribute names available within this context.
     * 
     * @return an <code>Iterator</code> of attribute names
     */
    Iterator<String> getAttributeNames();
}
