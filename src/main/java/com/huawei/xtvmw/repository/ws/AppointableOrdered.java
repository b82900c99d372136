/*
 * Extends Ordered so configuration can assign a filter's execution order.
 */
package com.huawei.xtvmw.repository.ws;

public interface AppointableOrdered extends Ordered{
    /*
     * 设置某个拦截器的执行顺序
     */
    void setOrder(int order);
}
