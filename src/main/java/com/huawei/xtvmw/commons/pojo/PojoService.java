package com.huawei.xtvmw.commons.pojo;

/**
 * 
 * <p>Title: PojoService</p>
 * <p>
 * Description: <br>
 * POJO服务声明<br>
 * <br>
 * 将MI数据透明打包，以同一个远程服务发送远程调用请求及返回响应，<br>
 * 从而实现服务间POJO(Plain Old Java Object)方式的透明调用<br>
 * <p>
 * 
 *
 */
public interface PojoService {
    /**
     * POJO调用方法名称
     */
    public static final String POJO_ACTION = "pojoInvoke";
    
    
    /**
     * <p>调用远程POJO服务</p>
     * 
     * @param xml	序列化后的请求调用对象
     * @return	序列化后的请求执行结果
     */
    public String pojoInvoke(String xml);
    
    
}
