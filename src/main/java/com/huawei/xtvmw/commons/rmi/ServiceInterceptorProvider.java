package com.huawei.xtvmw.commons.rmi;

import org.aopalliance.intercept.MethodInterceptor;

/*远程调用的方便之处就是可以像调用本地对象一样，方便地调用远程计算机上的对象。
 * com.huawei.xtvmw.commons.rmi.RemoteInvocationProxyBean类是工厂Bean，会为每一个远程的服务封装好远程的调用，
 * 其所用的方法拦截器由本接口根据远程服务的URL创建，URL可以是rmi、httpInvoker等方式的任意一种。
 */

public interface ServiceInterceptorProvider {
    /** 根据URL、服务名、类加载器创建拦截器
     * @param serviceURL 远程访问的URL
     * @param serviceType 远程调用的业务类型
     * @param classLoader 父类加载器
     * @return MethodInterceptor 方法拦截器对象
     */
    MethodInterceptor createInterceptor(String serviceURL, Class serviceType, ClassLoader classLoader);
}
